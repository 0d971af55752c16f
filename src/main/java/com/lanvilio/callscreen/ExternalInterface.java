package com.lanvilio.callscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lanvilio.base.dialog.YlDrawerDialog;
import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.callscreen.member.ConfMemberFragment;
import com.lanvilio.callscreen.member.DefaultMeetingControlDelegate;
import com.lanvilio.callscreen.member.IMeetingControlDelegate;
import com.lanvilio.callscreen.ringbell.DefaultRingBellDelegate;
import com.lanvilio.callscreen.ringbell.IRingBellDelegate;
import com.lanvilio.callscreen.ringbell.IncomeOutgoFragment;

/**
 * The hooks through which the app takes part in the call screens (set with
 * TalkManager.setExtInterface). Each hook has a default: the built-in delegates, no invite
 * screen, no share, and log output through android.util.Log.
 */
public abstract class ExternalInterface {

    /**
     * A new delegate on each call, bound to the given fragment.
     */
    public IRingBellDelegate getRingBellDelegate(IncomeOutgoFragment fragment, boolean isVideo) {
        return new DefaultRingBellDelegate(fragment, isVideo);
    }

    public IMeetingControlDelegate getMeetingControlDelegate(ConfMemberFragment fragment) {
        return new DefaultMeetingControlDelegate(fragment);
    }

    /**
     * Call events (for example 25: the call ended, 27: an incoming call) with their data.
     */
    public void onTalkEvent(int event, Bundle bundle) {
    }

    /**
     * Lets the app pick members to invite; selected holds the ids already in the conference.
     */
    public void inviteMember(FragmentManager fragmentManager, OnInviteListener listener, String[] selected) {
    }

    public void onClickFloatWin(Context context) {
    }

    public void onClickMissCallPushNotify(Activity activity) {
    }

    /**
     * Returning true means the app handled the button and the default action is skipped.
     */
    public boolean onTrafficButtonClick(ID id, View view, YlDrawerDialog dialog) {
        // false keeps the default action.
        return false;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // false leaves the key to the call screen.
        return false;
    }

    public void sendShareMessage(Activity activity, String name, ConferenceInfo conferenceInfo) {
    }

    public String getShareContent(Activity activity, ConferenceInfo conferenceInfo) {
        // null means there is no share text.
        return null;
    }

    /**
     * level follows TalkManager.LOG_LEVEL_VERBOSE (0) to LOG_LEVEL_ASSERT (5).
     */
    public void print(int level, String tag, String msg) {
        // Adding Log.VERBOSE (2) maps 0..5 onto 2..7, and values outside are clamped; for example,
        // level 3 prints as Log.WARN (5). A null message prints as empty, since Log.println needs
        // one.
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level + Log.VERBOSE)), tag, msg == null ? "" : msg);
    }
}
