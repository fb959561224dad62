/*
 * Sends debug and error messages to logcat whenever called, with no flag check; String.valueOf
 * turns a null message into the text "null".
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

public class BLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
