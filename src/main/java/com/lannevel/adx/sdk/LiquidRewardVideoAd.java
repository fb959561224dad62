/*
 * Declares a loaded reward video that is shown in an activity. It carries ids, payload and extra
 * info, and its interaction and download listeners can be both set and read back.
 * RewardVideoAdListener hands over the ad or an error, and InteractionListener hears show, close,
 * completion and reward check.
 */
package com.lannevel.adx.sdk;

import android.app.Activity;

/** An ADX reward video, loaded and ready to show. */
public interface LiquidRewardVideoAd {
    String getUuid();

    String getExtraInfo();

    String getPayload();

    String getId();

    int getType();

    void showRewardVideoAd(Activity activity);

    void setInteractionListener(InteractionListener listener);

    InteractionListener getInteractionListener();

    void setDownloadListener(LiquidAdDownloadListener downloadListener);

    LiquidAdDownloadListener getDownloadListener();

    interface InteractionListener {
        void onAdShow();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify();
    }

    interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(LiquidRewardVideoAd ad);
    }
}
