/*
 * Creates named daemon threads for uploads; each thread lowers its own priority to background
 * before running its task.
 */
package com.pelnelix.ventures.devkit.oos;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上传线程：名为 namePrefix-序号，后台优先级，不阻止进程退出。
 */
public class OosThreadFactory implements ThreadFactory {

    private final AtomicInteger mCount = new AtomicInteger(1);
    private final String mNamePrefix;

    public OosThreadFactory(String namePrefix) {
        mNamePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(() -> {
            // Set inside the thread because setThreadPriority applies to the calling thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            r.run();
        }, mNamePrefix + "-" + mCount.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
