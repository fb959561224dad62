package com.lannevel.stat.boxtracker.dispatch;

/**
 * onReport runs on the worker that BatchDispatcher.reportNow submits to WorkExecutor, once per
 * non-empty polled block.
 */
public interface ReportCallback {

    /**
     * 返回上报的字串
     * @param json 上报的json串
     */
    void onReport(String json);
}
