package stub;

import java.nio.charset.StandardCharsets;

import static stub.StubServer.map;

/**
 * Routes of the home shell: the update check of the config server and the package download.
 * A device is offered the release named in its state ("update_mode": "suggest" or "force");
 * without one the answer is mode "none" and the app offers nothing.
 */
final class HomeRoutes {
    static final String LATEST_VERSION = "1.1";

    private HomeRoutes() {
    }

    static void add(StubServer s) {
        s.route("/appversion/app_update", (r, d) -> {
            String fileName = r.param("app_name") + "-" + LATEST_VERSION + ".apk";
            return map("mode", d.state.getOrDefault("update_mode", "none"),
                    "desc", "新版本 " + LATEST_VERSION + "（" + r.param("channel") + "渠道）",
                    "fileName", fileName,
                    "url", "http://conf.appconfig.example/appversion/download?file=" + fileName);
        });
        s.route("/appversion/download", (r, d) -> {
            d.state.put("downloaded", r.param("file"));
            return ("PK\u0003\u0004 " + r.param("file")).getBytes(StandardCharsets.ISO_8859_1);
        });
    }
}
