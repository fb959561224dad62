package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Stats: the batches BoxTracker's reporter POSTs ({events:[{key, name, time, params:{device_id,...}}]}). */
final class StatRoutes {
    private StatRoutes() {
    }

    static void add(StubServer s) {
        // Records each event's name under its device (state "stat_events").
        s.route("/report", (r, d) -> {
            int n = 0;
            if (r.json.has("events")) {
                for (JsonElement e : r.json.getAsJsonArray("events")) {
                    JsonObject event = e.getAsJsonObject();
                    JsonObject params = event.has("params") && event.get("params").isJsonObject()
                            ? event.getAsJsonObject("params") : new JsonObject();
                    String id = params.has("device_id") && !params.get("device_id").isJsonNull() ? params.get("device_id").getAsString() : "";
                    StubServer.Device device = s.device(id);
                    synchronized (device) {
                        @SuppressWarnings("unchecked")
                        List<String> names = (List<String>) device.state.computeIfAbsent("stat_events", k -> new ArrayList<String>());
                        names.add(event.get("name").getAsString());
                    }
                    n++;
                }
            }
            return StubServer.ok(StubServer.map("received", n));
        });
    }
}
