/*
 * Provides two shared thread pools. The worker pool uses a bounded queue. The second pool has one
 * thread and an unbounded queue, so database tasks run one at a time in the order they were
 * submitted.
 */
package com.gardetia.smartcity.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步执行
 */

public final class AsyncExecutors {

    /**
     * The counter is atomic because the pool may create threads from several submitting threads at
     * once. Thread names run "AsyncTask #1", "#2" and so on.
     */
    private static final ThreadFactory workerThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + threadCount.getAndIncrement());
        }
    };


    private static final ThreadFactory dbThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "DataBase Operate#" + threadCount.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> workerQueue = new LinkedBlockingQueue<>(30);

    private static final BlockingQueue<Runnable> dbQueue = new LinkedBlockingQueue<>();

    /**
     * 任务线程池
     */
    public static final Executor workerExecutor = new ThreadPoolExecutor(3, 5, 1,
            TimeUnit.SECONDS, workerQueue, workerThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * 数据库操作线程池。只容许单一线程
     */
    public static final Executor dbExecutor = new ThreadPoolExecutor(1, 1, 1,
            TimeUnit.SECONDS, dbQueue, dbThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());


    public static void trimWorkerQueue() {
        if (workerQueue.size() > 30) {
            workerQueue.clear();
        }
    }

}
