package com.lannevel.adx.sdk.source.adx;

import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.tracker.AdTracker;

/** ADX draw (full-screen feed) videos. This SDK build has no draw player, so a request ends as no fill. */
public class ADXDrawHelper {

    public void loadDraw(AdRequestParams params, AdConfig config, long startTime, LiquidDrawVideoAd.DrawAdListener listener) {
        params.setStartTime(startTime);
        params.setErrorCode("4");
        params.setErrorMessage("自售小视频广告无填充");
        AdTracker.onNoFillEvent(params);
        if (listener != null) {
            listener.onError(40004, params.getErrorMessage());
        }
    }
}
