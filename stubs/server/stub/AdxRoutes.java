package stub;

import static stub.StubServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes of the in-house ADX ad server (adx-api.example): the ad config, bids and tracking.
 * A device's state may change what is served (keys below); unset, the defaults apply.
 * <ul>
 * <li>"adx.so.&lt;slot&gt;": the slot's sources, comma separated, equal weights (default "tt");</li>
 * <li>"adx.wf.&lt;slot&gt;": the slot's waterfall, in order (default "tt,gdt" for the feed slot 84001);</li>
 * <li>"adx.fill": "0" answers bids with none;</li>
 * <li>"adx.action": the link action of served ads (5 app download, 9 WeChat, 10 Alipay, else a page);</li>
 * <li>"adx.duration": the video length in seconds (default 15).</li>
 * </ul>
 */
final class AdxRoutes {
    static final int REWARD_SLOT = 82100;
    static final int FEED_SLOT = 84001;

    private AdxRoutes() {
    }

    static void add(StubServer s) {
        s.route("/sdk/config", (r, d) -> config(r, d));
        s.route("/sdk/bid", (r, d) -> bid(r, d));
        s.route("/sdk/event", (r, d) -> map("code", 1));
        s.route("/sdk/track", (r, d) -> map("code", 1));
    }

    private static String setting(StubServer.Device d, String key, String def) {
        Object v = d.state.get(key);
        return v == null ? def : v.toString();
    }

    private static List<Object> sources(String ids, boolean waterfall) {
        List<Object> out = new ArrayList<>();
        int pos = 1;
        for (String id : ids.split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            String unit = id + "_unit_" + pos;
            out.add(waterfall ? map("id", id, "si", unit, "pos", pos, "vt", 1800, "cpm", String.valueOf(100 - pos))
                    : map("id", id, "si", unit, "we", 1, "poi", pos));
            pos++;
        }
        return out;
    }

    /** The ad config: ads on, the two slots of the app with their sources, the complaint page. */
    private static Object config(StubServer.Request r, StubServer.Device d) {
        List<Object> sl = new ArrayList<>();
        List<Object> wf = new ArrayList<>();
        for (int sid : new int[]{REWARD_SLOT, FEED_SLOT}) {
            sl.add(map("sid", sid, "po", 1, "to", 3000, "et", 3000,
                    "so", sources(setting(d, "adx.so." + sid, "tt"), false)));
            String waterfall = setting(d, "adx.wf." + sid, sid == FEED_SLOT ? "tt,gdt" : "");
            if (!waterfall.isEmpty()) {
                wf.add(map("sid", sid, "so", sources(waterfall, true)));
            }
        }
        Map<String, Object> as = map("ge", true, "sl", sl, "wf", wf,
                "complain_url", "http://adx-api.example/sdk/complaint",
                "fsp", List.of("/form/submit"));
        return map("code", 1, "ip", "127.0.0.1", "data", map("as", as));
    }

    /** Bids for a slot: one video ad per asked count, numbered per device. */
    private static Object bid(StubServer.Request r, StubServer.Device d) {
        List<Object> bids = new ArrayList<>();
        if (!"0".equals(setting(d, "adx.fill", "1"))) {
            int count = r.param("ad_count") == null ? 1 : Integer.parseInt(r.param("ad_count"));
            int action = Integer.parseInt(setting(d, "adx.action", "2"));
            int duration = Integer.parseInt(setting(d, "adx.duration", "15"));
            for (int i = 0; i < count; i++) {
                int n = (Integer) d.state.merge("adx.served", 1, (a, b) -> (Integer) a + (Integer) b);
                String uuid = "adx-" + r.param("slot_id") + "-" + n;
                String track = "http://adx-api.example/sdk/track?uuid=" + uuid + "&e=";
                Map<String, Object> assets = map("title", "ADX ad " + n, "data", "An ad from the ADX server",
                        "ctatext", "", "logo_url", "", "video_url", "http://adx-cdn.example/video/" + n + ".mp4",
                        "duration", duration, "star", 4, "comment_num", 1000 + n, "wechat", "adx_wechat_" + n, "creative_type", 4);
                Map<String, Object> link = map("url", "http://adx-land.example/ad/" + n, "action", action,
                        "app_name", "ADX App " + n, "package_name", "com.example.adx" + n,
                        "clicktrackers", List.of(track + "click"), "finishplaytrackers", List.of(track + "finishplay"));
                bids.add(map("uuid", uuid, "ad_system", "adx", "action", action, "jump_protocol", List.of("weixin:"),
                        "admnative", map("ad_id", n, "assets", List.of(assets), "link", link,
                                "imptrackers", List.of(track + "imp"))));
            }
        }
        return map("code", bids.isEmpty() ? 0 : 1, "bid", bids);
    }
}
