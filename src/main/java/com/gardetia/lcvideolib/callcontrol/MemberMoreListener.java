/*
 * Maps taps in the more sheet built by MemberAdapter to lecturer, role or remove requests for one
 * member. The remove entry schedules DelayedKickRunnable on the adapter's handler, which later
 * shows the kick dialog.
 */
package com.gardetia.lcvideolib.callcontrol;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.data.MeetMember;

final class MemberMoreListener implements ActionSheet.ActionSheetListener {
    final MemberAdapter adapter;
    final MeetMember member;
    /**
     * Set on the first remove tap, so repeated taps schedule just one kick dialog per listener.
     */
    private boolean removeRequested;

    MemberMoreListener(MemberAdapter memberAdapter, MeetMember tag) {
        this.adapter = memberAdapter;
        this.member = tag;
        this.removeRequested = false;
    }

    @Override
    public final void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Without demonstrator rights the sheet has no lecturer entry, so indexes shift up by one:
        // tapping the role entry gives 0, which becomes 1, and remove gives 1, which becomes 2.
        if (!adapter.demonstrator) {
            index++;
        }
        if (index == 0) {
            // Toggles lecturer status: a lecturer is unset and anyone else is set.
            if (member.lecturer) {
                if (!adapter.scheduleManager.setMemberLecturer(member.uri, false)) {
                    ToastUtil.toast(adapter.context, R.string.tk_result_setdemo_failed);
                }
            } else {
                if (!adapter.scheduleManager.setMemberLecturer(member.uri, true)) {
                    ToastUtil.toast(adapter.context, R.string.tk_result_cancel_demo_failed);
                }
            }
        } else if (index == 1) {
            // A presenter becomes an attendee, and any other role becomes presenter.
            if ("CUR_PRESENTER".equals(member.role)) {
                if (!adapter.scheduleManager.modifyConfRole(member.uri, "CUR_ATTENDEE")) {
                    ToastUtil.toast(adapter.context, R.string.tk_result_role_change_failed);
                }
            } else {
                if (!adapter.scheduleManager.modifyConfRole(member.uri, "CUR_PRESENTER")) {
                    ToastUtil.toast(adapter.context, R.string.tk_result_role_change_failed);
                }
            }
        } else if (index == 2) {
            if (removeRequested) {
                return;
            }
            removeRequested = true;
            // The dialog appears 500 ms later on the adapter's handler rather than from inside
            // this callback.
            adapter.handler.postDelayed(new DelayedKickRunnable(this), 500);
        }
    }

    @Override
    public final void onDismiss(ActionSheet actionSheet, boolean b) {

    }
}
