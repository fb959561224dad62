package com.lannevel.union.sdk.base.listener;

import android.view.View;

/**
 * Callbacks for an ad shown inside a host view; onShow passes the rendered view with its width and
 * height, and onImpress passes the view with an int ad source.
 */
public interface OnAdAcListener {

    /**
     * Ad click
     */
    void onClick();

    /**
     * AD error
     *
     * @param code errorCode
     * @param msg  errorMessage
     */
    void onError(String code, String msg);

    /**
     * AD begin to display
     */
    void onShow(View view, float width, float height);

    /**
     * impression
     */
    void onImpress(View view, int adSource);

    /**
     * ad video load complete
     */
    void onVideoLoad();

    /**
     * ad video load failed
     */
    void onVideoError();

    /**
     * ad video can start play
     */
    void onVideoAdStartPlay();

    /**
     * ad video can continue play
     */
    void onVideoAdContinuePlay();

    /**
     * ad video is paused
     */
    void onVideoAdPaused();

    /**
     * ad video is completed
     */
    void onVideoAdComplete();

    /**
     * ad video play progress
     */
    void onProgressUpdate();
}
