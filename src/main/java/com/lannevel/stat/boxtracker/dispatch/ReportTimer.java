/*
 * Triggers uploads repeatedly on the main thread. schedule stores the interval and posts message 1
 * carrying this timer. Each time the message arrives, the handler calls dispatcher.flush,
 * recomputes the delay and posts the next message, so the loop repeats until cancel removes it.
 */
package com.lannevel.stat.boxtracker.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;

import com.lannevel.stat.boxtracker.constants.StaticsConfig;

/**
 * 在主线程上按间隔定时触发上报
 */
public class ReportTimer {

    /**
     * Copied once when the class loads, so later changes to StaticsConfig.DEBUG are not seen here.
     */
    public static final boolean DEBUG_MODE = StaticsConfig.DEBUG;

    /**
     * Each calling thread gets its own handler, all bound to the main looper, so cancel only
     * removes messages posted through the handler of the thread that calls it. It removes every
     * timer's message 1 on that handler.
     */
    private static final ThreadLocal<Handler> handlerHolder = new ThreadLocal<Handler>() {
        @Override
        protected Handler initialValue() {
            return createHandler();
        }

        protected Handler createHandler() {
            return new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        ReportTimer sch = (ReportTimer) msg.obj;
                        if (sch != null) {
                            sch.onTimerFired();
                            sch.adjustDelayForMidnight();
                            sendMessageDelayed(obtainMessage(1, sch), sch.delayMs);
                        }
                    }
                }
            };
        }
    };
    //延迟时间
    private long delayMs;
    private long intervalMs;
    private BatchDispatcher dispatcher;

    public ReportTimer(BatchDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void schedule(long interval_ms) {
        intervalMs = interval_ms;
        delayMs = interval_ms;
        adjustDelayForMidnight();
        // Pending messages are removed before posting, so calling schedule again does not start a
        // second loop on the same handler.
        cancel();
        postDelayed();
    }

    public void cancel() {
        handlerHolder.get().removeMessages(1);
    }

    private void postDelayed() {
        Message msg = handlerHolder.get().obtainMessage(1, this);
        handlerHolder.get().sendMessageDelayed(msg, delayMs);
    }


    public void onTimerFired() {
        dispatcher.flush();
    }

    /**
     * 调整时间点：23点时延迟最多到零点过后，其余时间恢复为间隔时间
     */
    private void adjustDelayForMidnight() {
        Time t = new Time();
        t.setToNow();
        int hour = t.hour;
        int minute = t.minute;
        if (hour == 23) {
            // At 23:15 this gives (61 - 15) * 60 * 1000 = 2,760,000 ms, so the next upload falls
            // just after midnight when that is sooner than the current delay.
            long millis = (61 - minute) * 60 * 1000;
            if (millis < delayMs) {
                delayMs = millis;
            }
        } else if (delayMs != intervalMs) {
            delayMs = intervalMs;
        }
    }
}
