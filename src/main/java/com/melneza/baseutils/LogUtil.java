package com.melneza.baseutils;

/**
 * The older name of {@link Logger}'s plain logging.
 */
public class LogUtil {

    public static void log(String msg) {
        Logger.log(msg);
    }

    public static void logValue(String msg, String value) {
        Logger.log(msg + value);
    }
}
