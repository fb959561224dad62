// Stand-in for the ByteDance Pangle (穿山甲) ad SDK entry `com.bytedance.sdk.openadsdk.TTAdSdk`: only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
