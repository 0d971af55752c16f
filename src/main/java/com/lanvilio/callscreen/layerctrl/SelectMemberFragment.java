/*
 * Lets the user pick a conference member for the single-fullscreen layout. show() adds it with a
 * listener. initView builds the list, loads members on a background job, and registers conference
 * and call listeners. Each of those listener events posts MSG_LOAD_DATA to a Handler, which
 * reloads the list while the fragment is attached. Tapping a row hands the member to the listener,
 * and the row is marked only if the listener reports success. Like the layout panel, it is guarded
 * against double display by a static flag and attaches its view to the activity's content frame.
 */
package com.lanvilio.callscreen.layerctrl;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.listener.ConferenceListener;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class SelectMemberFragment extends TitleBarFragment implements
        Handler.Callback, View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener {

    /**
     * Static guard shared by all instances: show() sets it and initView clears it, so a second
     * show() before the view is built is ignored.
     */
    private static boolean mCreate = false;
    private static final String TAG = "SelectMemberFragment";
    private static final int MSG_LOAD_DATA = 201;

    private View mBottomLayer;
    private AsyncTask mMemberInfoLoader;
    private Handler mHandler;
    private View mView;
    private ViewGroup mRootView;
    private CallManager mCallManager;
    private ScheduleManager mConfManager;

    private ListView mListView;
    private SelectMemberAdapter mMemberAdapter;
    private SelectMemberListener mLsnr;

    /**
     * Every member-list update triggers a full reload. The reload goes through mHandler, so it
     * runs on the looper of the thread that created the Handler in initView.
     */
    private ConferenceListener mConferenceListener = new ConferenceListener() {
        @Override
        public void memberListUpdate() {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }
    };

    /**
     * Each of these call events (user connected, invite failed, mute failed, user update, role
     * change and lecturer change) triggers the same full reload.
     */
    private CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {
        @Override
        public void onConferenceUserConnected(boolean isTerAdd, String callNumber) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceInviteUserFailed(int failReason, String userName) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceAudioMuteFailed(int errCode, boolean muted, int chan, String remoteName) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceUserUpdate(int updateType, int chan) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceRoleChange(int role) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceLecturerChange(boolean isLecturer) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

    };

    /**
     * The listener is passed through a setter on the new instance rather than through fragment
     * arguments.
     */
    public static synchronized void show(FragmentManager fragmentManager, SelectMemberListener l) {
        if (mCreate) {
            return;
        }

        mCreate = true;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        SelectMemberFragment fragment = new SelectMemberFragment();
        fragment.setLsnr(l);
        transaction.add(fragment, TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns early when the fragment is detached. Otherwise it stops receiving keys from
     * CallActivity, then pops the back-stack entry made by show() and removes the fragment
     * explicitly.
     */
    private void dismiss() {
        if (getActivity() == null) {
            YLog.i(TAG, "dismiss when activity is null !");
            return;
        }
        if (getFragmentManager() == null) {
            YLog.i(TAG, "dismiss when FragmentManager is null !");
            return;
        }
        ((CallActivity) getActivity()).unregisterKeyListener(this);
        getFragmentManager().popBackStack();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    public void setLsnr(SelectMemberListener lsnr) {
        mLsnr = lsnr;
    }

    @Override
    public void println(String msg) {
        YLog.e(TAG, msg);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.tk_layctrl_member_list;
    }

    @Override
    public void onDestroyView() {
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
        NotifyManager.instance().unRegistConferenceLsnr(mConferenceListener);
        // Both listeners registered in initView are removed here so later events no longer post
        // reloads for this fragment.
        mCallManager.unregisterCallListener(mCallAdapter);
        super.onDestroyView();
    }

    /**
     * Dismisses the picker, then returns whatever the base class decides for the back press.
     */
    @Override
    public boolean onBackPressed() {
        dismiss();
        return super.onBackPressed();
    }

    @Override
    public void initView(View view) {
        mCreate = false;
        mView = view;
        // The Handler is created before the listeners are registered below, because their
        // callbacks post to it immediately.
        mHandler = new Handler(this);
        mCallManager = CallManager.getInstance();
        mConfManager = ScheduleManager.getInstance();
        mBottomLayer = mView.findViewById(R.id.bottom_layer);
        mListView = (ListView) findViewById(R.id.listview);
        // The adapter is set on the list before loadData, whose finish step hands the loaded
        // members to it.
        mMemberAdapter = new SelectMemberAdapter(getActivity());
        mListView.setAdapter(mMemberAdapter);
        mListView.setOnItemClickListener(this);
        initToolBar();
        updateBoottomLayer();
        loadData();
        // 监听会议更新事件
        NotifyManager.instance().registConferenceLsnr(mConferenceListener);
        mCallManager.registerCallListener(mCallAdapter);

        mRootView = (ViewGroup) getActivity().getWindow().getDecorView()
                .findViewById(android.R.id.content);
        mRootView.addView(mView);

        ((CallActivity) getActivity()).registerKeyListener(this);
    }

    @Override
    public void onScreenOrientationChanged(int mOrientation) {
        updateBoottomLayer();
    }

    private void initToolBar() {
        setTitle(R.string.tk_member_title);
        // Clicks on title-bar slot 1 go to onClick, which dismisses only when the clicked view is
        // title_rl_left.
        setTitleBarOnClickListener(1, this);
    }

    private void loadData() {
        // Any earlier load that is still pending is cancelled before a new one starts.
        if (mMemberInfoLoader != null) {
            mMemberInfoLoader.cancel(true);
        }

        mMemberInfoLoader = ThreadPool.post(new Job<TempData>("loadConferenceMemberList") {
            @Override
            public TempData run() {
                // Runs on the ThreadPool job. Only members whose staJoin is "CJS_CONNECTED" are
                // kept, split by whether their role is "CUR_PRESENTER". Lecturers are flagged
                // selected so they appear checked.
                List<MeetMember> members = mConfManager.getMeetingMemberList();
                TempData data = new TempData();
                for (MeetMember member : members) {
                    if ("CJS_CONNECTED".equals(member.staJoin)) {
                        if ("CUR_PRESENTER".equals(member.role)) {
                            data.presenterList.add(member);
                        } else {
                            data.memberList.add(member);
                        }

                        if (member.lecturer){
                            member.setSelected(true);
                        }

                    }
                }

                return data;
            }

            @Override
            public void finish(TempData tempData) {
                // The result can arrive after the fragment has been removed; it is dropped in that
                // case.
                if (!isAdded()) {
                    return;
                }

                // Presenters are listed before other members. For example, with A a connected
                // presenter, B a connected guest and C not connected, the list becomes [A, B].
                List<MeetMember> list = new ArrayList<>();
                if (!tempData.presenterList.isEmpty()) {
                    list.addAll(tempData.presenterList);
                }
                if (!tempData.memberList.isEmpty()) {
                    list.addAll(tempData.memberList);
                }
                mMemberAdapter.setData(list);
            }
        });
    }


    /**
     * Holds the two lists filled by the background job until finish merges them.
     */
    public class TempData {
        public List<MeetMember> presenterList = new ArrayList<>();
        public List<MeetMember> memberList = new ArrayList<>();

    }

    /**
     * The bottom spacer takes the navigation bar's height on a portrait phone when DisplayUtils
     * reports that the bar is shown, and 0 otherwise. It is recomputed on every orientation
     * change.
     */
    private void updateBoottomLayer() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomLayer
                .getLayoutParams();
        boolean isPortraitPhone = isPortraitPhone();
        if (isPortraitPhone) {
            params.height = DisplayUtils.isNeedShowBottom(getActivity()) ? DisplayUtils.getNavigationBarHeight(
                    getActivity(), isPortraitPhone) : 0;
        } else {
            params.height = 0;
        }
        mBottomLayer.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_rl_left) {
            dismiss();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a back-key release dismisses the picker. Returning true consumes all keys while the
        // listener is registered.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_LOAD_DATA is handled, and only while the fragment is attached. Every message is
        // reported as handled.
        switch (msg.what) {
            case MSG_LOAD_DATA:
                if (isAdded()) {
                    loadData();
                }
                break;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MeetMember data = mMemberAdapter.getItem(position);
        if (mLsnr != null && data != null) {
            // The listener applies the layout change and returns whether it succeeded. The row is
            // marked only on success; otherwise an error is logged and the list is left unchanged.
            boolean success = mLsnr.selectMemberComplete(data);
            if (success) {
                mMemberAdapter.select(position);
            } else {
                YLog.e(TAG, "select meet member failed!");
            }
        }
    }

    /**
     * selectMemberComplete must return true only when the chosen member was applied, because the
     * picker marks the row based on that result.
     */
    public interface SelectMemberListener {
        boolean selectMemberComplete(MeetMember meetMember);
        void cancelSelectMember();
    }
}
