/*
 * Holds a build number and a version key as mutable public static fields.
 */
package liquid.game;

/**
 * 游戏版本
 */
public class GameVersion {

    public static int buildNumber= 1046;

    public static String versionKey = "nativecurrentnewversion";

}
