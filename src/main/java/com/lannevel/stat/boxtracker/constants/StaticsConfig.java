package com.lannevel.stat.boxtracker.constants;

/**
 * 统计的配置
 */
public class StaticsConfig {

    /**
     * Set by BoxTracker.init; turns on the SDK's logging.
     */
    public static boolean DEBUG = false;

    /**
     * 上报json里事件数组的key
     */
    private static final String EVENTS_ARRAY = "events";

    public static String getEventsArray() {
        return EVENTS_ARRAY;
    }
}
