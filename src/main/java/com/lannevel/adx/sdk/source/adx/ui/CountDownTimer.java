/*
 * Counts down on the main thread by posting a runnable that computes the time left from an
 * absolute stop time on the elapsed-realtime clock, so late ticks do not add drift. pause turns
 * the stop time back into a remaining amount and resume turns that into a new stop time; start
 * resets to the full length, and after cancel or finish only start runs it again.
 */
package com.lannevel.adx.sdk.source.adx.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** A countdown on the main thread that can be paused and resumed (android.os's cannot). */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining;
    private long stopAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = stopAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                remaining = 0;
                onFinish();
                return;
            }
            onTick(left);
            // The next tick never lands after the finish: 300 ms left with a 1000 ms interval
            // waits 300 ms.
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public CountDownTimer(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public void start() {
        remaining = millisInFuture;
        running = false;
        handler.removeCallbacks(tick);
        resume();
    }

    public void pause() {
        if (running) {
            running = false;
            handler.removeCallbacks(tick);
            remaining = Math.max(0, stopAt - SystemClock.elapsedRealtime());
        }
    }

    public void resume() {
        if (!running && remaining > 0) {
            running = true;
            stopAt = SystemClock.elapsedRealtime() + remaining;
            handler.post(tick);
        }
    }

    public void cancel() {
        running = false;
        remaining = 0;
        handler.removeCallbacks(tick);
    }
}
