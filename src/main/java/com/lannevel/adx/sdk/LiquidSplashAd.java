package com.lannevel.adx.sdk;

/** An ADX splash ad. */
public interface LiquidSplashAd {

    interface SplashAdListener {
        void onError(int code, String msg);
    }
}
