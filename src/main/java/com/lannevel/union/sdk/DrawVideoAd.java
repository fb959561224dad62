package com.lannevel.union.sdk;

import android.view.View;

/**
 * A loaded full-screen ("draw") video ad of the union layer, whatever its source: the view to
 * place, its video length in seconds, render, and the caller's interaction callback.
 */
public interface DrawVideoAd {
    View getDrawView();

    double getVideoDuration();

    void render();

    void setInteractionListener(InteractionCallback interactionListener);

    interface InteractionCallback {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
