/*
 * Handles confirmation of the kick dialog by asking the schedule manager to remove the member by
 * uri, and shows a failure toast when that call returns false.
 */
package com.gardetia.lcvideolib.callcontrol;

import com.lanvilio.base.dialog.YDialogSheet;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.data.MeetMember;

final class KickConfirmListener extends YDialogSheet.OnDialogListener {
    final MemberAdapter adapter;
    final MeetMember member;

    KickConfirmListener(MemberAdapter memberAdapter, MeetMember tag) {
        this.adapter = memberAdapter;
        this.member = tag;
    }

    @Override
    public final void onClickConfirm(YDialogSheet dialog) {
        if (!adapter.scheduleManager.removeConfMember(member.uri)) {
            ToastUtil.toast(adapter.context, R.string.tk_result_kick_failed);
        }
        // Dismissed whether or not the removal succeeded.
        dialog.dismiss();
    }
}
