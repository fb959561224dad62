// Stand-in for the Kuaishou (快手) ad SDK entry `com.kwad.sdk.api.KsAdSDK`: only the members the app calls.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager loadManager = new KsLoadManager();

    public static void init(Context context, SdkConfig config) {
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
