/*
 * Adapts Xiaomi push callbacks to YLPushManager. Pass-through messages and notification clicks are
 * forwarded with their title, description and content. An arrived notification instead forwards
 * its extra map as a JSON string with notifyId added. Register results store the registration id
 * in mRegId, and onReceiveRegisterResult also posts it to the main thread as the XiaoMi token.
 * Other command results are only logged.
 */
package com.lanvilio.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvilio.base.util.YLog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YLXiaoMiReceiverImpl  {
    /**
     * Bound to the main looper in the constructor, so the token handoff in onReceiveRegisterResult
     * runs on the main thread whichever thread delivers the callback.
     */
    private Handler mHandler;

    /**
     * Command names compared against the command argument. Only COMMAND_REGISTER is checked in
     * this class.
     */
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_UNSET_ACCOUNT = "unset-account";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
    public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";
    public static final String COMMAND_UNREGISTER = "unregister";
    public static final String PREF_EXTRA = "mipush_extra";

    // mipush 错误码
    public static final int SUCCESS = 0;
    public static final int ERROR_SERVICE_UNAVAILABLE = 70000001; //通道不可用
    public static final int ERROR_AUTHERICATION_ERROR = 70000002; //鉴权失败
    public static final int ERROR_INVALID_PAYLOAD = 70000003; //payload非法
    public static final int ERROR_INTERNAL_ERROR = 70000004; //内部错误

    /**
     * Registration id from the last register result whose code was 0. Each success overwrites it,
     * and the posted runnable reads it.
     */
    private String mRegId;
    public YLXiaoMiReceiverImpl() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 透传消息
     */
    public void onReceivePassThroughMessage(Context context, String title, String description, String content) {

        YLog.i("YLPushManager"
                , "onReceivePassThroughMessage is called. " + "title:" + title + ",description:" + description + ",content:" + content);
        YLPushManager.getInstance().onMessageReceiver(OnPushReceiverListener.SERVICE.XiaoMi,title,description,content);
    }

    /**
     * 点击通知栏事件
     */
    public void onNotificationMessageClicked(Context context, String title, String description, String content) {
        YLog.i("YLPushManager", "onNotificationMessageClicked is called. " + "title:" + title + ",description:" + description + ",content:" + content);
        YLPushManager.getInstance().onNotificationClick(OnPushReceiverListener.SERVICE.XiaoMi,title,description,content);
    }

    /**
     * 通知到达回调
     */
    public void onNotificationMessageArrived(Context context, String title, String description, String content, Map<String, String> extra, int notifyId) {
        YLog.i("YLPushManager", "onNotificationMessageArrived is called." + "title:" + title+",description:" + description+",content:" + content);
        // Each entry of the extra map becomes a top-level JSON key. For example, {"k":"v"} with
        // notifyId 5 becomes {"k":"v","notifyId":5}. A "notifyId" key already in extra is
        // replaced.
        JSONObject jsonObject = new JSONObject(extra);
        try {
            jsonObject.put("notifyId", notifyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String temp = jsonObject.toString();
        YLPushManager.getInstance().onMessageReceiver(OnPushReceiverListener.SERVICE.XiaoMi,title,description,temp);
    }

    public void onCommandResult(Context context, String command, List<String> commandArguments, long resultCode, String reason) {
        YLog.i("YLPushManager", "onCommandResult is called. ");
        // The SDK's reason stays as the logged text only when the command is not register.
        String commandMessage = reason;

        // 区分出命令的返回。
        String cmdArg1 = ((commandArguments != null && commandArguments.size() > 0) ? commandArguments.get(0) : null);
        String cmdArg2 = ((commandArguments != null && commandArguments.size() > 1) ? commandArguments.get(1) : null);
        if (COMMAND_REGISTER.equals(command)) {
            // Only a result code of exactly 0 counts as success. Here the id is stored but not
            // passed to YLPushManager.
            if (resultCode == 0) {
                mRegId = cmdArg1;
                commandMessage = "onCommandResult: Xiao register success ";
            } else {
                commandMessage = "onCommandResult: Xiao register failed ";
            }

        }
        YLog.i("YLPushManager", "result:" + commandMessage);

    }

    public void onReceiveRegisterResult(Context context, String command, List<String> commandArguments, long resultCode, String reason) {
        YLog.i("YLPushManager", "onReceiveRegisterResult is called. command:" + command + ",resultCode :" + resultCode  + ",reason :" + reason);
        String commandMessage = reason;

        // 区分出命令的返回。
        String cmdArg1 = ((commandArguments != null && commandArguments.size() > 0) ? commandArguments.get(0) : null);
        if (COMMAND_REGISTER.equals(command)) {
            if (resultCode == 0) {
                mRegId = cmdArg1;
                // The runnable reads the field mRegId when it runs, not its value at post time. If
                // a later register result arrives first, its id is the one passed.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        YLPushManager.getInstance().setToken(mRegId,OnPushReceiverListener.SERVICE.XiaoMi);
                    }
                });
                commandMessage = "Register push success(RegId="+mRegId+").";
            } else {
                commandMessage = "Register push fail.";
            }
        }
        YLog.i("YLPushManager", "result:"+commandMessage);
    }
}
