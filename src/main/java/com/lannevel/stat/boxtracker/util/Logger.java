/*
 * Writes debug logs under a fixed or a given tag.
 */
package com.lannevel.stat.boxtracker.util;

import android.util.Log;

import com.lannevel.stat.boxtracker.constants.StaticsConfig;

/**
 * 只在StaticsConfig.DEBUG时输出日志
 */
public class Logger {

    private static final String TAG = "BoxTracker";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // DEBUG is read on every call, so changing it takes effect at once.
        if (StaticsConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
