/*
 * Declares a full-screen video ad with its view, its duration, and render and start calls. One
 * listener hears the render result, show and click of one ad; the other receives the list a load
 * returns, or its error.
 */
package com.lannevel.adx.sdk;

import android.view.View;

import java.util.List;

/** An ADX full-screen ("draw") video ad. */
public interface LiquidDrawVideoAd {
    View getDrawView();

    double getDuration();

    void startVideo();

    void render();

    void setInteractionListener(InteractionListener listener);

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface DrawAdListener {
        void onError(int code, String msg);

        void onLoad(List<LiquidDrawVideoAd> ads);
    }
}
