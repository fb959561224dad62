/*
 * Picks the activity server's base URL once, when the class loads, by matching the package id
 * against known package names, and derives every activity endpoint URL from it.
 */
package app.network;

import com.melneza.baseutils.StringUtils;

public class ServerUrls {

    public static String baseUrl = "";
    public static String testBaseUrl = "";

    static {
        // Each branch compares the literal package id with one package name. When none matches,
        // baseUrl falls to the api host and testBaseUrl stays empty.
        if (StringUtils.isEqual("com.game.trmoney", "c.l.hz")) {
            baseUrl = "https://alpha.example/";
            testBaseUrl = "http://alpha-staging.example/";
        }else if (StringUtils.isEqual("com.game.qcmoney",
                "c.l.hz")) {
            baseUrl = "https://beta.example/";
            testBaseUrl = "http://beta-staging.example/";
        }else if ( StringUtils.isEqual("com.game.virus",
                "c.l.hz")) {
            baseUrl = "https://gamma.example/";
            testBaseUrl = "http://gamma-staging.example/";
        }else if (StringUtils.isEqual("com.game.virusxxx", "c.l.hz")) {
            baseUrl = "https://delta.example/";
            testBaseUrl = "http://delta-staging.example/";
        } else {
            baseUrl = "http://api.example/";
        }
    }


    /**
     * Static initializers run in text order, so the block above has already set baseUrl. These
     * finals are fixed at that point and do not follow later assignments to baseUrl.
     */
    public static final String saveRewardUrl = baseUrl+"activity/game_activity_save_reward";

    public static final String userStatUrl = baseUrl+"activity/game_activity_user_stat";

    public static final String videoUrl = baseUrl+"activity/game_activity_video";

    public static final String userInfoUrl = baseUrl+"activity/get_game_user_info";

    public static final String redMonsterRewardUrl = baseUrl+"activity/get_red_monster_reward";


}
