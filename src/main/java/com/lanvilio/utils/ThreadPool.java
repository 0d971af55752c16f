/*
 * Runs Job objects in the background by wrapping each one in an AsyncTask. Each task runs on one
 * of two executors built once in the static block. One is a bounded background-priority pool for
 * general work. The other is a single foreground-priority thread that runs its jobs one at a time
 * in submission order. The wrapper calls job.run on a worker thread, then job.finish with the
 * result unless the task was cancelled, in which case job.onCancelled runs instead.
 */
package com.lanvilio.utils;

import android.os.AsyncTask;
import android.os.Process;
import android.support.annotation.NonNull;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.PriorityThreadFactory;
import com.lanvilio.yealinkservice.BuildConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池，用来执行包装好的任务 Job
 * 
 */
public class ThreadPool {

    private static final String TAG = "ThreadPool";
    private static final int COMMON_KEEP_ALIVE_TIME = 10;

    /**
     * Kept as a field so post can log its size and destroy can clear it; it holds at most 128
     * waiting jobs.
     */
    private static LinkedBlockingQueue<Runnable> mCommonJobQueue;

    private static Executor mExecutor;
    private static Executor mSingleExecutor;
    /**
     * The thread pool executor
     */
    static {

        int mCpuCount = Runtime.getRuntime().availableProcessors();
        // On a 4-core device the pool keeps 5 core threads and grows to at most 9. Extra threads
        // start only once the queue is full and stop after 10 idle seconds.
        int CORE_POOL_SIZE = mCpuCount + 1;

        YLog.d(TAG, "CORE_POOL_SIZE = " + CORE_POOL_SIZE);
        // A rejected job is logged and dropped without running. The cast holds because this pool
        // is built with a PriorityThreadFactory.
        RejectedExecutionHandler handler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                YLog.e(TAG, "rejectedExecution = " + r.toString() + ",Executor = "
                        + ((PriorityThreadFactory) executor.getThreadFactory()).getName());
            }
        };
        mCommonJobQueue = new LinkedBlockingQueue<Runnable>(128);

        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, mCpuCount * 2 + 1, COMMON_KEEP_ALIVE_TIME, TimeUnit.SECONDS, mCommonJobQueue, new PriorityThreadFactory(
                "Logic-Job", Process.THREAD_PRIORITY_BACKGROUND), handler);
        mSingleExecutor = Executors.newSingleThreadExecutor(new PriorityThreadFactory("Single-Job", Process.THREAD_PRIORITY_FOREGROUND));

    }

    private ThreadPool() {
    }

    /**
     * 提交任务到单线程池中去
     */
    public static <Result> AsyncTask<Void, Integer, Result> postSingleJob(@NonNull Job<Result> job) {
        return post(job, mSingleExecutor);
    }

    /**
     * 提交任务到公共线程池中去
     */
    public static <Result> AsyncTask<Void, Integer, Result> post(@NonNull Job<Result> job) {
        return post(job, mExecutor);
    }

    public static <Result> AsyncTask<Void, Integer, Result> post(@NonNull final Job<Result> job, Executor executor) {
        YLog.i(TAG, "job post : " + job.toString());
        AsyncTask<Void, Integer, Result> asyncTask = new AsyncTask<Void, Integer, Result>() {

            private long currentTick = System.currentTimeMillis();

            @Override
            protected Result doInBackground(Void[] params) {
                PerformanceTrack.startTrack(job.toString()+"_" + currentTick);
                // A cancel that lands before the worker starts skips the job and returns null.
                if (isCancelled()) {
                    YLog.i(TAG, job.toString() + " doInBackground ---logic task had cancel !" + job.hashCode());
                    return null;
                }
                return job.run();
            }

            @Override
            protected void onCancelled() {
                job.onCancelled();
            }

            @Override
            protected void onPostExecute(Result result) {
                // The track key joins the job text with the creation time, matching the key used
                // to start tracking.
                PerformanceTrack.endTrack(job.toString()+"_" + currentTick);
                if (!isCancelled()) {
                    YLog.i(TAG, job.toString() + " finish");
                    job.finish(result);
                } else {
                    YLog.i(TAG, job.toString()+currentTick + " task cancel ");
                }
            }

        };
        asyncTask.executeOnExecutor(executor);
        if (BuildConfig.DEBUG) {
            YLog.i(TAG, "CommonJobQueue Size " + mCommonJobQueue.size());
        }
        return asyncTask;
    }

    public static void destroy() {
        // Only waiting jobs in the common queue are dropped; running jobs and the single executor
        // are untouched, and both pools stay usable.
        mCommonJobQueue.clear();
    }
}
