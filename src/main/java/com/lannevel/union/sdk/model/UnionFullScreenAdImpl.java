/*
 * Pairs a Kuaishou full-screen video ad with its AdInfo. Both are set once, and only toString
 * reads them, printing the source from adInfo and the ad object.
 */
package com.lannevel.union.sdk.model;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;

/**
 * A Kuaishou full-screen video ad with its tracking record.
 */
public class UnionFullScreenAdImpl implements UnionFullScreenVideoAd {
    private final KsFullScreenVideoAd ksAd;
    private final AdInfo adInfo;

    public UnionFullScreenAdImpl(KsFullScreenVideoAd ksAd, AdInfo adInfo) {
        this.ksAd = ksAd;
        this.adInfo = adInfo;
    }

    @Override
    public String toString() {
        return "UnionFullScreenAdImpl{source=" + adInfo.getSource() + ", ad=" + ksAd + "}";
    }
}
