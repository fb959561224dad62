/*
 * Keeps two parallel lists in step: the event at index i came from the database row whose id is at
 * index i, so the ids delete exactly the rows that were sent.
 */
package com.lannevel.stat.boxtracker.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次上报的数据：事件和它们在库里的id
 */
public class DataBlock {

    private final List<JSONObject> event = new ArrayList<>();
    private final List<String> eventIds = new ArrayList<>();

    public void add(String id, JSONObject object) {
        eventIds.add(id);
        event.add(object);
    }

    public List<JSONObject> getEvent() {
        return event;
    }

    public List<String> getEventIds() {
        return eventIds;
    }
}
