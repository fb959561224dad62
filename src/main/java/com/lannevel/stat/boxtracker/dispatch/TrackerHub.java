/*
 * Singleton that forwards BoxTracker calls to one BatchDispatcher created in init. Every forward
 * except start does nothing before init has run, while start needs init first.
 */
package com.lannevel.stat.boxtracker.dispatch;

import android.content.Context;

import java.util.Map;

/**
 * 把调用转发给当前的Dispatcher
 */
class TrackerHub {

    private Dispatcher dispatcher;
    /**
     * 静态内部类的单例
     */
    private static final class InstanceHolder {
        /**
         * Created on the first getInstance call, when the JVM initializes the holder class.
         */
        private static final TrackerHub INSTANCE = new TrackerHub();
    }

    public static TrackerHub getInstance() {
        return TrackerHub.InstanceHolder.INSTANCE;
    }

    /**
     * Each call builds a new dispatcher and replaces the previous one.
     */
    protected void init(Context context, ReportCallback callback) {
        //BatchDispatcher
        dispatcher = new BatchDispatcher(context, callback);
    }

    /**
     * Unlike the other forwards, there is no null check, so this must follow init.
     */
    protected void start() {
        dispatcher.start();
    }


    protected void reportNow() {
        if (dispatcher != null) {
            dispatcher.reportNow();
        }
    }

    protected void scheduleUpload() {
        if (dispatcher != null) {
            dispatcher.scheduleUpload();
        }
    }

    protected void onPagePause(Map p) {
        if (dispatcher != null) {
            dispatcher.onPagePause(p);
        }
    }

    protected void onPageResume(String key, Map p) {
        if (dispatcher != null) {
            dispatcher.onPageResume(key, p);
        }
    }

    protected void onEvent(String key, Map<String, String> kv) {
        if (dispatcher != null) {
            dispatcher.onEvent(key, kv);
        }
    }

}
