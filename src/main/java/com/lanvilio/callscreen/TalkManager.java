/*
 * Acts as a process-wide singleton front for the call screen, passing logging, member invites,
 * sharing, key and button handling, float-window clicks and missed-call notification clicks to an
 * ExternalInterface supplied by the host. When no interface is set, each call is skipped, returns
 * null or false, or builds a default delegate. Configuration and resources live in static fields,
 * so initCfg and initResource replace them for every caller. Talk events are posted to the main
 * looper, so the interface receives them on the UI thread whatever thread posts them. initCfg also
 * creates the TelephoneManager singleton on the main thread and picks the push service for the
 * device.
 */
package com.lanvilio.callscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.lanvilio.base.dialog.YlDrawerDialog;
import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.base.util.DeviceUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.data.TalkResource;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.callscreen.member.ConfMemberFragment;
import com.lanvilio.callscreen.member.DefaultMeetingControlDelegate;
import com.lanvilio.callscreen.member.IMeetingControlDelegate;
import com.lanvilio.callscreen.ringbell.DefaultRingBellDelegate;
import com.lanvilio.callscreen.ringbell.IRingBellDelegate;
import com.lanvilio.callscreen.ringbell.IncomeOutgoFragment;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.push.OnPushReceiverListener;
import com.lanvilio.push.YLPushManager;

import nortaDex.YMSConferenceAPI;

/**
 * 管理对外接口的总类
 */
public class TalkManager {

    private final static String TAG = "TalkManager";
    /**
     * Severity levels that print hands unchanged to ExternalInterface.print; within this class
     * only LOG_LEVEL_WARN is used, by getCfg.
     */
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_ASSERT = 5;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static TalkManager mInstance;

    private ExternalInterface mExtInterface;
    private Handler mMainHandler;

    /**
     * Starts as a default TalkConfigure, and initCfg only ever stores a non-null value, so getCfg
     * never returns null.
     */
    private static TalkConfigure mCfg = new TalkConfigure();

    private static TalkResource mRes = new TalkResource();

    /**
     * Set to true only when initCfg receives a non-null config, and never reset; getCfg uses it
     * only to decide whether to log a warning.
     */
    private static boolean mIsInit = false;

    private TalkManager() {
        // Bound to the main looper rather than the calling thread's, so postTalkEvent delivers on
        // the UI thread even if getInstance is first called from a worker thread.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that two threads calling this for the first time still create only one
     * instance.
     */
    public synchronized static TalkManager getInstance() {
        if (mInstance == null) {
            mInstance = new TalkManager();
        }
        return mInstance;
    }

    public void setExtInterface(ExternalInterface extInterface) {
        mExtInterface = extInterface;
    }

    public void print(int level, String tag, String msg) {
        if (mExtInterface != null) {
            mExtInterface.print(level, tag, msg);
        }
    }

    public void inviteMember(FragmentManager fm, final OnInviteListener listener) {
        if (mExtInterface != null) {
            // When updateSession returns null, the invite stops after a log line and the listener
            // is not handed on, so it gets no callback from this path.
            CallSession callSession = CallManager.getInstance().updateSession();
            if (callSession == null) {
                YLog.i(TAG, "error inviteMember callsession is null!");
                return;
            }

            // The member list for the session's id goes to the host together with the listener and
            // fragment manager.
            String[] cfgIds = YMSConferenceAPI.getMemberList(callSession.getId());

            mExtInterface.inviteMember(fm, listener, cfgIds);
        }
    }

    public void postTalkEvent(final int event, final Bundle bundle) {
        // mExtInterface is read when the runnable runs, not when it is posted, so an interface set
        // in between still receives the event; if none is set by then, the event is dropped.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mExtInterface != null) {
                    mExtInterface.onTalkEvent(event, bundle);
                }
            }
        });

    }

    public void initCfg(TalkConfigure cfg) {
        if (cfg != null) {
            mCfg = cfg;

            // Creating the TelephoneManager singleton registers its call-state listener; posting
            // this to the main looper keeps that construction on the UI thread even when initCfg
            // is called from another thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TelephoneManager.getInstance();
                }
            });

            mIsInit = true;
        }
        //注册推送
        if (DeviceUtil.isHuaWei()) {
            YLPushManager.getInstance().setService(OnPushReceiverListener.SERVICE.HuaWei);
        } else {
            YLPushManager.getInstance().setService(OnPushReceiverListener.SERVICE.XiaoMi);
        }

    }

    public void initResource(TalkResource res) {
        if (res != null) {
            mRes = res;
        }
    }

    /**
     * initResource never stores null, so in practice this returns the last non-null resource set
     * or the default created at class load.
     */
    public static TalkResource getRes() {
        if (mRes == null) {
            mRes = new TalkResource();
        }
        return mRes;
    }

    public static TalkConfigure getCfg() {
        // A missing initCfg only produces a warning, and callers still receive the default
        // configuration.
        if (!mIsInit) {
            TalkManager.getInstance().print(LOG_LEVEL_WARN, TAG, "TalkConfigure is not init!");
        }
        return mCfg;
    }

    public void sendShareMessage(Activity activity, String name, ConferenceInfo conferenceInfo) {
        if (mExtInterface != null) {
            mExtInterface.sendShareMessage(activity, name, conferenceInfo);
        }
    }


    /**
     * Returns null when no external interface is set, so callers must handle a missing share text.
     */
    public String getShareContent(Activity activity, ConferenceInfo conferenceInfo) {
        if (mExtInterface != null) {
            return mExtInterface.getShareContent(activity, conferenceInfo);
        }
        return null;
    }

    /**
     * Returning false when no interface is set reports the key as not consumed, so normal key
     * handling goes on.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (mExtInterface != null) {
            return mExtInterface.onKey(v, keyCode, event);
        }
        return false;
    }


    /**
     * Forwarded to onTrafficButtonClick on the interface; false means the click was not handled.
     */
    public boolean onButtonClick(ID buttonId, View buttonTheme, YlDrawerDialog dialog) {
        if (mExtInterface != null) {
            return mExtInterface.onTrafficButtonClick(buttonId, buttonTheme, dialog);
        }
        return false;
    }

    /**
     * The host may supply its own ring delegate; otherwise a DefaultRingBellDelegate is built from
     * the same fragment and direction flag.
     */
    public IRingBellDelegate getRingBellDelegate(IncomeOutgoFragment fragment, boolean isOut) {
        if (mExtInterface != null) {
            return mExtInterface.getRingBellDelegate(fragment, isOut);
        } else {
            return new DefaultRingBellDelegate(fragment, isOut);
        }
    }

    /**
     * Falls back to DefaultMeetingControlDelegate when no interface is set.
     */
    public IMeetingControlDelegate getMeetingControlDelegate(ConfMemberFragment fragment) {
        if (mExtInterface != null) {
            return mExtInterface.getMeetingControlDelegate(fragment);
        } else {
            return new DefaultMeetingControlDelegate(fragment);
        }

    }


    public void onClickFloatWin(Context activity) {
        if (mExtInterface != null) {
            mExtInterface.onClickFloatWin(activity);
        }
    }


    public void onClickMissCallPushNotify(Activity activity) {
        if (mExtInterface != null) {
            mExtInterface.onClickMissCallPushNotify(activity);
        }
    }
}
