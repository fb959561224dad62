/*
 * Bundles the bid, the request parameters and the reward listener of one reward video into a
 * single object. The three values are fixed at construction, so whoever holds the object sees them
 * together.
 */
package com.lannevel.adx.sdk.base.model;

import com.lannevel.adx.sdk.base.listener.OnAdxRewardListener;

/** The reward video being shown: its bid, its request and who hears its events. */
public class AdAdxDate {
    private final AdItem.Bid adData;
    private final AdRequestParams adRequestParams;
    private final OnAdxRewardListener onRewardListener;

    public AdAdxDate(AdItem.Bid adData, AdRequestParams adRequestParams, OnAdxRewardListener onRewardListener) {
        this.adData = adData;
        this.adRequestParams = adRequestParams;
        this.onRewardListener = onRewardListener;
    }

    public AdItem.Bid getAdData() {
        return adData;
    }

    public AdRequestParams getAdRequestParams() {
        return adRequestParams;
    }

    public OnAdxRewardListener getOnRewardListener() {
        return onRewardListener;
    }
}
