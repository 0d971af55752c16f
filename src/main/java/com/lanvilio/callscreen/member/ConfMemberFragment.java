/*
 * Hosts the conference member tab but leaves all of its member UI to a meeting-control delegate,
 * which it obtains from TalkManager in onCreate. initView hands the delegate the content container
 * to build its views in. It then pushes the member list cached so far and syncs the lock and
 * all-mute buttons from ScheduleManager. notifyTabData replaces the cached list and forwards it
 * only while the fragment is attached. Each delegate call is skipped when no delegate was
 * returned.
 */
package com.lanvilio.callscreen.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.MeetMember;

import java.util.ArrayList;
import java.util.List;

public class ConfMemberFragment extends ConfTabFragment {

    private static final String TAG = "ConfMemberFragment";

    /**
     * The fragment's own copy of the members. notifyTabData refills this same instance in place,
     * so the delegate always receives this list, never the caller's.
     */
    private List<MeetMember> mMeetMemberList = new ArrayList<>();
    private IMeetingControlDelegate mDelegate;
    private View mView;
    private ViewGroup mContentContainer;

    private ScheduleManager mConfManager;

    @Override
    public void println(String s) {
        YLog.e(TAG, s);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.tk_member_layer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up once per fragment creation. It must exist before initView, which hands it the
        // container.
        mDelegate = TalkManager.getInstance().getMeetingControlDelegate(this);
    }

    @Override
    public void onDestroyView() {
        if (mDelegate != null) {
            mDelegate.onDestoryView();
        }
        super.onDestroyView();
    }

    @Override
    public void initView(View view) {
        mView = view;
        mConfManager = ScheduleManager.getInstance();
        mContentContainer = (ViewGroup) mView.findViewById(R.id.content);

        // The delegate inflates its views first, then gets the cached list, so members delivered
        // before the view existed are shown at once.
        if (mDelegate != null) {
            mDelegate.onViewCreated(mContentContainer);
        }

        if (mDelegate != null) {
            mDelegate.updateMemberList(mMeetMemberList);
        }

        updateBottom();
    }

    public void updateMuteAllBtn(boolean isMuteAll) {
        if (mDelegate != null) {
            mDelegate.updateMuteAllBtn(isMuteAll);
        }
    }

    private void updateLockMeetingBtn(boolean isLock) {
        if (mDelegate != null) {
            mDelegate.updateLockMeetingBtn(isLock);
        }
    }

    @Override
    public void notifyTabData(List<MeetMember> list) {
        mMeetMemberList.clear();
        mMeetMemberList.addAll(list);
        // While the fragment is not added, the data is only cached; initView pushes it later.
        if (mDelegate != null && isAdded()) {
            mDelegate.updateMemberList(mMeetMemberList);
        }
    }

    @Override
    public void updateBottom() {
        // mConfManager is assigned only in initView, so this method needs initView to have run
        // first.
        YLog.i(TAG, "lock " + mConfManager.getConfLock() + ", allMute " + mConfManager.getConfAllMute());
        updateLockMeetingBtn(mConfManager.getConfLock());
        updateMuteAllBtn(mConfManager.getConfAllMute());
    }

}
