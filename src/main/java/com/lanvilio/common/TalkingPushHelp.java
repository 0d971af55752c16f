/*
 * Stores a call id that arrives by push and hands it to LogicInterface.setRegisterAccount once the
 * native layer is initialised and the cloud profile reports state 2. onMessageReceiver and
 * onNotificationClick save the id together with its state. setRegisterAccount only uses an id
 * whose state is "0", then clears it and sets the state to "1". A push message triggers an attempt
 * straight away. A later attempt runs when SettingsManager reports account 1 reaching state 2.
 * Separately, token details kept by saveTokenInfo are passed to the native layer by bindTalkPush
 * on two device makers.
 */
package com.lanvilio.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvilio.base.util.DeviceUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.common.data.PushTalkData;

import nortaDex.LogicInterface;

public class TalkingPushHelp implements SettingsManager.AccountStateListener {
    private static final String TAG = "TalkingPushHelp";
    private static TalkingPushHelp mInstance;
    private String mLastCallId = "";
    // state=0存储推送id，state=1表示已经使用
    private String mLastState = "0";
    /**
     * Notify id from the last state-"0" push message; getLastNotifyId reads and clears it, so 0
     * means nothing is pending.
     */
    private int mLastNotifyId = 0;

    private String token = "";
    private String version = "";
    private String platform = "";
    private boolean isDebug = true;
    private Handler mHandler;

    private TalkingPushHelp() {
        mHandler = new Handler(Looper.getMainLooper());
        // Because the instance registers itself here, every account state change reaches
        // onAccountStateChanged, which is the retry path for a stored call id.
        SettingsManager.getInstance().registerAccountListener(this);
    }

    public static synchronized TalkingPushHelp getInstance() {
        if (mInstance == null) {
            mInstance = new TalkingPushHelp();
        }
        return mInstance;
    }

    public void onNotificationClick(String notificationInfo) {
        PushTalkData pushData = PushTalkData.create(notificationInfo);
        // Notification payloads are dropped when they can't be parsed, have no content or have no
        // call id.
        if (pushData == null || pushData.getContent() == null || TextUtils.isEmpty(pushData.getCallid())) {
            return;
        }

        // 进程已起时不记录
        if (NativeInit.isInited()) {
            return;
        }
        // Unlike onMessageReceiver, this stores whatever state the payload carries and makes no
        // registration attempt; the id waits for an account state callback.
        getInstance().setLastCallId(pushData.getCallid(), pushData.getState());
    }

    public void onMessageReceiver(String message) {
        PushTalkData pushData = PushTalkData.create(message);
        // Some messages carry the real push inside content: when the outer payload has no call id
        // but has content, that content is parsed once more and used instead.
        if ((pushData != null) && TextUtils.isEmpty(pushData.getCallid()) && !TextUtils.isEmpty(pushData.getContent())){
            pushData = PushTalkData.create(pushData.getContent());
        }
        if (pushData != null && !TextUtils.isEmpty(pushData.getCallid())) {
            // Only state "0" is stored, so a push whose id was already marked as used does not
            // overwrite or replay the pending one.
            if ("0".equals(pushData.getState())) {
                YLog.i(TAG, "onMessageReceiver setRegisterAccount callId = "
                        + pushData.getCallid() + ",state = " + pushData.getState());
                setLastCallId(pushData.getCallid(), pushData.getState());
                // A notify id of 0 keeps the previous value rather than clearing it.
                if (pushData.getNotifyId() != 0) {
                    mLastNotifyId = pushData.getNotifyId();
                }
                // If the native layer is not up or SIP is offline, this attempt returns early and
                // the stored id stays pending for onAccountStateChanged.
                setRegisterAccount();
            }
        }
    }

    public int getLastNotifyId() {
        // Read-and-clear: a second call returns 0 until another push sets the id again.
        int lastId = mLastNotifyId;
        mLastNotifyId = 0;
        return lastId;
    }

    public void saveTokenInfo(String token, String version, String platform, boolean isDebug) {
        this.token = token;
        this.version = version;
        this.platform = platform;
        this.isDebug = isDebug;
    }

    public void bindTalkPush() {
        // saveTokenInfo must have been called with a non-empty token first, or nothing is sent.
        if (TextUtils.isEmpty(token)) {
            YLog.e(TAG, "bindTalkPush error token is null!");
            return;
        }
        if (DeviceUtil.isHuaWei() || DeviceUtil.isXiaoMi()) {
            // The token is only pushed once the native layer is initialised; otherwise it is just
            // logged and not retried here.
            if (NativeInit.isInited()) {
                String packageName = AppWrapper.getApp().getPackageName();
                YLog.i("PushHelper", "setDevicePushInfo AppVersion " + version
                        + " , platform " + platform
                        + ",debug " + false
                        + ",token " + token);
                LogicInterface.setDeviceToken(token, version, platform, isDebug);
                LogicInterface.setAppBundleId(packageName);
            } else {
                YLog.e(TAG, "bindTalkPush NativeInit false");
		}
	}
}

    public void unBindTalkPush() {

	}

    public void setLastCallId(String callId, String state) {
        mLastCallId = callId;
        mLastState = state;
    }

    @Override
    public void onAccountStateChanged(int accountId, int regState, int reasonCode) {
        // State 2 for account 1 matches the cloud profile state that setRegisterAccount requires.
        // The attempt is posted to the main-looper handler rather than run on the callback's
        // thread.
        if (accountId == 1
                && regState == 2) {//move to ui thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    YLog.i(TAG, "onAccountStateChanged setRegisterAccount callId = "
                            + mLastCallId + "," + mLastState);
                    setRegisterAccount();
                }
            });

        }
    }

    @Override
    public void onAccountNatInfoChaned(int accountId, int natType) {

    }

    private void setRegisterAccount() {
        // state = 0，表示推送中的记录尚未使用，此时进行注册，state = 1表示已经使用过一次了，不再重新注册
        if (!"0".equals(mLastState)) {
            return;
        }
        // 防止 mLastCallId 为空
        if (mLastCallId == null) {
            mLastCallId = "";
        }

        // 进程未起
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "setRegisterAccount NativeInit false");
            return;
        }

        // sip 账号未登录
        CloudProfile cloudProfile = SettingsManager.getInstance().getCloudProfile();
        if ((cloudProfile == null) || cloudProfile.state != 2) {
            YLog.e(TAG, "setRegisterAccount SIP offline");
            return;
        }

        YLog.i(TAG, "push last call id : " + mLastCallId);
        // The id is cleared and the state set to "1" only after the hand-off, so later callbacks
        // stop at the first check until a new state-"0" push arrives.
        LogicInterface.setRegisterAccount(mLastCallId);
        mLastCallId = "";
        mLastState = "1";
    }
}
