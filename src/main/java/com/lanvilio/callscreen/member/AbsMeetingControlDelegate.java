/*
 * Base for member-screen control delegates: it holds the hosting ConfMemberFragment and the
 * CallManager and ScheduleManager singletons, all fetched once in the constructor. Key and
 * orientation hooks are no-op defaults, and the two click helpers toggle conference-wide mute and
 * lock by reading the current state and sending its opposite.
 */
package com.lanvilio.callscreen.member;

import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;

import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.ScheduleManager;

import java.util.ArrayList;

public abstract class AbsMeetingControlDelegate implements IMeetingControlDelegate {
    protected CallManager mCallManager;
    public ScheduleManager mConfManager;

    public ConfMemberFragment mFragment;

    public AbsMeetingControlDelegate(ConfMemberFragment fragment) {
        this.mFragment = fragment;
        this.mCallManager = CallManager.getInstance();
        this.mConfManager = ScheduleManager.getInstance();
    }

    public Resources getResources() {
        return AppWrapper.getApp().getResources();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onScreenOrientationChanged(int orientation) {

    }

    /**
     * True when the local user is presenter or meeting creator; either role is enough.
     */
    public boolean isNeedShowMuteAllAndLock() {
        return mCallManager.isPresenter() || mCallManager.isMeetingCreator();
    }

    /**
     * Sends the opposite of getConfAllMute, so an all-muted conference gets false; both branches
     * pass a new empty member list.
     */
    protected void onClickMuteAll() {
        if (mConfManager.getConfAllMute()) {
            mConfManager.disableMemberSpeaker(new ArrayList<String>(), false);
        } else {
            mConfManager.disableMemberSpeaker(new ArrayList<String>(), true);
        }
    }

    /**
     * Same toggle for the lock: a locked conference gets lockConference(false), an unlocked one
     * true.
     */
    protected void onClickLockMeeting() {
        if (mConfManager.getConfLock()) {
            mConfManager.lockConference(false);
        } else {
            mConfManager.lockConference(true);
        }
    }
}
