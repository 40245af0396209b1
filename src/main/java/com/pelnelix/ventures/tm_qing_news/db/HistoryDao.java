/*
 * Room queries for read-history rows. Inserting an existing news id replaces its row. Both delete
 * methods return the number of rows removed. queryHistory returns null when no row has that id.
 */
package com.pelnelix.ventures.tm_qing_news.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertHistory(History history);

    @Delete
    int deleteHistory(List<History> histories);

    @Query("DELETE FROM news_history_table")
    int deleteAll();

    @Query("SELECT * FROM news_history_table WHERE news_id=:newsId")
    History queryHistory(long newsId);

    @Query("SELECT * FROM news_history_table order by create_time asc")
    List<History> queryAllByTime();
}
