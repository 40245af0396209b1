/*
 * Implements HistoryDao over news_history_table, whose rows hold a news id and a creation time.
 * The constructor builds three reusable write statements: an insert that replaces conflicting
 * rows, a delete by news id, and a delete of every row. Each write method wraps its statement in a
 * transaction on the shared RoomDatabase. The two queries take a pooled RoomSQLiteQuery, map
 * cursor columns by name into History objects, and close the cursor and release the query in
 * finally.
 */
package com.pelnelix.ventures.tm_qing_news.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfHistory;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistory = new EntityInsertionAdapter<History>(__db) {
      @Override
      public String createQuery() {
        // On a constraint conflict the existing row is removed and this one inserted, so inserting
        // a repeated entry does not throw.
        return "INSERT OR REPLACE INTO `news_history_table`(`news_id`,`create_time`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, History value) {
        // Placeholders are 1-based and follow the column order of the query above.
        stmt.bindLong(1, value.newsId);
        stmt.bindLong(2, value.createTime);
      }
    };
    this.__deletionAdapterOfHistory = new EntityDeletionOrUpdateAdapter<History>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `news_history_table` WHERE `news_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, History value) {
        // Only newsId is bound, so rows match by id alone and createTime is ignored.
        stmt.bindLong(1, value.newsId);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM news_history_table";
        return _query;
      }
    };
  }

  @Override
  public void insertHistory(History history) {
    // setTransactionSuccessful is reached only if the insert returns normally. If the insert
    // throws, endTransaction in finally rolls the transaction back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistory.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteHistory(List<History> histories) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple deletes once per History and sums the affected rows, so ids not in the
      // table add 0. The whole batch commits or rolls back together.
      _total +=__deletionAdapterOfHistory.handleMultiple(histories);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it returns to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public History queryHistory(long newsId) {
    final String _sql = "SELECT * FROM news_history_table WHERE news_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, newsId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfNewsId = _cursor.getColumnIndexOrThrow("news_id");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final History _result;
      // Only the first row is read. With no match the method returns null, not an empty History.
      if(_cursor.moveToFirst()) {
        _result = new History();
        _result.newsId = _cursor.getLong(_cursorIndexOfNewsId);
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<History> queryAllByTime() {
    // Ascending create_time puts the oldest rows first, which HistoryHelper relies on when it
    // trims from the front of the list.
    final String _sql = "SELECT * FROM news_history_table order by create_time asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfNewsId = _cursor.getColumnIndexOrThrow("news_id");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      // An empty table yields an empty list rather than null.
      final List<History> _result = new ArrayList<History>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final History _item;
        _item = new History();
        _item.newsId = _cursor.getLong(_cursorIndexOfNewsId);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
