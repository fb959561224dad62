/*
 * Wraps the events table of the database that DatabaseInitializer opens: rows go in as JSON text,
 * come back oldest first keyed by id, and are removed by id. DatabaseInitializer.initialize must
 * run before init, because init takes the writable database from that instance, and db stays null
 * until init runs.
 */
package com.lannevel.stat.boxtracker.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件表的读写，init之后可用
 */
public class DatabaseHelper {

    private static final DatabaseHelper INSTANCE = new DatabaseHelper();

    private SQLiteDatabase db;

    public static DatabaseHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        db = DatabaseInitializer.get().getWritableDatabase();
    }

    public void insert(String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        db.insert(DatabaseInitializer.TABLE_EVENTS, null, values);
    }

    public long count() {
        return DatabaseUtils.queryNumEntries(db, DatabaseInitializer.TABLE_EVENTS);
    }

    /**
     * 最早的limit条，id -> data
     */
    public Map<String, String> query(int limit) {
        // A LinkedHashMap keeps the cursor's order, so callers iterate the events oldest first.
        Map<String, String> rows = new LinkedHashMap<>();
        // Ordering by the AUTOINCREMENT _id, which only rises, returns the oldest rows first, and
        // the limit caps the count: a limit of 50 yields at most 50 rows.
        Cursor cursor = db.query(DatabaseInitializer.TABLE_EVENTS, new String[]{"_id", "data"},
                null, null, null, null, "_id", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return rows;
    }

    public void delete(List<String> ids) {
        for (String id : ids) {
            // Runs one delete per id; an id that matches no row deletes nothing.
            db.delete(DatabaseInitializer.TABLE_EVENTS, "_id = ?", new String[]{id});
        }
    }
}
