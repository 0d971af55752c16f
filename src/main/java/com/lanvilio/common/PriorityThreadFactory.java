package com.lanvilio.common;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the named threads of ThreadPool, each running at the given Android thread priority.
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final String mName;
    private final int mPriority;
    private final AtomicInteger mNumber = new AtomicInteger();

    public PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    public String getName() {
        return mName;
    }

    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Process.setThreadPriority without a thread id applies to the calling thread, so
                // it has to run here inside the new thread, not in newThread.
                Process.setThreadPriority(mPriority);
                r.run();
            }
        }, mName + "-" + mNumber.getAndIncrement());
    }
}
