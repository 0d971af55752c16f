/*
 * Fills the meeting member panel: onViewCreated inflates the layout, creates the MemberAdapter and
 * wires the mute-all and lock buttons. Member lists are built in a posted job that keeps only
 * members whose join state is CJS_CONNECTED. The job hands the result to the adapter and refreshes
 * the toolbar. The toolbar is shown only when isNeedShowMuteAllAndLock allows, and its buttons
 * mirror the conference's lock and all-mute state. onDestoryView unregisters the call listener
 * that the adapter registered in its constructor.
 */
package com.gardetia.lcvideolib.callcontrol;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.lanvilio.callscreen.member.AbsMeetingControlDelegate;
import com.lanvilio.callscreen.member.ConfMemberFragment;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;
import com.gardetia.lcvideolib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 安卓组成员管理功能
 */

public final class MeetingMemberDelegate extends AbsMeetingControlDelegate
        implements View.OnClickListener {

    private ListView memberList;
    private MemberAdapter adapter;

    private ViewGroup toolbarContainer;
    private Button muteAllButton;
    private Button lockMeetingButton;
    /**
     * The job posted most recently, kept so that a newer load can cancel it.
     */
    private AsyncTask loadTask;

    public MeetingMemberDelegate(ConfMemberFragment fragment) {
        super(fragment);
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onDestoryView() {
        // Needs onViewCreated to have run first, since the adapter is created there.
        adapter.callManager.unregisterCallListener(adapter.callListener);
    }

    @Override
    public final void onViewCreated(ViewGroup containerView) {
        LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.talk_member_content, containerView, true);
        memberList = (ListView) containerView.findViewById(R.id.listview);
        adapter = new MemberAdapter(mFragment.getActivity(), mFragment.getFragmentManager());
        toolbarContainer = (ViewGroup) containerView.findViewById(R.id.toolbar_container);
        muteAllButton = (Button) containerView.findViewById(R.id.button_andio_mute);
        lockMeetingButton = (Button) containerView.findViewById(R.id.button_meeting_lock);
        memberList.setAdapter(adapter);
        muteAllButton.setOnClickListener(this);
        lockMeetingButton.setOnClickListener(this);
        // The toolbar is refreshed now from the current conference state and again when the load
        // finishes.
        loadMembers();
        refreshToolbar();
    }

    @Override
    public final void updateLockMeetingBtn(boolean enable) {
        lockMeetingButton.setSelected(enable);
        if (enable) {
            lockMeetingButton.setText(com.lanvilio.callscreen.R.string.tk_member_meeting_unlock);
        } else {
            lockMeetingButton.setText(com.lanvilio.callscreen.R.string.tk_member_meeting_lock);
        }
    }

    @Override
    public final void updateMuteAllBtn(boolean isAllMute) {
        muteAllButton.setSelected(isAllMute);
        // The text follows the selection just set: selected means all members are muted, so the
        // button offers to unmute all.
        if (muteAllButton.isSelected()) {
            muteAllButton.setText(com.lanvilio.callscreen.R.string.tk_member_unmute_all);
        } else {
            muteAllButton.setText(com.lanvilio.callscreen.R.string.tk_member_mute_all);
        }
    }

    @Override
    public final void updateMemberList(List<MeetMember> members) {
        // The given list is ignored; the members are reloaded and filtered from the conference
        // manager instead.
        loadMembers();
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == com.lanvilio.callscreen.R.id.button_andio_mute) {
            onClickMuteAll();
        } else if (id == com.lanvilio.callscreen.R.id.button_meeting_lock) {
            onClickLockMeeting();
        }
    }

    private void loadMembers() {
        if (loadTask != null) {
            // Any earlier load is asked to cancel, with interruption if it is running, before a
            // new one is posted.
            loadTask.cancel(true);
        }
        loadTask = ThreadPool.post(new Job<List<MeetMember>>("loadConferenceMemberList") {
            @Override
            public final List<MeetMember> run() {
                List<MeetMember> allMembers = mConfManager.getMeetingMemberList();
                List<MeetMember> presenters = new ArrayList<MeetMember>();
                // For example, from five members of which two have staJoin CJS_CONNECTED, the
                // returned list holds those two in their original order.
                for (MeetMember member : allMembers) {
                    if ("CJS_CONNECTED".equals(member.staJoin)) {
                        presenters.add(member);
                    }
                }
                return presenters;
            }

            @Override
            public final void finish(List<MeetMember> presenters) {
                /** 加载结果 **/
                if (mFragment == null || !mFragment.isAdded()) {
                    return;
                }
                adapter.setData(presenters);
                refreshToolbar();
            }
        });
    }

    private void refreshToolbar() {
        // The visibility of the whole toolbar depends on isNeedShowMuteAllAndLock; the button
        // states are refreshed only while it is visible.
        if (isNeedShowMuteAllAndLock()) {
            toolbarContainer.setVisibility(View.VISIBLE);
            updateLockMeetingBtn(mConfManager.getConfLock());
            updateMuteAllBtn(mConfManager.getConfAllMute());
        } else {
            toolbarContainer.setVisibility(View.GONE);
        }
    }
}
