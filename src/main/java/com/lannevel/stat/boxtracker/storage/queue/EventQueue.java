/*
 * Records events as JSON rows in the event table through DatabaseHelper and deletes rows by id
 * once they have been reported. An event carries a key, a name, the wall-clock time at recording
 * and its parameters.
 */
package com.lannevel.stat.boxtracker.storage.queue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lannevel.stat.boxtracker.storage.db.DatabaseHelper;
import com.lannevel.stat.boxtracker.util.Logger;

import java.util.List;
import java.util.Map;

/**
 * 写入端：记录的事件存进库里，上报后按id移除
 */
public class EventQueue {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * 事件：key即事件名
     */
    public static void add(String key, Map parameters) {
        add(context, key, key, parameters);
    }

    /**
     * 页面事件：key为页面，name为事件名
     */
    public static void add(Context context, String key, String name, Map parameters) {
        // The true flag makes the object keep insertion order, so the stored JSON always lists
        // key, name, time and params in that order.
        JSONObject event = new JSONObject(true);
        event.put("key", key);
        event.put("name", name);
        // The stamp is the time the event is recorded, not the time it is uploaded.
        event.put("time", System.currentTimeMillis());
        // The parameters map is serialized as a nested JSON object; fastjson's default settings
        // leave out a null value.
        event.put("params", parameters);
        Logger.log("EventQueue", "add " + event);
        DatabaseHelper.getInstance().insert(event.toJSONString());
    }

    public static void remove(List<String> ids) {
        DatabaseHelper.getInstance().delete(ids);
    }
}
