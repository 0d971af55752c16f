/*
 * Permission callback that, on a true flag, shows the loading dialog and calls
 * CallHelper.startCreateMeeting with the captured meetingInfo string and callStateListener. The
 * list-taking override only shows a toast.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.widget.Toast;

import com.hjq.permissions.b_2;
import com.gardetia.lcvideolib.CallHelper;
import com.gardetia.smartcity.utils.PermissionToastUtils;

import java.util.List;

final class MoudleWebActivity_bak$35 implements b_2 {
    final MoudleWebActivity_bak activity;
    final String meetingInfo;

    MoudleWebActivity_bak$35(MoudleWebActivity_bak activity, String meetingInfo) {
        this.activity = activity;
        this.meetingInfo = meetingInfo;
    }
    @Override
    public void a(boolean b) {
        if (b) {
            // The dialog is shown only if it exists and is hidden, which avoids a second show. A
            // null loadingDialog is skipped and the meeting is still created.
            if (activity.loadingDialog != null && !activity.loadingDialog.isShowing()) {
                activity.loadingDialog.show();
            }
            CallHelper.startCreateMeeting(activity, meetingInfo, activity.callStateListener);
        }
    }

    @Override
    public void a(List<String> denied, boolean never) {
        // When never is true, a fixed toast asks for manual granting. Otherwise the denied list
        // goes to PermissionToastUtils. Neither branch creates a meeting.
        if (never) {
            Toast.makeText(activity, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
        } else {
            PermissionToastUtils.showPermissionDeniedToast(activity, denied);
        }
    }
}
