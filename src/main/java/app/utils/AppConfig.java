package app.utils;

/** Build settings of the app. */
public class AppConfig {

    private static final boolean DEBUG_MODE = false;

    /** The app name the servers know this app by. */
    private static final String CHANNEL = "new_game_app";

    /** The id the WeChat open platform gives the app; set for a release build. */
    private static final String WECHAT_APP_ID = "";

    public static boolean isDebugMode() {
        return DEBUG_MODE;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    public static String getWechatAppId() {
        return WECHAT_APP_ID;
    }
}
