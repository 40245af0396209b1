/*
 * Room database at schema version 1 with a single History table and its DAO.
 */
package com.pelnelix.ventures.tm_qing_news.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {History.class}, version = 1, exportSchema = false)
public abstract class HistoryDatabase extends RoomDatabase {

    public abstract HistoryDao historyDao();
}
