/*
 * Supplies the key that identifies the SDK in reports, and the screen size in pixels.
 */
package com.lannevel.stat.boxtracker.util;

import android.content.Context;

/**
 * SDK自身的信息和屏幕尺寸
 */
public class SdkInfo {

    /**
     * 上报时标识本SDK的key
     */
    private static final String SDK_KEY = "boxtracker";

    public static String getSdkKey() {
        return SDK_KEY;
    }

    public static int getScreenWidth(Context context) {
        // DisplayMetrics reports the current orientation, so width and height swap when the device
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
