// Stand-in for the Sigmob ad SDK entry `com.sigmob.windad.WindAds`: only the members the app calls.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds ads = new WindAds();

    public static WindAds sharedAds() {
        return ads;
    }

    public void startWithOptions(Context context, WindAdOptions options) {
    }

    public void setDebugEnable(boolean debug) {
    }
}
