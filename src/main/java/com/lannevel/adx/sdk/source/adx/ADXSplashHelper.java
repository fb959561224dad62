package com.lannevel.adx.sdk.source.adx;

import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.tracker.AdTracker;

/** ADX splash ads. This SDK build has no splash screen, so a request ends as no fill. */
public class ADXSplashHelper {

    public void loadSplash(AdRequestParams params, AdConfig config, long startTime,
                           LiquidSplashAd.SplashAdListener listener, long slotTimeout) {
        params.setStartTime(startTime);
        params.setErrorCode("4");
        params.setErrorMessage("自售开屏广告无填充");
        AdTracker.onNoFillEvent(params);
        if (listener != null) {
            listener.onError(40004, params.getErrorMessage());
        }
    }
}
