/*
 * Full-screen overlay that shows conference members in two pager tabs: joined members and members
 * waiting in the hall. show adds it to the back stack with no container, and initView attaches its
 * view straight onto the activity's content root, registers for call and conference events and
 * starts the first load. Each event only posts a message to the fragment's Handler. The handler
 * reruns a background job that splits the member list by join state, caches the counts and pushes
 * each half to its child tab. Dismissal pops the back stack, and onDestroyView undoes the
 * attachment and the registrations.
 */
package com.lanvilio.callscreen.member;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.TabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.RegularTaskUtil;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.OverlayerListener;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.utils.TipUtil;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.listener.ConferenceListener;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConfCtrFragment extends TitleBarFragment implements Handler.Callback, View.OnClickListener, View.OnKeyListener, View.OnTouchListener {
    public static final String TAG = "ConfCtrFragment";

    /**
     * Page positions shared by the ViewPager, the TabAdapter and the page listener; TAG_MAX is the
     * tab count that getCount returns.
     */
    public final static int TAG_MEMBER_LIST = 0;
    public final static int TAG_HALL = 1;
    public final static int TAG_MAX = 2;

    /**
     * All three are handled in handleMessage; listeners send these instead of acting directly, so
     * the work runs on mHandler's thread.
     */
    private static final int MSG_LOAD_DATA = 201;//加载成员
    private static final int MSG_UPDATE_LIST_AND_BOTTOM = 202;//更新成员列表和底部工具栏
    private static final int MSG_FINISH = 203; //被踢出会客厅

    /**
     * Page shown first; show sets it before the transaction commits, and onViewCreated applies it.
     */
    private int mDefaultIndex = 0;
    private View mView;
    private View mBottomLayer;
    private OverlayerListener mLsnr;
    private ViewGroup mRootView;
    private Handler mHandler;
    private boolean mDestorying = false;

    private ConfCtrlAdapter mAdapter;
    private ConfMemberFragment mMemberListFragment;
    private ConfHallFragment mHallFragment;
    private TabStrip mTabStrip;
    private TabAdapter mTabAdapter;
    private ViewPager mViewPager;

    /**
     * Read by TabAdapter for the hall tab title and written in the load job's finish.
     */
    private int mHallCountCache;//会客厅成员数量缓存
    private int mMemberCountCache;//已加入成员数量
    /**
     * Wraps the load Runnable built in initView; it is null until then, which is why loadData
     * checks it.
     */
    private RegularTaskUtil mMemberUpdateTaskUtils;

    /**
     * Last posted load, kept so the next run can cancel it before posting another.
     */
    private AsyncTask mMemberUpdateTask;

    /**
     * Static guard shared by all instances: show sets it and initView clears it, so a second show
     * while an instance is still being created is ignored.
     */
    private static boolean mCreate = false;

    /**
     * Adds the fragment with a tag only and no container, so initView must place its view itself.
     * addToBackStack lets dismiss pop it, and onCover here pairs with onRemove in onDestroyView.
     */
    public static synchronized void show(final FragmentManager fragmentManager, final int defaultIndex, OverlayerListener listener) {
        if (mCreate) {
            return;
        }
        mCreate = true;

        final FragmentTransaction tr = fragmentManager.beginTransaction();
        ConfCtrFragment fragment = new ConfCtrFragment();
        fragment.setLsnr(listener);
        fragment.setDefaultIndex(defaultIndex);
        tr.add(fragment, TAG);
        tr.addToBackStack(null);
        tr.commitAllowingStateLoss();
        if (null != listener) {
            listener.onCover();
        }
    }

    /**
     * Does nothing if the fragment is already being removed or is detached. Otherwise it stops key
     * delivery from CallActivity, pops the back stack and also commits an explicit remove, both
     * allowing state loss.
     */
    private void dismiss() {
        if (isRemoving()) {
            return;
        }
        if (null == getActivity()) {
            YLog.i(TAG, "dismiss when activity is null !");
            return;
        }
        if (null == getFragmentManager()) {
            YLog.i(TAG, "dismiss when FragmentManager is null !");
            return;
        }
        ((CallActivity) getActivity()).unregisterKeyListener(this);
        getFragmentManager().popBackStack();
        final FragmentTransaction tr = getFragmentManager().beginTransaction();
        tr.remove(this);
        tr.commitAllowingStateLoss();
    }

    public void setLsnr(OverlayerListener listener) {
        this.mLsnr = listener;
    }

    public void setDefaultIndex(int index) {
        this.mDefaultIndex = index;
    }

    @Override
    public void println(String content) {
        YLog.e(TAG, content);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.tk_fragment_meeting_ctrol;
    }

    @Override
    public void initView(View view) {
        // Built on the thread that runs initView. It must exist before the listeners below are
        // registered, because every callback posts to it.
        mHandler = new Handler(ConfCtrFragment.this);
        // The instance is now live, so show may create another once this one is gone.
        mCreate = false;

        // The root swallows clicks and touches (onTouch always returns true), so input does not
        // reach views beneath the overlay.
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        mView = view;
        mBottomLayer = mView.findViewById(R.id.bottom_layer);
        updateBoottomLayer();

        initToolBar();

        // show gave no container, so the view is added by hand to the window's content root and
        // removed again in onDestroyView.
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mView);

        ((CallActivity) getActivity()).registerKeyListener(this);
        CallManager.getInstance().registerCallListener(mCallAdapter, mHandler);
        NotifyManager.instance().registConferenceLsnr(mConferenceListener);

        mMemberUpdateTaskUtils = new RegularTaskUtil(new Runnable() {
            @Override
            public void run() {
                // Cancels the previous load before posting a new one, so only the latest request
                // is kept.
                if (mMemberUpdateTask != null) {
                    mMemberUpdateTask.cancel(true);
                }
                mMemberUpdateTask = ThreadPool.post(new Job<List<MeetMember>[]>("loadMeetMember") {

                    @Override
                    public List<MeetMember>[] run() {
                        //获取所有成员
                        List<MeetMember> ds = ScheduleManager.getInstance().getMeetingMemberList();

                        //两个单元：已加入成员和会客厅成员
                        final List<MeetMember>[] result = new List[]{new ArrayList<>(), new ArrayList<>()};
                        // Members whose staJoin is CJS_ON_HOLD or CJS_PREPARE go to result[1], the
                        // hall. Every other member, including one with a null staJoin, goes to
                        // result[0].
                        for (MeetMember d : ds) {
                            if ("CJS_ON_HOLD".equals(d.staJoin) || "CJS_PREPARE".equals(d.staJoin)) {//等待会客
                                result[1].add(d);
                                continue;
                            }
                            result[0].add(d);
                        }
                        // Only the hall list is sorted, highest index first; the joined list keeps
                        // the order given by getMeetingMemberList.
                        MemberComparator memberComparator = new MemberComparator();
                        Collections.sort(result[1], memberComparator);
                        return result;
                    }

                    @Override
                    public void finish(List<MeetMember>[] result) {
                        // The counts are cached even before the tabs exist. Example: 4 joined and
                        // 2 waiting in a broadcast meeting with 10 broadcast members gives
                        // mMemberCountCache 14 and a hall tab reading (2).
                        mMemberCountCache = result[0].size();
                        if (CallManager.getInstance().isBroadcastMeeting()) {
                            mMemberCountCache += ScheduleManager.getInstance().getConfBroadcastMemberCount();
                        }
                        mHallCountCache = result[1].size();
                        // The child tabs are created in onViewCreated; a result that arrives
                        // earlier only updates the counts.
                        if (mHallFragment == null || mMemberListFragment == null) {
                            return;
                        }
                        // The tab titles are redrawn first so they read the new mHallCountCache,
                        // and then each half goes to its tab.
                        mTabStrip.notifyTab();
                        mMemberListFragment.notifyTabData(result[0]);
                        mHallFragment.notifyTabData(result[1]);
                    }
                });
            }
        });
        // First load; later loads are triggered by listener messages.
        loadData();
    }

    private void initToolBar() {
        setTitle(R.string.tk_member_title);
        // 2: right title bar layer, 1: left title bar layer
        setTitleBarDrawable(2, R.drawable.tk_msg_bg, 0);
        setTitleBarOnClickListener(2, this);
        setTitleBarOnClickListener(1, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHallFragment = new ConfHallFragment();
        mMemberListFragment = new ConfMemberFragment();
        // Both child fragments are handed to the pager adapter, and the load job later pushes data
        // to them through these same references.
        mAdapter = new ConfCtrlAdapter(getChildFragmentManager(), mMemberListFragment, mHallFragment);

        mTabStrip = (TabStrip) mView.findViewById(R.id.tabStrip);
        mViewPager = (ViewPager) mView.findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        mTabAdapter = new TabAdapter();
        mTabStrip.setAdapter(mTabAdapter, mViewPager, true);
        // The page listener is added after setCurrentItem, so opening straight onto the hall tab
        // does not run the tip reset in onPageSelected.
        mViewPager.setCurrentItem(mDefaultIndex);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public void onDestroyView() {
        // Reverses initView: the view is detached, the listener is notified, and the call and
        // conference listeners are unregistered.
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
        if (null != mLsnr) {
            mLsnr.onRemove();
        }
        CallManager.getInstance().unregisterCallListener(mCallAdapter);
        NotifyManager.instance().unRegistConferenceLsnr(mConferenceListener);
        super.onDestroyView();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the back key on release dismisses. Every key, including the back key's ACTION_DOWN,
        // is consumed because true is always returned.
        if (KeyEvent.KEYCODE_BACK == keyCode && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    private void updateBoottomLayer() {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomLayer.getLayoutParams();
        boolean isPortraitPhone = isPortraitPhone();
        // The height is the navigation bar height only for a portrait phone on which DisplayUtils
        // says the bottom must be shown; every other case gives 0.
        params.height = isPortraitPhone ? DisplayUtils.isNeedShowBottom(getActivity()) ? DisplayUtils.getNavigationBarHeight(getActivity(), isPortraitPhone) : 0 : 0;
        mBottomLayer.setLayoutParams(params);
    }

    @Override
    public boolean onBackPressed() {
        dismiss();
        return super.onBackPressed();
    }

    @Override
    public void onScreenOrientationChanged(int orientation) {
        // Recomputes the bottom spacer, because portrait and landscape give different heights.
        updateBoottomLayer();
    }

    @Override
    public void onClick(View v) {
        // Clicks on the root view match neither title id and are ignored.
        int id = v.getId();
        if (id == R.id.title_rl_left) {//返回
            dismiss();
        } else if (id == R.id.title_rl_right) {//会议聊天
            ConfMessageFragment.show(getFragmentManager());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_DATA:
                loadData();
                break;
            // Reloads the lists and refreshes the member tab's bottom bar; it is skipped while the
            // member tab has not been created.
            case MSG_UPDATE_LIST_AND_BOTTOM:
                if (mMemberListFragment != null) {
                    loadData();
                    mMemberListFragment.updateBottom();
                }
                break;
            // The same close path as the back key and the left title button.
            case MSG_FINISH: {
                dismiss();
            }
            break;
        }
        return true;
    }

    private void loadData() {
        // Null before initView, so a message that arrives earlier does nothing.
        if (mMemberUpdateTaskUtils != null) {
            mMemberUpdateTaskUtils.excuteTask();
        }
    }

    /**
     * The update callbacks only post a message, so each reload runs on mHandler's thread.
     */
    private ConferenceListener mConferenceListener = new ConferenceListener() {

        @Override
        public void memberListUpdate() {//成员列表有更新
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void globalInfoUpdate() {//会议信息有更新
            mHandler.sendEmptyMessage(MSG_UPDATE_LIST_AND_BOTTOM);
        }

        @Override
        public void confPatternChanged(int newPattern) {//会议模式改变
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void confLobbyUserChangeResult(int operationType, int errorCode, String account) {//会客厅相关操作
            //Fragment未加载完毕，不需要显示
            if (!isAdded()) {
                return;
            }
            // Each listed operationType shows its own failure toast; for example, 0 shows
            // tk_lobby_del_failed and 6 shows tk_lobby_allow_all_failed. Any value that is not
            // listed shows nothing.
            switch (operationType) {
                case 0:
                    ToastUtil.toast(getActivity(), R.string.tk_lobby_del_failed);
                    break;
                case 2:
                    ToastUtil.toast(getActivity(), R.string.tk_lobby_del_all_failed);
                    break;
                case 4:
                    ToastUtil.toast(getActivity(), R.string.tk_lobby_allow_failed);
                    break;
                case 6:
                    ToastUtil.toast(getActivity(), R.string.tk_lobby_allow_all_failed);
                    break;
                case 8:
                    ToastUtil.toast(getActivity(), R.string.tk_lobby_wait_failed);
                    break;
                case 10:
                    ToastUtil.toast(getActivity(), R.string.tk_lobby_wait_all_failed);
                    break;
            }
        }

        @Override
        public void confLobbyUserChangeNtf(int operationType, String account, boolean needOpenConf) {//会客厅相关通知
            // operationType 2 with needOpenConf closes the overlay through MSG_FINISH; every other
            // notification only reloads the lists.
            if (operationType == 2 && needOpenConf) {
                mHandler.sendEmptyMessage(MSG_FINISH);
            } else {
                mHandler.sendEmptyMessage(MSG_LOAD_DATA);
            }
        }
    };
    /**
     * Every call event handled here only triggers a reload of both lists.
     */
    private CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {
        @Override
        public void onConferenceUserConnected(boolean isPartially, String userId) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceInviteUserFailed(int reason, String userId) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceAudioMuteFailed(int reason, boolean mutes, int result, String userId) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceUserUpdate(int userId, int resourceId) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceRoleChange(int role) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }

        @Override
        public void onConferenceLecturerChange(boolean hasLecturer) {
            mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the root, together with the click listener set in initView.
        return true;
    }

    /**
     * Orders by descending index with nulls first. Example: indexes 3 and 5 give 5 - 3 = 2, so the
     * member with index 5 comes before the one with 3; a null o1 returns -1 and a null o2 returns
     * 1.
     */
    public static class MemberComparator implements Comparator<MeetMember> {

        @Override
        public int compare(MeetMember o1, MeetMember o2) {
            if (null == o1) {
                return -1;
            }
            if (null == o2) {
                return 1;
            }
            int index1 = o1.index;
            int index2 = o2.index;
            return index2 - index1;
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Selecting the hall tab clears the prepare-join tip through TipUtil.
            if (position == TAG_HALL) {
                TipUtil.getInstance().setMemberPrepareJoin(false).update();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Builds the two tab titles. The normal and selected views share the same size, margins and
     * text, and differ in color: tk_text_dark for normal, bs_primary_blue for selected.
     */
    public class TabAdapter implements TabStrip.TabAdapter {

        @Override
        public View getNormalView(int position, View view, ViewGroup parent) {
            TextView title;
            // A recycled view is reused as it is; only a new TextView gets its size, margins and
            // centering, and since it has no layout params yet, new ones are built.
            if (view == null) {
                title = new TextView(getContext());
                final int textSize = AppWrapper.getApp().getResources().getDimensionPixelOffset(R.dimen.tk_cs_tab_text_size);
                final int marginTop = AppWrapper.getApp().getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_top);
                final int marginBottom = AppWrapper.getApp().getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_bottom);

                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
                if (null == layoutParams) {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.topMargin = marginTop;
                    layoutParams.bottomMargin = marginBottom;
                }
                title.setLayoutParams(layoutParams);
                title.setGravity(Gravity.CENTER);
                // setTextAlignment exists only from API level 17, so older devices rely on
                // setGravity alone.
                if (Build.VERSION.SDK_INT > 16) {
                    title.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                }
            } else {
                title = (TextView) view;
            }
            title.setTextColor(AppWrapper.getApp().getResources().getColor(R.color.tk_text_dark));

            switch (position) {
                case TAG_MEMBER_LIST: {
                    title.setText(AppWrapper.getApp().getResources().getString(R.string.tk_tab_joined));
                }
                break;
                case TAG_HALL: {
                    // The hall title embeds the cached count in parentheses, for example (3), so
                    // it changes only when notifyTab redraws the tabs.
                    title.setText(AppWrapper.getApp().getResources().getString(R.string.tk_tab_hall, "(" + mHallCountCache + ")"));
                }
                break;
            }
            return title;
        }

        @Override
        public View getSelectedView(int position, View view, ViewGroup parent) {
            TextView title;
            if (view == null) {
                title = new TextView(getContext());
                final int textSize = AppWrapper.getResources().getDimensionPixelOffset(R.dimen.tk_cs_tab_text_size);
                final int marginTop = AppWrapper.getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_top);
                final int marginBottom = AppWrapper.getResources().getDimensionPixelOffset(R.dimen.tk_cs_item_padding_bottom);

                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
                if (null == layoutParams) {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.topMargin = marginTop;
                    layoutParams.bottomMargin = marginBottom;
                }
                title.setLayoutParams(layoutParams);
                title.setGravity(Gravity.CENTER);
                if (Build.VERSION.SDK_INT > 16) {
                    title.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                }
            } else {
                title = (TextView) view;
            }
            title.setTextColor(AppWrapper.getApp().getResources().getColor(R.color.bs_primary_blue));

            switch (position) {
                case TAG_MEMBER_LIST: {
                    title.setText(AppWrapper.getApp().getResources().getString(R.string.tk_tab_joined));
                }
                break;
                case TAG_HALL: {
                    title.setText(AppWrapper.getApp().getResources().getString(R.string.tk_tab_hall, "(" + mHallCountCache + ")"));
                }
                break;
            }
            return title;
        }

        @Override
        public int getCount() {
            // Two tabs, matching positions TAG_MEMBER_LIST and TAG_HALL.
            return TAG_MAX;
        }
    }
}
