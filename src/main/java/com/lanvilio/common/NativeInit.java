/*
 * Runs a one-time startup of the native talk layer and relays its finish and error callbacks to
 * registered Java listeners. startInit lets only the first call through, installs the native
 * callback object, then calls JavaInterface Init with the main handler. On finish, the callback
 * sets the inited flag, applies settings, notifies listeners and initializes NotifyManager. On
 * error, it sets the error flag and notifies listeners. The flags and listener list are shared
 * static state guarded by the class lock.
 */
package com.lanvilio.common;

import android.os.Build;
import android.os.Handler;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.SipProfile;
import com.lanvilio.utils.LogicUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nortaDex.JavaInterface;
import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;

public class NativeInit
{
    /**
     * Copy-on-write lets the callbacks iterate while listeners change, and registerListener skips
     * duplicates, so each listener is held at most once.
     */
    private static List<NativeInitListener> mOutterLsnrs = new CopyOnWriteArrayList<NativeInitListener>();
    private static boolean mInited;
    /**
     * Set once and never cleared, so every later startInit call returns early.
     */
    private static boolean mInitStarted;
    private static boolean mIsNativeError;
    protected static final String TAG = "NativeInit";
    public static final String TAG_NATIVE_INIT = "native init time";

    public interface NativeInitListener
    {
        public void onInitFinish();

        public void onNativeError(int error);
    }

    /**
     * Both callbacks catch every Exception and only log it, so an exception in one listener skips
     * the listeners after it.
     */
    private static TalkLogicEvent.NativeInitEvent mLsnr = new TalkLogicEvent.NativeInitEvent()
    {
        @Override
        public final void OnInitFinish()
        {
            try
            {
                YLog.i(TAG, "OnInitFinish");
                synchronized (NativeInit.class)
                {
                    mInited = true;
                }
                SettingsManager.getInstance().update3GNetworkState();
                String version = LogicUtils.getAppVersionName(AppWrapper.getApp());
                SettingsManager.getInstance().setUserAgentVersion(version);
                SettingsManager.getInstance().setLanguage(JavaInterface.getLanguageType());
                ScheduleManager.getInstance().setConfShareParam(null);
                // Devices without UDP support fall back to another SIP transport
                if (SettingsManager.getInstance().isNotSupportUdpDev(Build.MODEL))
                {
                    SipProfile sp = SettingsManager.getInstance().getSipProfile(0);
                    // Profile 0 is read, changed and written back, so the new transport value is
                    // stored through setSipProfile.
                    sp.transPort = 1;
                    SettingsManager.getInstance().setSipProfile(0, sp);
                }
                synchronized (NativeInit.class)
                {
                    // Listeners run while holding the class lock, so one that blocks also stalls
                    // isInited, registerListener and the other synchronized methods.
                    for (NativeInitListener lsnr: mOutterLsnrs)
                    {
                        lsnr.onInitFinish();
                    }
                }
                // Runs after the listeners and is skipped if any earlier step throws.
                NotifyManager.init();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                YLog.e(TAG, "OnInitFinish exception:" + e.getLocalizedMessage());
            }
        }

        @Override
        public final void OnNativeError(int error)
        {
            try
            {
                YLog.i(TAG, "OnNativeError");
                synchronized (NativeInit.class)
                {
                    mIsNativeError = true;
                    for (NativeInitListener lsnr: mOutterLsnrs)
                    {
                        lsnr.onNativeError(error);
                    }
               }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                YLog.e(TAG, "OnNativeError exception:" + e.getLocalizedMessage());
            }
        }
    };

    public synchronized static void startListen()
    {
        TalkListenerManager.setNativeInitEventListener(mLsnr);
    }

    public synchronized static boolean isInited()
    {
        return mInited;
    }

    public static void startInit(Handler mainHandler)
    {
        synchronized (NativeInit.class)
        {
            // The check and set share one lock so concurrent callers start init once; the
            // remaining steps run outside the lock.
            if (mInitStarted)
            {
                return;
            }
            mInitStarted = true;
        }
        YLog.i(TAG, "start native init");
        PerformanceTrack.startTrack(TAG_NATIVE_INIT);
        // Installs the callback before Init, so the native layer has somewhere to report.
        startListen();
        CallManager.getInstance();
        JavaInterface.getInstance().Init(AppWrapper.getApp(), mainHandler);
        PerformanceTrack.endTrack(TAG_NATIVE_INIT);
    }

    public synchronized static void registerListener(NativeInitListener lsnr)
    {
        if (!mOutterLsnrs.contains(lsnr))
        {
            mOutterLsnrs.add(lsnr);
        }
    }

    public synchronized static void unregisterListener(NativeInitListener lsnr)
    {
        mOutterLsnrs.remove(lsnr);
    }

    public synchronized static boolean isNativeError()
    {
        return mIsNativeError;
    }
}
