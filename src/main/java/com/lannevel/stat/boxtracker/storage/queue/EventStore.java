/*
 * Reads pending events back out of the table. poll parses up to one batch of the oldest stored
 * JSON rows into a DataBlock that keeps each row's id. init must run first, since helper is null
 * until then.
 */
package com.lannevel.stat.boxtracker.storage.queue;

import com.alibaba.fastjson.JSON;
import com.lannevel.stat.boxtracker.dispatch.BoxTracker;
import com.lannevel.stat.boxtracker.model.DataBlock;
import com.lannevel.stat.boxtracker.storage.db.DatabaseHelper;

import java.util.Map;

/**
 * 读取端：取出待上报的事件，每次最多一批（BoxTracker.getBatchSize）
 */
public class EventStore {

    private static DatabaseHelper helper;

    public static void init() {
        helper = DatabaseHelper.getInstance();
    }

    public static long count() {
        return helper.count();
    }

    public static DataBlock poll() {
        DataBlock block = new DataBlock();
        for (Map.Entry<String, String> row : helper.query(BoxTracker.getBatchSize()).entrySet()) {
            block.add(row.getKey(), JSON.parseObject(row.getValue()));
        }
        // An empty table gives an empty block, not null.
        return block;
    }
}
