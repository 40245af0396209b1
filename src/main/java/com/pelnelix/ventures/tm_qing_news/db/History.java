/*
 * Room row for one read news item, keyed by news id, with a timestamp that queryAllByTime sorts
 * by.
 */
package com.pelnelix.ventures.tm_qing_news.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 已读资讯记录
 */
@Entity(tableName = "news_history_table")
public class History {

    @PrimaryKey
    @ColumnInfo(name = "news_id")
    public long newsId;

    @ColumnInfo(name = "create_time")
    public long createTime;

    public History() {
    }
}
