package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

/**
 * A loaded banner ad: its view goes into the caller's list, then render() shows it.
 */
public interface UnionBannerAd {
    View getView();

    void render();

    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionBannerAd> ads);
    }
}
