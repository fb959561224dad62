package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (the *.example hosts), run in-process on a free loopback port.
 * It keeps state per device and answers each endpoint that a test calls with the fields the app reads,
 * computed from the request and that state. {@link #start()} points the app at it through the
 * system property {@value #SETTING}, which every HTTP client of the app reads.
 * The routes of each area live in the Routes classes beside this one.
 */
public class StubServer {
    public static final String SETTING = "hz.server";
    /** The setting before any server started: restored when a server stops. */
    private static final String IDLE_SETTING = System.getProperty(SETTING);

    /** One request as the server received it. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public String body = "";
        public JsonObject json = new JsonObject();

        /** A field of the JSON body, else of the form body or query; null when absent. */
        public String param(String name) {
            if (json.has(name) && !json.get(name).isJsonNull()) {
                return json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : json.get(name).toString();
            }
            return query.get(name);
        }

        /** The device: the body's or query's device_id, else the HTTP layer's device_id header. */
        public String deviceId() {
            String id = param("device_id");
            if (id == null) {
                id = headers.get("device_id");
            }
            return id == null ? "" : id;
        }
    }

    /** What the server keeps for one device. */
    public static class Device {
        public double cash;
        public long coins;
        public int level = 1;
        public boolean loggedIn;
        public final Map<String, Object> state = new HashMap<>();
        public final List<Map<String, Object>> cashRecords = new ArrayList<>();
    }

    /** Answers one endpoint: returns the reply object (serialized with Gson) or a String sent as is. */
    public interface Handler {
        Object handle(Request request, Device device) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery(), request.query);
            exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
            request.body = read(exchange.getRequestBody());
            String trimmed = request.body.trim();
            if (trimmed.startsWith("{")) {
                try {
                    request.json = JsonParser.parseString(trimmed).getAsJsonObject();
                } catch (RuntimeException ignored) {
                }
            } else if (trimmed.contains("=")) {
                parseForm(trimmed, request.query);
            }
            received.add(request);
            byte[] reply;
            int status = 200;
            try {
                Handler handler = routes.get(request.path);
                if (handler == null) {
                    status = 404;
                    reply = "{\"code\":0,\"message\":\"no route\"}".getBytes(StandardCharsets.UTF_8);
                } else {
                    Object out = handler.handle(request, device(request.deviceId()));
                    if (out instanceof byte[]) {
                        reply = (byte[]) out;
                    } else {
                        reply = (out instanceof String ? (String) out : gson.toJson(out)).getBytes(StandardCharsets.UTF_8);
                    }
                }
            } catch (Exception e) {
                status = 500;
                reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        Routes.addAll(this);
    }

    /** Starts a server and points the app at it. */
    public static StubServer start() throws IOException {
        StubServer stub = new StubServer();
        stub.server.start();
        System.setProperty(SETTING, stub.url());
        return stub;
    }

    public void stop() {
        server.stop(0);
        if (IDLE_SETTING == null) {
            System.clearProperty(SETTING);
        } else {
            System.setProperty(SETTING, IDLE_SETTING);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public synchronized Device device(String deviceId) {
        return devices.computeIfAbsent(deviceId, id -> new Device());
    }

    /** The requests received on a path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> out = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.equals(path)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** The usual success reply: {code:1, data:{...}}. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1);
        reply.put("message", "success");
        reply.put("data", data);
        return reply;
    }

    public static Map<String, Object> fail(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("message", message);
        return reply;
    }

    /** A map from alternating keys and values. */
    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
