package com.melneza.baseutils;

public class ClickUtils {

    private static long lastClickTime;

    /** True when called again within a second of the previous call. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 1000;
        lastClickTime = now;
        return fast;
    }
}
