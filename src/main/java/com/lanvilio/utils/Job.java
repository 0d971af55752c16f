package com.lanvilio.utils;

/**
 * A named piece of work for ThreadPool: run() in the background, then finish(result) on the main
 * thread, or onCancelled() when the task was cancelled.
 */
public abstract class Job<Result> {
    private final String mName;

    /**
     * The name serves only as toString's result; nothing here requires it to be unique.
     */
    public Job(String name) {
        mName = name;
    }

    public abstract Result run();

    public void finish(Result result) {
    }

    public void onCancelled() {
    }

    @Override
    public String toString() {
        return mName;
    }
}
