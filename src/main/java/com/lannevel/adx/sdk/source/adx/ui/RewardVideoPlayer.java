/*
 * Extends the standard video player to forward three events to one listener: preparation finished,
 * automatic completion and playback error.
 */
package com.lannevel.adx.sdk.source.adx.ui;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/** The reward video's player: the standard player that reports prepared, completed and error. */
public class RewardVideoPlayer extends JZVideoPlayerStandard {

    public interface VideoStateListener {
        void onPrepared();

        void onCompletion();

        void onError();
    }

    private VideoStateListener listener;

    public RewardVideoPlayer(Context context) {
        super(context);
    }

    public RewardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoStateListenerListener(VideoStateListener listener) {
        this.listener = listener;
    }

    /**
     * Each override runs the player's own handling first, then tells the listener, so the player's
     * state is updated before the listener reacts; with no listener set only the player handles
     * the event.
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        if (listener != null) {
            listener.onError();
        }
    }
}
