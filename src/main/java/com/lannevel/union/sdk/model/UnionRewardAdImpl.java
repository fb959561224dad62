/*
 * Holds one reward video and plays it for its source. The Kuaishou constructor sets source "ks"
 * and an AdInfo; the other constructor takes any ad object and source name and leaves adInfo
 * unset. showRewardVideoAd dispatches on the source string. For "ks" it installs a listener that
 * relays each SDK callback to the caller's listener and reports the matching tracker event. It
 * also times the exposure from video start to page dismiss. A null listener only skips the relay;
 * tracking still runs.
 */
package com.lannevel.union.sdk.model;

import android.app.Activity;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * A reward video of a union source. Kuaishou ads carry their own ad object and are tracked here;
 * for ssp, smb and gdt the source's helper holds the SDK ad and forwards its callbacks to
 * getAdInteractionListener(), so show only asks that SDK to play.
 */
public class UnionRewardAdImpl implements UnionRewardVideoAd {
    /**
     * Typed as Object so one field serves every source. show casts it by source: KsRewardVideoAd
     * for ks, RewardVideoAD for gdt.
     */
    private final Object ad;
    private final String source;
    private AdInfo adInfo;
    private UnionRewardAdInteractionListener listener;
    /**
     * Start of play in wall-clock ms. It stays 0 until onVideoPlayStart, so a dismiss before
     * playback reports no exposure.
     */
    private long exposureTime;

    public UnionRewardAdImpl(KsRewardVideoAd ad, AdInfo adInfo) {
        this.ad = ad;
        this.source = "ks";
        this.adInfo = adInfo;
    }

    public UnionRewardAdImpl(Object ad, String source) {
        this.ad = ad;
        this.source = source;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        // ssp and smb ignore this object's ad and ask their helper to play. An unknown source, or
        // ks or gdt with a null ad, matches no branch and nothing is shown.
        if ("ks".equals(source) && ad != null) {
            showKs((KsRewardVideoAd) ad, activity);
        } else if ("ssp".equals(source)) {
            SSPHelper.showRewardVideoAd();
        } else if ("smb".equals(source)) {
            SigmobHelper.showRewardVideoAd(activity);
        } else if ("gdt".equals(source) && ad != null) {
            ((RewardVideoAD) ad).showAD();
        }
    }

    private void showKs(KsRewardVideoAd ksAd, Activity activity) {
        ksAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
                UnionAdTracker.click(adInfo);
            }

            @Override
            public void onPageDismiss() {
                if (listener != null) {
                    listener.onAdClose();
                }
                UnionAdTracker.close(adInfo);
                // Example: a start at 1000 ms and a dismiss at 31000 ms report an exposure of
                // 30000 ms.
                if (exposureTime > 0) {
                    UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                if (listener != null) {
                    listener.onVideoError();
                }
                // Reported with slot id 0 and no AdInfo, with the SDK's two codes joined by a
                // colon.
                UnionAdTracker.error(0, "ks", 60009, code + ":" + extra);
            }

            @Override
            public void onVideoPlayEnd() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
                UnionAdTracker.complete(adInfo);
            }

            @Override
            public void onVideoPlayStart() {
                exposureTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdShow();
                }
                UnionAdTracker.impress(adInfo);
            }

            @Override
            public void onRewardVerify() {
                if (listener != null) {
                    // The Kuaishou callback carries no reward details, so fixed values true, 0 and
                    // an empty string are passed.
                    listener.onRewardVerify(true, 0, "");
                }
                UnionAdTracker.reward(adInfo);
            }
        });
        // The listener is installed first, so callbacks from this show reach it.
        ksAd.showRewardVideoAd(activity);
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return listener;
    }

    @Override
    public String toString() {
        return "UnionRewardAdImpl{source=" + source + ", ad=" + ad + "}";
    }
}
