package com.lannevel.stat.boxtracker.dispatch;

import android.content.Context;
import android.util.Log;

import com.lannevel.stat.boxtracker.constants.StaticsConfig;
import com.lannevel.stat.boxtracker.storage.db.DatabaseHelper;
import com.lannevel.stat.boxtracker.storage.db.DatabaseInitializer;
import com.lannevel.stat.boxtracker.storage.queue.EventQueue;
import com.lannevel.stat.boxtracker.util.SdkInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 数据上报的外部接口
 */
public final class BoxTracker {

    /**
     * In BatchDispatcher, BATCH uploads by event count and schedules no timer. DEVELOPMENT uses 5
     * s only when ReportTimer.DEBUG_MODE is set. Every other policy uses the 30 s timer.
     */
    public static enum UploadPolicy {
        /**
         * 实时上报
         */
        UPLOAD_POLICY_REALTIME,

        /**
         * wifi 下上报
         */
        UPLOAD_POLICY_WIFI_ONLY,

        /**
         * 批量上报
         */
        UPLOAD_POLICY_BATCH,
        /**
         * 间隔上报
         */
        UPLOAD_POLICY_INTERVAL,
        /**
         * 开发环境下的间隔上报
         */
        UPLOAD_POLICY_DEVELOPMENT,

        UPLOAD_POLICY_WHILE_INITIALIZE,
    }

    /**
     * Read directly by BatchDispatcher on each record call. The timer starts only when
     * setUploadPolicy is called with INTERVAL, not from this default.
     */
    protected static UploadPolicy uploadPolicy = UploadPolicy.UPLOAD_POLICY_INTERVAL;
    private static Map<String, String> commonParams;

    private static String defaultKey = SdkInfo.getSdkKey();
    /**
     * Event count that triggers an upload under BATCH. This class offers no setter.
     */
    private static int batchSize = 50;

    public static String packageName = "unknown";
    /**
     * Until this is true, track calls go only to the pending maps.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Keys are "<seq>@<type>@<requestId>". The sequence keeps every buffered call distinct and
     * the linked map keeps call order across all types.
     */
    private static HashMap<String, Map<String, String>> pendingEvents;
    private static long pendingSeq;

    public static String getDefaultKey() {
        return defaultKey;
    }


    /**
     * 初始化
     *
     * @param context  ：需要传入上下文，一般传入全局应用上下文或者Activity
     * @param callback ：返回输出json串
     */
    public static void init(Context context, ReportCallback callback, boolean debug) {
        // Order matters: storage is set up before TrackerHub creates and starts the dispatcher,
        // and the flag is set last.
        packageName = context.getPackageName();
        DatabaseInitializer.initialize(context);
        DatabaseHelper.getInstance().init(context);
        TrackerHub.getInstance().init(context, callback);
        TrackerHub.getInstance().start();
        //eventQueue初始化
        EventQueue.init(context);
        StaticsConfig.DEBUG = debug;
        // Buffered calls are replayed only when a later track call reaches cacheOrDispatch, not
        // here.
        synchronized (BoxTracker.class) {
            initialized.set(true);
        }
    }


    public static int getBatchSize() {
        return batchSize;
    }

    /**
     * 设置上报策略
     * @param policy ：上报的规则
     */
    public static void setUploadPolicy(UploadPolicy policy) {
        // Null is rejected before assignment, so uploadPolicy is never null.
        if (policy == null) {
            throw new NullPointerException("policy cann't be null");
        }
        uploadPolicy = policy;
        if (uploadPolicy == UploadPolicy.UPLOAD_POLICY_INTERVAL) {
            TrackerHub.getInstance().scheduleUpload();
        }
    }

    /**
     * 记录页面在跳转之前一个页面的数据
     * @param oldParameters 页面的数据
     */
    public static void onPagePause(Map oldParameters) {
        // After init, buffered calls are replayed first and the current call is dispatched after
        // them.
        synchronized (BoxTracker.class) {
            cacheOrDispatch("pagePause", "", oldParameters);
            if (initialized.get()) {
                TrackerHub.getInstance().onPagePause(oldParameters);
            }
        }
    }

    /**
     * 记录页面在跳转之后下一个页面的数据
     *
     * @param requestId  页面的key
     * @param parameters 页面的数据
     */
    public static void onPageResume(String requestId, Map parameters) {
        synchronized (BoxTracker.class) {
            cacheOrDispatch("pageResume", requestId, parameters);
            if (initialized.get()) {
                TrackerHub.getInstance().onPageResume(requestId, parameters);
            }
        }
    }

    /**
     * 立即上报数据
     */
    public static void flush() {
        // Does nothing before init because TrackerHub has no dispatcher yet.
        TrackerHub.getInstance().reportNow();
    }


    /**
     * 记录event
     * @param eventKey   ：event key
     * @param parameters ：event 参数
     */
    public static void onEvent(String eventKey, Map<String, String> parameters) {
        synchronized (BoxTracker.class) {
            cacheOrDispatch("onEvent", eventKey, parameters);
            if (initialized.get()) {
                TrackerHub.getInstance().onEvent(eventKey, parameters);
            }
        }
    }

    public static Map<String, String> getCommonParams() {
        return commonParams;
    }


    /**
     * 设置公共的请求参数
     *
     * @param params 公共参数
     */
    public static void setCommonParams(Map<String, String> params) {
        commonParams = params;
    }


    /**
     * 针对里面的id主动移除
     * @param ids :需要移除的id
     */
    public static void removeEvents(List<String> ids) {
        EventQueue.remove(ids);
    }

    /**
     * 初始化之前缓存数据，初始化之后把缓存的数据补发出去
     */
    private static void cacheOrDispatch(String type, String requestId, Map<String, String> parameters) {
        // The class lock keeps buffering and replay from interleaving.
        synchronized (BoxTracker.class) {
            if (!initialized.get()) {
                if (pendingEvents == null) {
                    pendingEvents = new LinkedHashMap<>();
                }
                // Requesting "click" as the first buffered call gives "0@onEvent@click". Events and
                // page resumes with an empty id are skipped at replay.
                String key = (pendingSeq++) + "@" + type + "@" + requestId;
                pendingEvents.put(key, parameters);
            } else {
                if (pendingEvents != null && pendingEvents.size() > 0) {
                    // The linked map replays all buffered calls in the order they were made.
                    for (Map.Entry<String, Map<String, String>> value : pendingEvents.entrySet()) {
                        String key = value.getKey();
                        String[] keys = key.split("@", 3);
                        if ("pagePause".equals(keys[1])) {
                            TrackerHub.getInstance().onPagePause(value.getValue());
                        } else if (keys[2].length() > 0) {
                            if ("pageResume".equals(keys[1])) {
                                TrackerHub.getInstance().onPageResume(keys[2], value.getValue());
                            } else {
                                TrackerHub.getInstance().onEvent(keys[2], value.getValue());
                            }
                        }
                        if (StaticsConfig.DEBUG) {
                            Log.d("checkBoxTrackerIsInit", "tag = " + keys[1] + "   ::eventKey = " + keys[2] + "  :::parameters:::" + value.getValue() + "  key="+key);
                        }
                    }
                    // Cleared and nulled so the buffer is replayed once; later calls see null and
                    // skip.
                    pendingEvents.clear();
                    pendingEvents = null;
                }
            }
        }
    }
}
