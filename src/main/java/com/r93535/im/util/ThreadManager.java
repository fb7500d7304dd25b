/*
 * Lazily creates one shared executor for long-running work and hands it out; the synchronized
 * getter makes concurrent first calls build a single pool.
 */
package com.r93535.im.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理
 */
public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();
    private ExecutorService longPool;

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    /**
     * 执行耗时任务（如加载数据）的线程池
     */
    public synchronized ExecutorService createLongPool() {
        if (longPool == null) {
            // Example: 4 cores give 9 threads. Core and maximum sizes are equal and the queue is
            // unbounded, so extra tasks wait in the queue instead of starting more threads.
            int size = Runtime.getRuntime().availableProcessors() * 2 + 1;
            ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "long-pool-" + count.incrementAndGet());
                    // Daemon threads do not keep the process alive, and allowCoreThreadTimeOut
                    // lets idle core threads exit after 30 seconds.
                    thread.setDaemon(true);
                    return thread;
                }
            });
            pool.allowCoreThreadTimeOut(true);
            longPool = pool;
        }
        return longPool;
    }
}
