/*
 * Builds the member tab's content inside the container that ConfMemberFragment supplies. That
 * content is a pinned-header list backed by MemberAdapter and a toolbar with mute-all and lock
 * buttons. updateMemberList keeps only connected members and splits presenters from the rest into
 * titled sections with counts. In a broadcast meeting it also puts a synthetic entry for the
 * broadcast audience at the top of the guest section. After every list update the toolbar is shown
 * or hidden and its buttons are re-read from the conference manager.
 */
package com.lanvilio.callscreen.member;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.data.MeetMember;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class DefaultMeetingControlDelegate extends AbsMeetingControlDelegate implements View.OnClickListener {

    private PinnedHeaderListView mListView;
    private MemberAdapter mMemberAdapter;
    private Button mMuteAllBtn;
    private Button mLockMeetingBtn;
    private ViewGroup mToolbarContainer;

    public DefaultMeetingControlDelegate(ConfMemberFragment mFragment) {
        super(mFragment);
    }

    @Override
    public void onResume() {
    }

    /**
     * The adapter exists only after onViewCreated, hence the check.
     */
    @Override
    public void onDestoryView() {
        if (mMemberAdapter != null) {
            mMemberAdapter.release();
        }
    }

    @Override
    public void onViewCreated(ViewGroup containerView) {
        // With attachToRoot set to true the layout goes inside containerView, so the views below
        // are looked up through the container.
        LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.tk_member_content, containerView, true);
        mListView = (PinnedHeaderListView) containerView.findViewById(R.id.listview);
        mMemberAdapter = new MemberAdapter(mFragment.getActivity(), mFragment.getChildFragmentManager());
        mToolbarContainer = (ViewGroup) containerView.findViewById(R.id.toolbar_container);
        mMuteAllBtn = (Button) containerView.findViewById(R.id.button_andio_mute);
        mLockMeetingBtn = (Button) containerView.findViewById(R.id.button_meeting_lock);
        mListView.setAdapter(mMemberAdapter);
        mMuteAllBtn.setOnClickListener(this);
        mLockMeetingBtn.setOnClickListener(this);
    }

    @Override
    public void updateLockMeetingBtn(boolean isLock) {
        // The selected state drives the button's look, and the label names the action the next tap
        // performs; a locked meeting therefore reads unlock.
        mLockMeetingBtn.setSelected(isLock);
        if (isLock) {
            mLockMeetingBtn.setText(R.string.tk_member_meeting_unlock);
        } else {
            mLockMeetingBtn.setText(R.string.tk_member_meeting_lock);
        }
    }

    @Override
    public void updateMuteAllBtn(boolean isMuteAll) {
        mMuteAllBtn.setSelected(isMuteAll);
        if (isMuteAll) {
            mMuteAllBtn.setText(R.string.tk_member_unmute_all);
        } else {
            mMuteAllBtn.setText(R.string.tk_member_mute_all);
        }
    }

    @Override
    public void updateMemberList(List<MeetMember> memberList) {
        TempData tempData = new TempData();

        List<String> headers = new ArrayList<>();
        List<List<MeetMember>> memberDatas = new ArrayList<>();

        // Only members whose staJoin equals "CJS_CONNECTED" are listed. Comparing from the literal
        // lets a null field simply fail the test.
        for (MeetMember member : memberList) {
            if ("CJS_CONNECTED".equals(member.staJoin)) {
                if ("CUR_PRESENTER".equals(member.role)) {
                    tempData.presenterList.add(member);
                } else {
                    tempData.memberList.add(member);
                }
            }
        }

        // headers and memberDatas are parallel, with headers[i] titling section i, and an empty
        // presenter section is left out. Example: 1 presenter and 3 others in a normal meeting
        // give the counts 1 then 3.
        if (!tempData.presenterList.isEmpty()) {
            headers.add(AppWrapper.getString(R.string.tk_member_header_present, tempData.presenterList.size()));
            memberDatas.add(tempData.presenterList);
        }

        boolean isBroadcast = mCallManager.isBroadcastMeeting();
        // A broadcast meeting shows the guest section even with no connected guests. Example: 2
        // guests and 50 broadcast viewers give a header count of 52 and one BroadcastMeetMember
        // row naming the 50, put first, so the section holds 3 rows.
        if (!tempData.memberList.isEmpty() || isBroadcast) {
            if (isBroadcast) {
                headers.add(AppWrapper.getString(R.string.tk_member_header_guest,
                        tempData.memberList.size() + mConfManager.getConfBroadcastMemberCount()));
                BroadcastMeetMember member = new BroadcastMeetMember();
                member.name = AppWrapper.getString(R.string.tk_broadcast_member_name, mConfManager.getConfBroadcastMemberCount());
                tempData.memberList.add(0, member);
            } else {
                headers.add(AppWrapper.getString(R.string.tk_member_header_guest, tempData.memberList.size()));
            }
            memberDatas.add(tempData.memberList);
        }

        mMemberAdapter.setData(headers, memberDatas);

        refreshToolbar();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_andio_mute) {
            onClickMuteAll();
        } else if (id == R.id.button_meeting_lock) {
            onClickLockMeeting();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any key event first closes an open action sheet from the adapter, then the base class
        // handles the key.
        if (mMemberAdapter != null) {
            ActionSheet actionSheet = mMemberAdapter.getMoreWindow();
            if (actionSheet != null && actionSheet.isAdded()) {
                actionSheet.dismiss();
            }
        }

        return super.onKey(v, keyCode, event);
    }

    private void refreshToolbar() {
        // A hidden toolbar's buttons are not refreshed; they are re-read from ScheduleManager the
        // next time it is shown.
        if (isNeedShowMuteAllAndLock()) {
            mToolbarContainer.setVisibility(View.VISIBLE);
            updateLockMeetingBtn(mConfManager.getConfLock());
            updateMuteAllBtn(mConfManager.getConfAllMute());
        } else {
            mToolbarContainer.setVisibility(View.GONE);
        }
    }

    public class TempData {
        // 临时处理与会者与演讲者
        public List<MeetMember> presenterList = new ArrayList<>();
        public List<MeetMember> memberList = new ArrayList<>();
    }
}
