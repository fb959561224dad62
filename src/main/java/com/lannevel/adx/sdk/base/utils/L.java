package com.lannevel.adx.sdk.base.utils;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;

/** The SDK's log: written only in debug mode. */
public class L {
    private static final String TAG = "AdLiquid";

    public static void e(String msg) {
        if (AdTool.getAdTool().isDebug()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
