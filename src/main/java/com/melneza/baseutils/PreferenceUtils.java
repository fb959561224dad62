/*
 * Each call opens the named private preference file from AppContext's context, so AppContext must
 * be initialised first. Writes use apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.melneza.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in named preference files of the application context.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(String file) {
        return AppContext.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public static void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static String getString(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }

    public static void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    /**
     * Picks the typed setter from the value's runtime class. Any other type, including null, is
     * stored as its String.valueOf text, so null becomes "null" and a Double is saved as a string.
     */
    public static void put(String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
