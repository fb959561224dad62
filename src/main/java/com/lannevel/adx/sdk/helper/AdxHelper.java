/*
 * Loads ADX reward videos into a static map keyed by each ad's uuid, then shows one by that uuid.
 * loadRewardVideoAd hands the request to ADXRewardHelper and stores the ad before the caller's
 * listener hears of it, so the caller can pass ad.getUuid() to showRewardVideoAd. Showing takes
 * the ad out of the map and turns the player's callbacks into calls on the ad's own
 * InteractionListener.
 */
package com.lannevel.adx.sdk.helper;

import android.app.Activity;

import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.base.configs.AdConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.listener.OnAdxRewardListener;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.adx.sdk.model.RewardAdImpl;
import com.lannevel.adx.sdk.source.adx.ADXRewardHelper;
import com.lannevel.adx.sdk.source.adx.AdUtils;

import java.util.HashMap;
import java.util.Map;

/** Loads ADX reward videos and shows a loaded one by its id. */
public class AdxHelper {
    /**
     * Loaded but not yet shown ads, by uuid; entries are removed only when shown.
     */
    private static final Map<String, RewardAdImpl> loaded = new HashMap<>();

    public static void loadRewardVideoAd(AdRequestParams params, AdConfig config, long startTime,
                                         final LiquidRewardVideoAd.RewardVideoAdListener listener) {
        new ADXRewardHelper().loadReward(params, config, startTime, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onLoad(LiquidRewardVideoAd ad) {
                // The cast holds because ADXRewardHelper.loadReward always passes a RewardAdImpl.
                // Storing before onLoad lets a caller show the ad from inside onLoad.
                loaded.put(ad.getUuid(), (RewardAdImpl) ad);
                if (listener != null) {
                    listener.onLoad(ad);
                }
            }
        });
    }

    /** Shows the loaded video uuid; its events go to the ad's interaction listener. */
    public static void showRewardVideoAd(Activity activity, int orientation, String uuid) {
        // remove rather than get, so each uuid shows once; a second call or an unknown uuid finds
        // null and returns with no callback at all.
        final RewardAdImpl ad = loaded.remove(uuid);
        if (ad == null || ad.getAdData() == null) {
            return;
        }
        // Set on the bid, which ADXRewardHelper.show reads: 2 picks the landscape screen.
        ad.getAdData().setOrientation(orientation);
        ADXRewardHelper.show(activity, ad.getAdData(), AdUtils.getRequestParams(ad.getAdData()), new OnAdxRewardListener() {
            @Override
            public void onReward() {
                // A reward reaches the app as video complete, then reward verified, in that order.
                LiquidRewardVideoAd.InteractionListener l = ad.getInteractionListener();
                if (l != null) {
                    l.onVideoComplete();
                    l.onRewardVerify();
                }
            }

            @Override
            public void onComplete() {
            }

            /** A video that fails to play closes without a reward. */
            @Override
            public void onError(String code, String msg, AdConstant.AdSource currentSource) {
                onClose();
            }

            @Override
            public void onFill() {
            }

            @Override
            public void onShow() {
                if (ad.getInteractionListener() != null) {
                    ad.getInteractionListener().onAdShow();
                }
            }

            @Override
            public void onImpress() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
                if (ad.getInteractionListener() != null) {
                    ad.getInteractionListener().onAdClose();
                }
            }
        });
    }
}
