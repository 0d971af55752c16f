/*
 * Receives JPush results for tag, tag-check, alias and mobile-number operations, and handles
 * notification opens. The three tag and alias callbacks share one pattern: look up the pending
 * operation by sequence number in the default TagAliasHelper store, remove it when the error code
 * is 0, and on failure let retryIfNeeded decide, showing a toast when no retry is made. The
 * mobile-number callback does no lookup and schedules its own retry on the store's handler. Every
 * callback except the notification one ends by calling the superclass method.
 */
package com.gardetia.smartcity.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.LoginActivity;
import com.gardetia.smartcity.activities.NewMainActivity;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {

    /**
     * 标签操作回调
     * @param context   Application context
     * @param jPushMessage  result
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasHelper store = TagAliasHelper.getDefault();
        int action_id = jPushMessage.getSequence();
        new StringBuilder("action - onTagOperatorResult, sequence:").append(action_id)
                .append(",tags:").append(jPushMessage.getTags());
        new StringBuilder("tags size:").append(jPushMessage.getTags().size());

        // Called with the context before pendingOps, describeOp or retryIfNeeded are used; the
        // return value is discarded and the default store is used.
        store.getInstance(context);
        // The sequence number of the result is the key of the pending operation. With no entry,
        // only a fixed failure toast is shown.
        TagAliasHelper.PendingOp o = store.pendingOps.get(action_id);  // get cache
        if (o == null) {
            String message = "获取缓存记录失败";
            ToastUtil.show(message, context);
        } else {
            if (jPushMessage.getErrorCode() == 0) {

                // Removed only on success. A failed operation keeps its entry, so a retry can find
                // it again by the same sequence number.
                store.pendingOps.remove(action_id);
                String message = store.describeOp(o.operation) + " tags success";
                ToastUtil.show(message, context);
            } else {
                String message = "Failed to " + store.describeOp(o.operation) + " tags";
                // Error 6018 adds a hint, so the toast reads "Failed to " + the operation's
                // description + " tags, tags is exceed limit need to clean, errorCode:6018".
                if (jPushMessage.getErrorCode() == 6018) {
                    message += ", tags is exceed limit need to clean";
                }
                message += ", errorCode:" + jPushMessage.getErrorCode();

                // retry if the error code allows it
                if (!store.retryIfNeeded(jPushMessage.getErrorCode(), o)) {
                    // this error code need notify user
                    ToastUtil.show(message, context);
                }
            }
        }

        super.onTagOperatorResult(context, jPushMessage);
    }

    /**
     * 校验标签操作回调
     * @param context   Application context
     * @param jPushMessage  result
     */
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasHelper store = TagAliasHelper.getDefault();

        int actionId = jPushMessage.getSequence();
        new StringBuilder("action - onCheckTagOperatorResult, sequence:").append(actionId)
                .append(",checktag:").append(jPushMessage.getCheckTag());

        store.getInstance(context);
        // Same lookup as the tag callback, keyed by the sequence of the check request.
        TagAliasHelper.PendingOp o = store.pendingOps.get(actionId);  // get cache
        if (o == null) {
            String message = "获取缓存记录失败";
            ToastUtil.show(message, context);
        } else {
            if (jPushMessage.getErrorCode() == 0) {
                new StringBuilder("tagBean:").append(o);
                store.pendingOps.remove(actionId);

                // On success the toast names the checked tag and the bind state that JPush
                // returned for it.
                String message = store.describeOp(o.operation) + " tag " + jPushMessage.getCheckTag() + " bind state success,state:"
                        + jPushMessage.getTagCheckStateResult();
                ToastUtil.show(message, context);
            } else {
                String message = "Failed to " + store.describeOp(o.operation) + " tags, errorCode:" + jPushMessage.getErrorCode();
                // retry if the error code allows it
                if (!store.retryIfNeeded(jPushMessage.getErrorCode(), o)) {
                    // this error code need notify user
                    ToastUtil.show(message, context);
                }
            }
        }
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    /**
     * 别名操作回调
     * @param context   Application context
     * @param jPushMessage  result
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasHelper store = TagAliasHelper.getDefault();
        int actionId = jPushMessage.getSequence();
        new StringBuilder("action - onAliasOperatorResult, sequence:").append(actionId).append(",alias:")
                .append(jPushMessage.getAlias());

        store.getInstance(context);
        // Same lookup, removal and retry rules as the tag callbacks, applied to alias results.
        TagAliasHelper.PendingOp o = store.pendingOps.get(actionId);  // 根据actionId获取缓存记录
        if (o == null) {
            String message = "获取缓存记录失败";
            ToastUtil.show(message, context);
        } else {
            if (jPushMessage.getErrorCode() == 0) {
                store.pendingOps.remove(actionId);

                String message = store.describeOp(o.operation) + " alias success";
                ToastUtil.show(message, context);
            } else {
                String message = "Failed to " + store.describeOp(o.operation) + " alias, errorCode:" + jPushMessage.getErrorCode();
                // retry if the error code allows it
                if (!store.retryIfNeeded(jPushMessage.getErrorCode(), o)) {
                    // this error code need notify user
                    ToastUtil.show(message, context);
                }
            }
        }
        super.onAliasOperatorResult(context, jPushMessage);
    }

    /**
     * 设置手机号码电话操作回调
     * @param context   Application context
     * @param jPushMessage  result
     */
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasHelper store = TagAliasHelper.getDefault();
        int actionId = jPushMessage.getSequence();
        new StringBuilder("action - onMobileNumberOperatorResult, sequence:").append(actionId).append(",mobileNumber:")
                .append(jPushMessage.getMobileNumber());

        store.getInstance(context);
        // Unlike the other callbacks, there is no lookup in pendingOps; success only removes any
        // entry under this sequence.
        if (jPushMessage.getErrorCode() == 0) {
            store.pendingOps.remove(actionId);
        } else {
            String message = "Failed to set mobile number, errorCode:" + jPushMessage.getErrorCode();
            boolean needRetry = false;
            int errorCode = jPushMessage.getErrorCode();
            String mobileNumber = jPushMessage.getMobileNumber();
            // 是否需要重试
            if (ToastUtil.canRetry(store.context)) {
                // A retry happens only when canRetry allows it and the code is 6002 or 6024. A
                // message with what 2 and the number as obj is posted to the store's handler after
                // 1000 * 60 = 60000 ms.
                if (errorCode == 6002 || errorCode == 6024) {
                    needRetry = true;
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = mobileNumber;
                    store.handler.sendMessageDelayed(msg, 1000 * 60);  // 延迟60秒重试
                    String info = "Failed to set mobile number due to %s. Try again after 60s.";
                    // 6002 is reported as a timeout and 6024 as a server error.
                    info = String.format(Locale.ENGLISH, info, errorCode == 6002 ? "timeout" : "server internal error”");

                    ToastUtil.show(info, store.context);
                }
            }

            // For any other code, or when canRetry refuses, only the generic failure toast is
            // shown.
            if (!needRetry) {  // 普通报错
                ToastUtil.show(message, context);
            }
        }
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * 通知打开回调: signed in (an account or a guest) it opens the home screen, else the login
     * screen; either screen jumps by the push type and content that the notification's extras carry.
     * @param context   Application context
     * @param message  the opened notification
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // An empty login mode leads to LoginActivity and any other value to NewMainActivity.
        Intent intent = new Intent(context, "".equals(ZjsyApplication.getInstance().getLoginMode())
                ? LoginActivity.class : NewMainActivity.class);
        // Required because the context here is a receiver's context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification", true);
        try {
            // optString yields an empty string for a missing key. If the extras cannot be parsed,
            // the error is printed and the screen still starts, carrying only the notification
            // flag.
            JSONObject extras = new JSONObject(message.notificationExtras);
            intent.putExtra("push_type", extras.optString("push_type"));
            intent.putExtra("jsonContent", extras.optString("jsonContent"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.startActivity(intent);
    }
}
