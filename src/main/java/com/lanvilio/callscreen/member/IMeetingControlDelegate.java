package com.lanvilio.callscreen.member;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilio.common.data.MeetMember;

import java.util.List;

/**
 * Builds and drives the member list page of the meeting control for ConfMemberFragment.
 */
public interface IMeetingControlDelegate {
    void onResume();

    /**
     * containerView is the container the member list page builds its views into.
     */
    void onViewCreated(ViewGroup containerView);

    void onDestoryView();

    void updateMemberList(List<MeetMember> memberList);

    void updateMuteAllBtn(boolean isMuteAll);

    void updateLockMeetingBtn(boolean isLock);

    /**
     * Returns true when the delegate handled the key, as View.OnKeyListener does.
     */
    boolean onKey(View v, int keyCode, KeyEvent event);

    void onScreenOrientationChanged(int orientation);
}
