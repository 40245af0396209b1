/*
 * Thread factory that names threads with a fixed prefix and a shared counter starting at 1:
 * tm_news_db_1, tm_news_db_2, and so on.
 */
package com.pelnelix.ventures.tm_qing_news.db;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DBThreadFactory implements ThreadFactory {

    private final AtomicInteger mCount = new AtomicInteger(1);

    public DBThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "tm_news_db_" + mCount.getAndIncrement());
    }
}
