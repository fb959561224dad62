/*
 * Reads and writes strings and longs in one private preferences file. Each getInstance call builds
 * a new wrapper, but every wrapper opens the same named file, so values written through one are
 * seen by all.
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences file. */
public class SharedPreferencesHelper {
    private static final String FILE = "ad_liquid_sdk";
    private final SharedPreferences sp;

    private SharedPreferencesHelper(Context context) {
        // The application context keeps the wrapper from holding on to an activity or other
        // short-lived context.
        sp = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, so the method returns before the value is
        // persisted, though reads in this process see the new value at once.
        sp.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }
}
