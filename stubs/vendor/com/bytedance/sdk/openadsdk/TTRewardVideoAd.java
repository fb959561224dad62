// Stand-in for the ByteDance Pangle ad SDK `TTRewardVideoAd`: only the members the app calls.
// Shown, it plays at once on the main thread: show, video complete, reward verified (true), close.
// A test may call setSkip(true) so that shows are skipped instead (show, skipped, close).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private static boolean skip;
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public static void setSkip(boolean skipVideos) {
        skip = skipVideos;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        final boolean skipped = skip;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RewardAdInteractionListener l = listener;
                if (l == null) {
                    return;
                }
                l.onAdShow();
                if (skipped) {
                    l.onSkippedVideo();
                } else {
                    l.onVideoComplete();
                    l.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                }
                l.onAdClose();
            }
        });
    }
}
