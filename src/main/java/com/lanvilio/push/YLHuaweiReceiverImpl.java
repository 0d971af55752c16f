/*
 * Adapts Huawei push callbacks to YLPushManager. A click event with the opened code forwards the
 * bundle's pushMsg string as a notification click. A raw message byte array is parsed as JSON and
 * its content field is forwarded as a received message. A token is handed to setToken. Each
 * forward is tagged with the HuaWei service and passes null title and description.
 */
package com.lanvilio.push;

import android.content.Context;
import android.os.Bundle;

import com.lanvilio.base.util.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YLHuaweiReceiverImpl {

    /**
     * Codes compared against the event argument of onEvent. These statics are not final, so
     * reassigning them changes which event counts as a click.
     */
    public static int NOTIFICATION_CLICK_BTN = 1;
    public static int NOTIFICATION_OPENED = 0;

    public interface BOUND_KEY {
        String deviceTokenKey = "deviceToken";
        String pushMsgKey = "pushMsg";
        String pushNotifyId = "pushNotifyId";
    }
    public YLHuaweiReceiverImpl() {
    }

    /**
     * 消息点击事件的处理
     */
    public void onEvent(Context context, int event, Bundle extras) {
        YLog.i("YLPushManager", "HMS onEvent " + "msg = " + extras.getString(BOUND_KEY.pushMsgKey));
        // Any event other than NOTIFICATION_OPENED (0) is only logged.
        if (NOTIFICATION_OPENED == event) {
            //消息点击事件的处理
            YLPushManager.getInstance().onNotificationClick(OnPushReceiverListener.SERVICE.HuaWei, null, null, extras.getString(BOUND_KEY.pushMsgKey));
        }

    }

    public void onPushMsg(Context context, byte[] msg, String extras) {
        String message = "";
        if (msg != null) {
            // Decoded with the platform default charset. A null msg leaves an empty string, which
            // then fails JSON parsing.
            message = new String(msg);
        }
        YLog.i("YLPushManager", "HMS onPushMsg msg = " + message + ",token=" + extras);
        String payload = "";
        try {
            // If the message is not a JSON object or lacks "content", the exception is caught and
            // an empty payload is still forwarded.
            JSONObject jsonObject = new JSONObject(message);
            payload = jsonObject.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YLPushManager.getInstance().onMessageReceiver(OnPushReceiverListener.SERVICE.HuaWei, null, null, payload);
    }

    /**
     * 开关状态
     */
    public void onPushState(Context context, boolean pushState) {
        YLog.i("YLPushManager", "HMS onPushState pushState = " + pushState);
    }

    /**
     * 申请获取token
     */
    public void onToken(Context context, String token) {
        YLog.i("YLPushManager", "onToken token = " + token);
        YLPushManager.getInstance().setToken(token, OnPushReceiverListener.SERVICE.HuaWei);
    }
}
