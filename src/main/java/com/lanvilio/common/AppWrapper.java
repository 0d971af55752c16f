/*
 * Holds the process-wide Application and a main-thread Handler behind a lazily created singleton,
 * so static helpers can read resources and strings and any thread can post work to the UI thread.
 * The init method stores the Application, sets up the permission model factory, then calls
 * onAppCreate on each listener registered so far. A listener added after init is not called. The
 * static getters read the singleton field directly, so getInstance and init must both have run
 * before them.
 */
package com.lanvilio.common;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;

import com.lanvilio.base.util.PermissionHelper;
import com.lanvilio.common.listener.OutInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class AppWrapper {

    private static AppWrapper mInstance;

    private Application mApp;

    /**
     * The lock makes the contains-then-add step in registerAppListener atomic, so one listener is
     * never added twice; the copy-on-write list lets init iterate while another thread registers
     * or unregisters.
     */
    private ReentrantLock mAppLsnrLock = new ReentrantLock();
    private List<OnAppListener> mLsnrs = new CopyOnWriteArrayList<>();

    private Handler mMainHandler;
    private OutInterface mOutInterface;


    private AppWrapper() {
        // Bound to the main Looper, so runnables given to postUiRun and postUiDelayRun run on the
        // UI thread whichever thread posts them.
        mMainHandler = new Handler(Looper.getMainLooper());

    }

    public static synchronized AppWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new AppWrapper();
        }
        return mInstance;
    }

    public synchronized void init(Application app) {
        mApp = app;

        PermissionHelper.PermissionModelFactory.init(mApp);
        for (OnAppListener listener : mLsnrs) {
            listener.onAppCreate();
        }
    }

    public static Application getApp() {
        return mInstance.mApp;
    }

    public static Resources getResources() {
        return mInstance.mApp.getResources();
    }

    public static String getString(@StringRes int resId) {
        return mInstance.mApp.getString(resId);
    }

    public static String getString(@StringRes int resId, Object... args) {
        return mInstance.mApp.getString(resId, args);
    }

    public void registerAppListener(OnAppListener listener) {
        mAppLsnrLock.lock();
        try {
            if (!mLsnrs.contains(listener)) {
                mLsnrs.add(listener);
            }
        } finally {
            mAppLsnrLock.unlock();
        }
    }

    public void unregisterAppListener(OnAppListener listener) {
        mAppLsnrLock.lock();
        try {
            mLsnrs.remove(listener);
        } finally {
            mAppLsnrLock.unlock();
        }
    }

    public void postUiRun(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public void postUiDelayRun(Runnable runnable, long delayMs) {
        mMainHandler.postDelayed(runnable, delayMs);
    }

    public interface OnAppListener {
        void onAppCreate();
    }

    /**
     * Never returns null: with no implementation set, an empty anonymous OutInterface is created
     * once and kept until setOutInterface replaces it.
     */
    public OutInterface getOutInterface() {
        if (mOutInterface == null) {
            mOutInterface = new OutInterface() {
            };
        }
        return mOutInterface;
    }

    public void setOutInterface(OutInterface outInterface) {
        mOutInterface = outInterface;
    }
}
