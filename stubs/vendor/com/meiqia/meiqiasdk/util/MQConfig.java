// Stand-in for the Meiqia customer-service SDK (vendor, served by no registry): keeps the app key
// the chat screen is opened under.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

public final class MQConfig {
    private static String appKey;

    private MQConfig() {
    }

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }
}
