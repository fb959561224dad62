/*
 * Builds the upload JSON in insertion order: the SDK key and the package name first, then any
 * common parameters, then the batch's events under the eventsArray key.
 */
package com.lannevel.stat.boxtracker.util;

import com.alibaba.fastjson.JSONObject;
import com.lannevel.stat.boxtracker.dispatch.BoxTracker;
import com.lannevel.stat.boxtracker.model.DataBlock;

/**
 * 把一批事件打包成上报的json
 */
public class PayloadBuilder {

    /**
     * 事件数组在json里的key，BatchDispatcher从StaticsConfig取来
     */
    public static String eventsArray;

    public static JSONObject build(DataBlock block) {
        JSONObject object = new JSONObject(true);
        object.put("sdk_key", BoxTracker.getDefaultKey());
        object.put("package", BoxTracker.packageName);
        if (BoxTracker.getCommonParams() != null) {
            // Common parameters are added after sdk_key and package, so a common parameter with
            // either name overwrites it.
            object.putAll(BoxTracker.getCommonParams());
        }
        // The list is stored as it is, so the events are serialized in the batch's oldest-first
        // order.
        object.put(eventsArray, block.getEvent());
        return object;
    }
}
