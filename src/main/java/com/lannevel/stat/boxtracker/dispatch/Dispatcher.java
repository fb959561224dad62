/*
 * Declares the calls through which tracker work is handed to a dispatcher implementation: upload
 * scheduling, immediate reporting, page lifecycle and events.
 */
package com.lannevel.stat.boxtracker.dispatch;

import java.util.Map;

/**
 * TrackerHub把调用转发到这里，BatchDispatcher是实现
 */
interface Dispatcher {

    boolean start();

    void scheduleUpload();

    void reportNow();

    void onPagePause(Map parameters);

    void onPageResume(String key, Map parameters);

    void onEvent(String key, Map<String, String> parameters);
}
