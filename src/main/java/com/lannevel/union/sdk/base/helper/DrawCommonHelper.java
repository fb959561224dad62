package com.lannevel.union.sdk.base.helper;

import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.union.sdk.base.listener.OnDrawAdListener;
import com.lannevel.union.sdk.base.listener.OnRemnantListener;

/**
 * One source's draw ad requests: the wrapper hands it the ad config once (init), then each loadAd
 * requests with that config.
 */
public abstract class DrawCommonHelper {
    private AdConfig config;

    public void init(AdConfig config) {
        this.config = config;
    }

    public void loadAd(AdRequestParams params, long startTime, OnDrawAdListener listener, OnRemnantListener remnantListener) {
        loadReward(params, config, startTime, listener, remnantListener);
    }

    protected abstract void loadReward(AdRequestParams params, AdConfig config, long startTime, OnDrawAdListener listener,
                                       OnRemnantListener remnantListener);
}
