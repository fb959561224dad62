/*
 * Creates and opens the event database through SQLiteOpenHelper. initialize stores one helper
 * built on the application context, and get hands that helper to DatabaseHelper. Schema version 1
 * holds a single table of autoincrement ids and non-null JSON text.
 */
package com.lannevel.stat.boxtracker.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 事件库的建表，BoxTracker.init时创建
 */
public class DatabaseInitializer extends SQLiteOpenHelper {

    static final String TABLE_EVENTS = "events";
    private static final String DB_NAME = "box_tracker.db";
    private static final int DB_VERSION = 1;

    /**
     * Stays null until initialize runs, so get returns null before then.
     */
    private static DatabaseInitializer instance;

    private DatabaseInitializer(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized void initialize(Context context) {
        // Each call replaces the stored helper with a new one.
        instance = new DatabaseInitializer(context.getApplicationContext());
    }

    static synchronized DatabaseInitializer get() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, and every unsent event with it, before recreating the table
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        onCreate(db);
    }
}
