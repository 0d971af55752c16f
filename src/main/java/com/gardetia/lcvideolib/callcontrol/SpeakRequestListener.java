/*
 * Sends the answer chosen in the speak-request sheet: index 0 allows the member's request and
 * index 1 refuses it, matching the order in which MemberAdapter adds the two buttons.
 */
package com.gardetia.lcvideolib.callcontrol;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.data.MeetMember;

final class SpeakRequestListener implements ActionSheet.ActionSheetListener {
    final MemberAdapter adapter;
    final MeetMember member;

    SpeakRequestListener(MemberAdapter memberAdapter, MeetMember tag) {
        this.adapter = memberAdapter;
        this.member = tag;
    }

    @Override
    public final void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Any other index is ignored; a false return from the schedule manager shows the failure
        // toast for that choice.
        if (index == 0) {
            if (!adapter.scheduleManager.allowSpeakerRequest(member.id, true)) {
                ToastUtil.toast(adapter.context, R.string.tk_result_allow_speak_failed);
            }
        } else if (index == 1) {
            if (!adapter.scheduleManager.allowSpeakerRequest(member.id, false)) {
                ToastUtil.toast(adapter.context, R.string.tk_result_refuse_speak_failed);
            }
        }
    }

    @Override
    public final void onDismiss(ActionSheet actionSheet, boolean b) {
    }
}
