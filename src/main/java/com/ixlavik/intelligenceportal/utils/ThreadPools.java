/*
 * Provides two shared executors, each fed by its own queue bounded at 30 tasks. One is a general
 * pool of 3 to 5 threads; the other runs database work on a single thread. When a pool's threads
 * are busy and its queue is full, the oldest queued task is dropped to make room for the new one.
 * Thread names carry a counter kept per factory.
 */
package com.ixlavik.intelligenceportal.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工具类
 */
public final class ThreadPools {
	/**
	 * Names threads "AsyncTask #1", "AsyncTask #2" and so on; the AtomicInteger keeps numbers
	 * unique across threads.
	 */
	private static final ThreadFactory asyncThreadFactory = new ThreadFactory() {
		private final AtomicInteger threadCounter = new AtomicInteger(1);

		@Override
		public final Thread newThread(Runnable runnable) {
			return new Thread(runnable, "AsyncTask #"
					+ this.threadCounter.getAndIncrement());
		}
	};

	private static final ThreadFactory dbThreadFactory = new ThreadFactory() {
		private final AtomicInteger threadCounter = new AtomicInteger(1);

		@Override
		public final Thread newThread(Runnable runnable) {
			return new Thread(runnable, "DataBase Operate#"
					+ this.threadCounter.getAndIncrement());
		}
	};

	private static final BlockingQueue<Runnable> asyncQueue = new LinkedBlockingQueue<Runnable>(
			30);
	private static final BlockingQueue<Runnable> dbQueue = new LinkedBlockingQueue<Runnable>(
			30);

	/**
	 * 异步执行线程池
	 */
	public static final Executor asyncExecutor = new ThreadPoolExecutor(3, 5,
			1, TimeUnit.SECONDS, asyncQueue, asyncThreadFactory,
			new ThreadPoolExecutor.DiscardOldestPolicy());

	/**
	 * 数据库操作线程池
	 */
	public static final Executor dbExecutor = new ThreadPoolExecutor(1, 1, 1,
			TimeUnit.SECONDS, dbQueue, dbThreadFactory,
			new ThreadPoolExecutor.DiscardOldestPolicy());

	/**
	 * 清空异步任务队列
	 */
	public static void clearAsyncQueue() {
		// Removes only tasks that have not started; running tasks continue and the database queue
		// is untouched.
		asyncQueue.clear();
	}
}
