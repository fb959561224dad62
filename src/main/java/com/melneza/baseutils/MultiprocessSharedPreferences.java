package com.melneza.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences shared between the app's processes; plain preferences here.
 */
public class MultiprocessSharedPreferences {

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
