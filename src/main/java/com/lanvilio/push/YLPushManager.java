package com.lanvilio.push;

import com.lanvilio.base.util.YLog;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.TalkingPushHelp;
import com.lanvilio.utils.LogicUtils;
import com.lanvilio.yealinkservice.BuildConfig;

/**
 * Receives what the device's push service delivers (the Huawei and Xiaomi receivers) and hands it
 * to TalkingPushHelp: call pushes, notification clicks, and the push token, which is bound to the
 * engine. Only the service selected with setService is listened to.
 */
public class YLPushManager {
    private static final String TAG = "YLPushManager";
    /**
     * Built when the class loads, so getInstance needs no lock.
     */
    private static final YLPushManager INSTANCE = new YLPushManager();

    /**
     * null until setService. While it is null every message, click and token is dropped, since no
     * service equals null.
     */
    private OnPushReceiverListener.SERVICE mService;

    public static YLPushManager getInstance() {
        return INSTANCE;
    }

    public void setService(OnPushReceiverListener.SERVICE service) {
        YLog.i(TAG, "setService " + service);
        mService = service;
    }

    public void onMessageReceiver(OnPushReceiverListener.SERVICE service, String title, String description, String content) {
        // Enum constants are single instances, so != compares them exactly.
        if (service != mService) {
            YLog.i(TAG, "message of unused service " + service);
            return;
        }
        TalkingPushHelp.getInstance().onMessageReceiver(content);
    }

    public void onNotificationClick(OnPushReceiverListener.SERVICE service, String title, String description, String content) {
        if (service != mService) {
            YLog.i(TAG, "click of unused service " + service);
            return;
        }
        TalkingPushHelp.getInstance().onNotificationClick(content);
    }

    public void setToken(String token, OnPushReceiverListener.SERVICE service) {
        if (service != mService) {
            YLog.i(TAG, "token of unused service " + service);
            return;
        }
        // The token is saved first and the bind follows; the version name is "" when it cannot be
        // read.
        TalkingPushHelp.getInstance().saveTokenInfo(token, LogicUtils.getAppVersionName(AppWrapper.getApp()),
                service.name(), BuildConfig.DEBUG);
        TalkingPushHelp.getInstance().bindTalkPush();
    }
}
