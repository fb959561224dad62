// Stand-in for the Sigmob ad SDK `WindRewardedVideoAd` (shared reward video loader and player): only the members the app calls.
// A load succeeds at once (posted to the main thread, to the listener set by then); a shown video plays at once on
// the main thread: play start, play end, close with a completed reward. A test may call setLoadError to make loads fail.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd instance = new WindRewardedVideoAd();
    private static String loadError;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return instance;
    }

    /** While msg is not null every load reports onVideoAdLoadError. */
    public static void setLoadError(String msg) {
        loadError = msg;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final WindRewardAdRequest request) {
        final String error = loadError;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onVideoAdLoadError(new WindAdError(-1, error), request.getPlacementId());
                } else {
                    ready.add(request.getPlacementId());
                    listener.onVideoAdLoadSuccess(request.getPlacementId());
                }
            }
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, final WindRewardAdRequest request) {
        ready.remove(request.getPlacementId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onVideoAdPlayStart(request.getPlacementId());
                listener.onVideoAdPlayEnd(request.getPlacementId());
                listener.onVideoAdClosed(new WindRewardInfo(true), request.getPlacementId());
            }
        });
    }
}
