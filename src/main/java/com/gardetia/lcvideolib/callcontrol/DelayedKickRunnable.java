/*
 * Shows the kick confirmation dialog for the member held by a MemberMoreListener once the
 * adapter's handler runs it after a delay; the dialog is stored on the adapter and its confirm
 * button goes to KickConfirmListener.
 */
package com.gardetia.lcvideolib.callcontrol;

import android.text.TextUtils;

import com.lanvilio.base.dialog.YDialogSheet;
import com.lanvilio.callscreen.R;

final class DelayedKickRunnable implements Runnable {
    final MemberMoreListener owner;

    DelayedKickRunnable(MemberMoreListener memberMoreListener) {
        this.owner = memberMoreListener;
    }

    @Override
    public final void run() {
        owner.adapter.kickDialog = new YDialogSheet();
        // A null or empty member name becomes an empty string before it is formatted into the
        // message.
        String memberName = TextUtils.isEmpty(owner.member.name) ? "" : owner.member.name;
        owner.adapter.kickDialog.setMessage(owner.adapter.context.getResources().getString(R.string.tk_alert_kick_member, memberName));
        owner.adapter.kickDialog.setOnDialogListener(new KickConfirmListener(owner.adapter, owner.member));
        owner.adapter.kickDialog.show(owner.adapter.fragmentManager);
    }
}
