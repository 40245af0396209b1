/*
 * Process-wide holder of the one Room history database. init builds it once from the application
 * context under double-checked locking; getInstance then hands it out. getInstance returns null
 * until init has run.
 */
package com.pelnelix.ventures.tm_qing_news.db;

import android.content.Context;

import androidx.room.Room;

/**
 * 数据库管理
 */
public class DatabaseManger {

    private static final String DB_NAME = "tm_qing_news_history.db";
    /**
     * volatile makes the unsynchronized null check in init see a fully built instance.
     */
    private static volatile DatabaseManger sInstance;

    private final HistoryDatabase mDatabase;

    private DatabaseManger(Context context) {
        // HistoryHelper.getAllHistory reads on the caller's thread
        mDatabase = Room.databaseBuilder(context.getApplicationContext(), HistoryDatabase.class, DB_NAME)
                .allowMainThreadQueries()
                .build();
    }

    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (DatabaseManger.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseManger(context);
                }
            }
        }
    }

    public static DatabaseManger getInstance() {
        return sInstance;
    }

    public HistoryDao getHistoryDao() {
        return mDatabase.historyDao();
    }
}
