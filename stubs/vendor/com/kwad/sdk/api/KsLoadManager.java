// Stand-in for the Kuaishou ad SDK `KsLoadManager` (ad loader): only the members the app calls.
// A load answers at once with one ad; a test may call setLoadError to make loads fail.
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {
    private static String loadError;

    /** While msg is not null every load reports onError(-1, msg). */
    public static void setLoadError(String msg) {
        loadError = msg;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);
        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        if (loadError != null) {
            listener.onError(-1, loadError);
            return;
        }
        listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd()));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        if (loadError != null) {
            listener.onError(-1, loadError);
            return;
        }
        listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd()));
    }
}
