package com.lannevel.union.sdk;

/**
 * A loaded full-screen video ad.
 */
public interface UnionFullScreenVideoAd {
    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd ad);
    }
}
