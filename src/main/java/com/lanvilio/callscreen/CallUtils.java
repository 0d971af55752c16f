/*
 * Builds a CallParams for each way of placing a call (a direct number, a redial from a call log, a
 * multi-party meeting, or joining a meeting by number or by id) and passes it to CallActivity as
 * an intent extra. Each method that builds params then checks whether the device is on mobile data
 * with the traffic prompt enabled in SettingsManager; startCall also requires a video call for
 * this. If the check passes, a YlDrawerDialog offers audio or video, and the activity starts only
 * when a button is pressed. Otherwise it starts at once. incoming() brings up CallActivity without
 * any params.
 */
package com.lanvilio.callscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lanvilio.base.dialog.DialogItem;
import com.lanvilio.base.dialog.YlDrawerDialog;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.Calllog;
import com.lanvilio.common.data.Contact;
import com.lanvilio.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class CallUtils {
    private static final String TAG = "CallUtils";

    /* 0 表示自动判断 */
    public static final int CALL_TYPE_AUTO = 0;
    /* 表示呼叫云账号 */
    public static final int CALL_TYPE_CLOUD = 1;
    /* 表示呼叫H323/SIP账号 */
    public static final int CALL_TYPE_SIP_H323 = 2;
    /* 表示点对点呼叫会议号 */
    public static final int CALL_TYPE_MEETING = 3;

    /**
     * Shortcut for a video call: delegates with isVideo set to true.
     */
    public static void startCall(Context context, String number, int callType) {
        startCall(context, number, true, callType);
    }

    /**
     * Fills in the remaining parameters: protocol 3, not a redial, isWmo true, account id 0 and no
     * server.
     */
    public static void startCall(Context context, String number, boolean isVideo, int callType) {
        startCall(context, number, isVideo, 3, callType, false, true, 0, null);
    }

    /**
     * This full form is also the one startReCall uses. The network check runs after CallParams is
     * built, so with no network the params are discarded and only a toast is shown.
     */
    public static void startCall(Context context, String number, boolean isVideo, int protocol, int callType, boolean isReCall, boolean isWmo, int accountId, String server) {
        final CallParams callParams = CallParams.create(number, callType, protocol, isReCall, accountId, isVideo, isWmo, server);

        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.toast(context, context.getString(R.string.network_is_unavailable));
            return;
        }

        // The traffic prompt appears only for video calls, so an audio call on mobile data starts
        // directly. Example: a video call over mobile with prompting on opens the dialog, while
        // the same call with isVideo false skips it.
        if (NetworkUtils.isUsingMobileNetwork(context) && callParams.isVideoCall() && SettingsManager.getInstance().shouldPromptMobileTraffic()) {
            final YlDrawerDialog dialog = new YlDrawerDialog(context);
            dialog.setMessage(R.string.tip_is_use_mobile_network_call);
            dialog.addViewItem(new DialogItem() {
                @Override
                public String getText() {
                    return context.getResources().getString(R.string.tk_continue_audio_call);
                }

                @Override
                public void onClick(View v) {
                    // If TalkManager.onButtonClick returns true, the handler stops here: the call
                    // is not started and the dialog is not dismissed.
                    if (TalkManager.getInstance().onButtonClick(ID.SWITCH_TO_VOICE_CALL, v, dialog)){
                        return;
                    }
                    // Switches the captured callParams to audio before launch, so the call starts
                    // without video.
                    callParams.setVideoCall(false);
                    startCallActivity(context, callParams);
                    dialog.dismiss();
                }
            });

            dialog.addViewItem(new DialogItem() {
                @Override
                public String getText() {
                    return context.getResources().getString(R.string.tk_continue_video_call);
                }

                @Override
                public void onClick(View v) {
                    if (TalkManager.getInstance().onButtonClick(ID.CONTINUE, v, dialog)){
                        return;
                    }
                    // Starts with the params unchanged, so video stays on.
                    startCallActivity(context, callParams);
                    dialog.dismiss();
                }
            });

            dialog.setOnCancelEvent(new YlDrawerDialog.OnCancelEvent() {
                @Override
                public boolean onCancel(View view) {
                    // The cancel result is whatever TalkManager.onButtonClick returns for
                    // ID.CANCEL.
                    return TalkManager.getInstance().onButtonClick(ID.CANCEL, view, dialog);
                }
            });
            dialog.show();
        } else {
            startCallActivity(context, callParams);
        }
    }

    /**
     * Shared launch point for the outgoing paths; the params travel as the KEY_CALL_PARAMS extra.
     */
    private static void startCallActivity(Context context, CallParams callParams) {
        Intent intent =  new Intent(context, CallActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as a service or the application.
        if (!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("KEY_CALL_PARAMS", callParams);
        context.startActivity(intent);
    }


    /**
     * Redials as a video call by default.
     */
    public static void startReCall(Context context, Calllog calllog) {
        startReCall(context, calllog, true);
    }

    public static void startReCall(Context context, Calllog calllog, boolean isVideo) {
        // A null log is ignored without any feedback.
        if (calllog == null) {
            return;
        }
        // A log entry with a conference number rejoins that meeting. Otherwise the number is
        // dialled again with the log's own protocol, account and server.
        if (!TextUtils.isEmpty(calllog.mConferenceNumber)) {
            joinMeeting(context, calllog.mConferenceNumber, calllog.mUri, calllog.mSubject, calllog.mEntity, isVideo);
        } else {
            // Cloud logs map to call type 1 (CALL_TYPE_CLOUD) and all others to 0
            // (CALL_TYPE_AUTO). isReCall is true, and isWmo is true only when the log type is 1.
            startCall(context, calllog.number, isVideo, calllog.protocol, calllog.cloudCallLog ? 1 : 0, true, calllog.type == 1, calllog.accountId, calllog.server);
        }
    }

    /**
     * Collects each non-null contact's serial number in list order, then starts the meeting. Null
     * entries are skipped, but the members list itself must not be null.
     */
    public static void startMeeting(Activity context, List<? extends Contact> members, boolean isVideo) {
        List<String> list = new ArrayList<>();
        for (Contact member : members) {
            if (member != null) {
                list.add(member.getSerialNumber());
            }
        }
        startMeetingByNumber(context, list, isVideo);
    }

    public static void startMeetingByNumber(Activity context, List<String> members, boolean isVideo) {
        // Meeting params carry call type 3 (CALL_TYPE_MEETING) and the member list instead of a
        // single number.
        final CallParams callParams = CallParams.create();
        callParams.setCallType(3);
        callParams.setMemberList(members);
        callParams.setVideoCall(isVideo);
        // Unlike startCall, this prompt does not depend on whether the call is video.
        if (NetworkUtils.isUsingMobileNetwork(context) && SettingsManager.getInstance().shouldPromptMobileTraffic()) {
            final YlDrawerDialog dialog = new YlDrawerDialog(context);
            dialog.setMessage(R.string.tip_is_use_mobile_network_call);
            dialog.addViewItem(new DialogItem() {
                @Override
                public String getText() {
                    return context.getResources().getString(R.string.tk_continue_audio_call);
                }

                @Override
                public void onClick(View v) {
                    if (TalkManager.getInstance().onButtonClick(ID.SWITCH_TO_VOICE_CALL, v, dialog)){
                        return;
                    }
                    callParams.setVideoCall(false);
                    // Event 35 is posted right before the activity starts on every path of this
                    // method. Like the other dialogs, these handlers dismiss the dialog afterwards.
                    TalkManager.getInstance().postTalkEvent(35, null);
                    startCallActivity(context, callParams);
                    dialog.dismiss();
                }
            });

            dialog.addViewItem(new DialogItem() {
                @Override
                public String getText() {
                    return context.getResources().getString(R.string.tk_continue_video_call);
                }

                @Override
                public void onClick(View v) {
                    if (TalkManager.getInstance().onButtonClick(ID.CONTINUE, v, dialog)){
                        return;
                    }
                    TalkManager.getInstance().postTalkEvent(35, null);
                    startCallActivity(context, callParams);
                    dialog.dismiss();
                }
            });

            dialog.setOnCancelEvent(new YlDrawerDialog.OnCancelEvent() {
                @Override
                public boolean onCancel(View view) {
                    return TalkManager.getInstance().onButtonClick(ID.CANCEL, view, dialog);
                }
            });
            dialog.show();
        } else {
            TalkManager.getInstance().postTalkEvent(35, null);
            startCallActivity(context, callParams);
        }
    }

    public static void joinMeeting(Context context, String number, String uri, String subject, String entity, boolean isVideoCall) {
        // The entity argument is passed through ScheduleManager.getEntityByMeetingId, and the
        // result, not the original argument, becomes the meeting id.
        entity = ScheduleManager.getInstance().getEntityByMeetingId(entity);
        final CallParams callParams = CallParams.create();
        // This path uses call type 4, which differs from the 3 used by startMeetingByNumber.
        callParams.setCallType(4);
        callParams.setUri(uri);
        callParams.setSubject(subject);
        callParams.setMeetingId(entity);
        callParams.setNumber(number);
        callParams.setVideoCall(isVideoCall);
        // Same prompt as startMeetingByNumber, but without posting TalkManager event 35.
        if (NetworkUtils.isUsingMobileNetwork(context) && SettingsManager.getInstance().shouldPromptMobileTraffic()) {
            final YlDrawerDialog dialog = new YlDrawerDialog(context);
            dialog.setMessage(R.string.tip_is_use_mobile_network_call);
            dialog.addViewItem(new DialogItem() {
                @Override
                public String getText() {
                    return context.getResources().getString(R.string.tk_continue_audio_call);
                }

                @Override
                public void onClick(View v) {
                    if (TalkManager.getInstance().onButtonClick(ID.SWITCH_TO_VOICE_CALL, v, dialog)){
                        return;
                    }
                    callParams.setVideoCall(false);
                    startCallActivity(context, callParams);
                    dialog.dismiss();
                }
            });
            dialog.addViewItem(new DialogItem() {
                @Override
                public String getText() {
                    return context.getResources().getString(R.string.tk_continue_video_call);
                }

                @Override
                public void onClick(View v) {
                    if (TalkManager.getInstance().onButtonClick(ID.CONTINUE, v, dialog)){
                        return;
                    }
                    startCallActivity(context, callParams);
                    dialog.dismiss();
                }
            });

            dialog.setOnCancelEvent(new YlDrawerDialog.OnCancelEvent() {
                @Override
                public boolean onCancel(View view) {
                    return TalkManager.getInstance().onButtonClick(ID.CANCEL, view, dialog);
                }
            });
            dialog.show();
        } else {
            startCallActivity(context, callParams);
        }

    }

    /**
     * Joins by meeting id with call type 5, carrying the password, nickname, server host and
     * server type plus the initial camera and mic states. setVideoCall is called only by the audio
     * button, which forces it to false.
     */
    public static void joinMeetingById(Activity context, String number, String meetingPwd, String userName, String host, boolean isOpenCamera, boolean isOpenMIc, String serverType) {
        final CallParams callParams = CallParams.create();
        callParams.setCallType(5);
        callParams.setNumber(number);
        callParams.setPassword(meetingPwd);
        callParams.setNickName(userName);
        callParams.setServer(host);
        callParams.setOpenCamera(isOpenCamera);
        callParams.setOpenMic(isOpenMIc);
        callParams.setServerType(serverType);
        if (NetworkUtils.isUsingMobileNetwork(context) && SettingsManager.getInstance().shouldPromptMobileTraffic()) {
            final YlDrawerDialog dialog = new YlDrawerDialog(context);
            dialog.setMessage(R.string.tip_is_use_mobile_network_call);
            dialog.addViewItem(new DialogItem() {
                @Override
                public String getText() {
                    return context.getResources().getString(R.string.tk_continue_audio_call);
                }

                @Override
                public void onClick(View v) {
                    if (TalkManager.getInstance().onButtonClick(ID.SWITCH_TO_VOICE_CALL, v, dialog)){
                        return;
                    }
                    callParams.setVideoCall(false);
                    startCallActivity(context, callParams);
                    dialog.dismiss();
                }
            });
            dialog.addViewItem(new DialogItem() {
                @Override
                public String getText() {
                    return context.getResources().getString(R.string.tk_continue_video_call);
                }

                @Override
                public void onClick(View v) {
                    if (TalkManager.getInstance().onButtonClick(ID.CONTINUE, v, dialog)){
                        return;
                    }
                    startCallActivity(context, callParams);
                    dialog.dismiss();
                }
            });

            dialog.setOnCancelEvent(new YlDrawerDialog.OnCancelEvent() {
                @Override
                public boolean onCancel(View view) {
                    return TalkManager.getInstance().onButtonClick(ID.CANCEL, view, dialog);
                }
            });
            dialog.show();
        } else {
            startCallActivity(context, callParams);
        }
    }

    /**
     * Starts CallActivity with no KEY_CALL_PARAMS extra, and does nothing when
     * CallActivity.isShowing() returns true.
     */
    public static void incoming(Context context) {
        if (!CallActivity.isShowing()) {
            YLog.i(TAG, "startCallActivity from service");
            Intent intent = new Intent(context,CallActivity.class);
            // NEW_TASK allows the start from a non-Activity context; CLEAR_TOP finishes any
            // activities above an existing CallActivity in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
