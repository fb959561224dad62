/*
 * Wraps android.util.Log. One-argument methods use the fixed tag; two-argument ones take a tag.
 * The name sets the level: log, d and debug write debug, info and print write info, trace writes
 * verbose, and error writes error.
 */
package com.melneza.baseutils;

import android.util.Log;

/**
 * The app's log wrapper over {@link Log}.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
