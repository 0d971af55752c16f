/*
 * Hall tab of the member overlay: it lists members waiting to join and, for the presenter only,
 * shows allow-all and refuse-all buttons. The parent pushes the hall list through notifyTabData,
 * and updateList hands it to ConfHallAdapter once initView has built the views.
 */
package com.lanvilio.callscreen.member;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.MeetMember;

import java.util.ArrayList;
import java.util.List;

/**
 * description：会客厅
 */

public class ConfHallFragment extends ConfTabFragment implements View.OnClickListener {
    public static final String TAG = "ConfHallFragment";

    private ConfHallAdapter mAdapter;
    /**
     * Starts empty, so initView shows an empty list until the parent pushes data.
     */
    private List<MeetMember> mMeetMemberList = new ArrayList<>();

    private ListView mListView;
    private ViewGroup mToolbarContainer;
    private Button mAllowAllBtn;
    private Button mRefuseAllBtn;

    @Override
    public void println(String content) {
        YLog.e(TAG, content);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.tk_hall_content;
    }

    @Override
    public void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.listview);
        mAllowAllBtn = (Button) view.findViewById(R.id.button_allow_all);
        mRefuseAllBtn = (Button) view.findViewById(R.id.button_refuse_all);
        mToolbarContainer = (ViewGroup) view.findViewById(R.id.toolbar_container);

        mAdapter = new ConfHallAdapter(getContext());
        mListView.setAdapter(mAdapter);
        updateList();

        mAllowAllBtn.setOnClickListener(this);
        mRefuseAllBtn.setOnClickListener(this);
    }

    /**
     * Keeps the list given by the parent and redraws once the view exists; before that initView shows
     * it later.
     */
    @Override
    public void notifyTabData(List<MeetMember> meetMembers) {
        mMeetMemberList = meetMembers;
        updateList();
    }

    private void updateList() {
        // While the fragment is not added or initView has not run, the views are missing, so only
        // the stored list changes.
        if (!isAdded() || mAdapter == null) {
            return;
        }

        // Toolbar visibility is recomputed on each update, so a role change shows up on the next
        // push.
        if (CallManager.getInstance().isPresenter()) {
            mToolbarContainer.setVisibility(View.VISIBLE);
        } else {
            mToolbarContainer.setVisibility(View.GONE);
        }

        mAdapter.setData(mMeetMemberList);
    }

    @Override
    public void updateBottom() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_allow_all) {
            // A false return shows a failure toast using the application context; the refuse-all
            // branch below works the same way with lobbyDelAll.
            boolean result = ScheduleManager.getInstance().lobbyAllowAll();
            if (!result) {
                ToastUtil.toast(AppWrapper.getApp(), R.string.tk_lobby_allow_all_failed);
            }
        } else if (v.getId() == R.id.button_refuse_all) {
            boolean result = ScheduleManager.getInstance().lobbyDelAll();
            if (!result) {
                ToastUtil.toast(AppWrapper.getApp(), R.string.tk_lobby_del_all_failed);
            }
        }

    }
}
