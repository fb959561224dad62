package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

/**
 * Tagged log lines of the ad layers.
 */
public class BLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
