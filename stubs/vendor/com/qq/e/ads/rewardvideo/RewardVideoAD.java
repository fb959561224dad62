// Stand-in for the Tencent GDT ad SDK `RewardVideoAD` (reward video loader and player): only the members the app calls.
// loadAD() succeeds at once; showAD() plays at once on the main thread: show, expose, complete, reward, close.
// A test may call setLoadError to make loads fail.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private static String loadError;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    /** While msg is not null every load reports onError. */
    public static void setLoadError(String msg) {
        loadError = msg;
    }

    public void loadAD() {
        if (loadError != null) {
            listener.onError(new AdError(-1, loadError));
            return;
        }
        listener.onADLoad();
        listener.onVideoCached();
    }

    public void showAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                listener.onReward();
                listener.onADClose();
            }
        });
    }
}
