/*
 * Queues tracking calls in EventQueue and uploads stored events in blocks through the
 * ReportCallback. Each record call checks the batch policy first, so the size threshold is
 * measured before the new event is added. reportNow polls one block from EventStore on the
 * WorkExecutor, builds JSON with PayloadBuilder, hands it to the callback and removes the sent
 * events by id. ReportTimer calls flush on a schedule, and start must run before scheduleUpload
 * because start creates the timer.
 */
package com.lannevel.stat.boxtracker.dispatch;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lannevel.stat.boxtracker.constants.StaticsConfig;
import com.lannevel.stat.boxtracker.executor.WorkExecutor;
import com.lannevel.stat.boxtracker.model.DataBlock;
import com.lannevel.stat.boxtracker.storage.queue.EventQueue;
import com.lannevel.stat.boxtracker.storage.queue.EventStore;
import com.lannevel.stat.boxtracker.util.Logger;
import com.lannevel.stat.boxtracker.util.PayloadBuilder;

import java.util.Map;

/**
 * 实现批量上报数据
 */
class BatchDispatcher implements Dispatcher {

    private ReportTimer timer;
    private Context context;
    /**
     * Last count read from EventStore; it is refreshed only under the batch policy.
     */
    private long batchCount;
    /**
     * Set true when reportNow queues work, and set false when the worker has polled. While it is
     * true, checkBatchPolicy does not upload.
     */
    private volatile boolean reporting = false;
    private ReportCallback callback;
    private static final String TAG = "c";


    public BatchDispatcher(Context context, ReportCallback callback) {
        this.context = context;
        this.callback = callback;
        // Sets a static field shared by PayloadBuilder, so the last dispatcher constructed decides
        // its value.
        PayloadBuilder.eventsArray = StaticsConfig.getEventsArray();
    }


    @Override
    public boolean start() {
        // The timer exists only after start, which scheduleUpload needs; start itself always
        // returns false.
        EventStore.init();
        timer = new ReportTimer(this);
        return false;
    }


    /**
     * 统计batchCount,用来批量上报
     */
    private void checkBatchPolicy() {
        // Only the batch policy uploads by size, e.g. with a batch size of 50, 50 stored events
        // and no upload queued, reportNow runs.
        if (BoxTracker.uploadPolicy == BoxTracker.UploadPolicy.UPLOAD_POLICY_BATCH) {
            batchCount = EventStore.count();
            Logger.log("batchCount = " + batchCount);
            //数据量达到batchSize并且当前没有在上报
            if (batchCount >= BoxTracker.getBatchSize() && !reporting) {
                //立即上传数据
                this.reportNow();
            }
        }
    }

    /**
     * 设置定时器，用于定时上报
     */
    @Override
    public void scheduleUpload() {
        // With DEBUG_MODE and the development policy the timer fires every 5 s. Any other
        // non-batch policy, including development without DEBUG_MODE, uses 30 s. The batch policy
        // gets no timer and relies on checkBatchPolicy.
        if (ReportTimer.DEBUG_MODE && BoxTracker.uploadPolicy == BoxTracker.UploadPolicy.UPLOAD_POLICY_DEVELOPMENT) {
            timer.schedule(5 * 1000);
            Logger.log("Schedule is start");
        } else if (BoxTracker.uploadPolicy != BoxTracker.UploadPolicy.UPLOAD_POLICY_BATCH) {
            timer.schedule(30 * 1000);
        }
    }

    /**
     * 实时输出数据
     * 注意：在子线程中执行
     */
    @Override
    public void reportNow() {
        // Set before the task is queued, so size checks made before the poll do not queue a second
        // upload.
        reporting = true;
        //当前的操作在子线程中进行
        WorkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //读取缓存里面的值
                DataBlock block = EventStore.poll();
                // Cleared right after the poll and before the callback, so another upload can be
                // queued while this block is still being sent.
                reporting = false;
                // One block is polled per call. An empty block sends nothing.
                if (block != null && block.getEvent() != null && !block.getEvent().isEmpty()) {
                    //JSONObject对数据进行打包，整理成一个json格式
                    JSONObject object = PayloadBuilder.build(block);
                    // The sent events are removed after the callback returns, and they are removed
                    // even when no callback was given.
                    Logger.log("BoxTracker >> report is Start");
                    //如果callback不为空，进行回调
                    if (callback != null) {
                        callback.onReport(object.toJSONString());
                    }
                    //上报后移除这些事件
                    BoxTracker.removeEvents(block.getEventIds());
                }
            }
        });
    }

    /**
     * 记录的页面进行跳转前
     *
     * @param parameters 页面的数据
     */
    @Override
    public void onPagePause(Map parameters) {
        // Unlike onRecord, the leave-page event is queued without the context.
        checkBatchPolicy();
        Logger.log(TAG, "onRecordPagePause");
        EventQueue.add("b_leave_page", parameters);
    }


    /**
     * 记录页面跳转后的事件
     * @param parameters 页面的数据
     */
    @Override
    public void onPageResume(String key, Map parameters) {
        checkBatchPolicy();
        // onRecord runs checkBatchPolicy again, so a page resume checks twice; the key goes first
        // and "b_entry_page" is the name.
        onRecord(parameters, key, "b_entry_page");
    }

    /**
     * 记录事件的页面
     *
     * @param parameters 传入的参数以key_value形式
     * @param records    ： 第一个参数为key,第二个为name
     */
    public void onRecord(Map<String, String> parameters, String... records) {
        // records needs at least two entries, key then name; fewer throws
        // ArrayIndexOutOfBoundsException.
        checkBatchPolicy();
        //创建event
        EventQueue.add(context, records[0], records[1], parameters);
    }

    /**
     * 记录事件
     *
     * @param parameters 传入的参数 以key_value形式
     */
    @Override
    public void onEvent(String key, Map<String, String> parameters) {
        checkBatchPolicy();
        //创建event
        EventQueue.add(key, parameters);
    }

    /**
     * Sends at most one polled block per call.
     */
    public void flush() {
        reportNow();
    }

}
