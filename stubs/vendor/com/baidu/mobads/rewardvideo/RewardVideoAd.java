// Stand-in for the Baidu (百青藤) ad SDK `com.baidu.mobads.rewardvideo.RewardVideoAd`: only the members the app calls.
// load() succeeds at once (nothing to report); show() plays at once on the main thread: show, play completion, close.
// A test may call setLoadError so that load() reports onAdFailed.
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    private static String loadError;
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String placeId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    /** While msg is not null every load reports onAdFailed(msg). */
    public static void setLoadError(String msg) {
        loadError = msg;
    }

    public interface RewardVideoAdListener {
        void onAdShow();
        void onAdClick();
        void onAdClose(float playScale);
        void onAdFailed(String reason);
        void playCompletion();
        void onVideoDownloadSuccess();
        void onVideoDownloadFailed();
    }

    public void load() {
        if (loadError != null) {
            listener.onAdFailed(loadError);
        } else {
            listener.onVideoDownloadSuccess();
        }
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.playCompletion();
                listener.onAdClose(1f);
            }
        });
    }
}
