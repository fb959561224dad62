/*
 * Declares a loaded reward video and its two callback sets. The load listener delivers either the
 * ad or an error code and message. The interaction listener, stored on the ad and readable through
 * getAdInteractionListener, receives the playback and reward events while the ad shows.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

/**
 * A loaded reward video. The interaction listener must be set before showRewardVideoAd.
 */
public interface UnionRewardVideoAd {
    void showRewardVideoAd(Activity activity);

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener);

    UnionRewardAdInteractionListener getAdInteractionListener();

    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }

    /**
     * These callbacks arrive while the ad is showing, after showRewardVideoAd.
     */
    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
