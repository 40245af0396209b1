/*
 * Implements HistoryDatabase for Room. It builds the SQLite open helper, whose callback creates or
 * drops the single news_history_table, and sets up an invalidation tracker for that table. It also
 * lazily creates one shared HistoryDao_Impl for all callers.
 */
package com.pelnelix.ventures.tm_qing_news.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * What room-compiler would generate for HistoryDatabase (Room.databaseBuilder loads it by name);
 * written by hand because the build keeps room-compiler off next to the checked-in HistoryDao_Impl.
 */
public final class HistoryDatabase_Impl extends HistoryDatabase {
  /**
   * volatile lets the unlocked fast path in historyDao see a fully constructed DAO.
   */
  private volatile HistoryDao _historyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must equal the @Database version. The two strings after the delegate are
    // the schema identity that RoomOpenHelper records and compares when the database is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Both columns are NOT NULL because History stores them as primitive longs; news_id is the
        // primary key, which the REPLACE insert relies on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `news_history_table` (`news_id` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`news_id`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room calls this when it has to rebuild the schema destructively.
        _db.execSQL("DROP TABLE IF EXISTS `news_history_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection for RoomDatabase, then starts invalidation tracking on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Reports the schema as valid without inspecting the existing table.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "news_history_table_v1", "news_history_table_v1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory creates the actual helper; Room's builder uses the framework SQLite
    // one by default.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No views or shadow tables exist, so both maps are empty; only news_history_table is tracked
    // for changes.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "news_history_table");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, as DatabaseManger
    // does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the delete throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls the transaction back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `news_history_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public HistoryDao historyDao() {
    // Lock-free fast path once the DAO exists; the synchronized block below creates it at most
    // once.
    if (_historyDao != null) {
      return _historyDao;
    }
    synchronized (this) {
      if (_historyDao == null) {
        _historyDao = new HistoryDao_Impl(this);
      }
      return _historyDao;
    }
  }
}
