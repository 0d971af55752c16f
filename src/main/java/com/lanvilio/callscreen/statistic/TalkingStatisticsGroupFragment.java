/*
 * Shows a call statistics overlay with total send and receive bandwidth, remote device info,
 * protocol and a signal icon, plus a child fragment that lists per-media details. show() adds the
 * fragment without a container and puts it on the back stack. initView attaches the view straight
 * onto the activity's content view, and onDestroyView removes it again. Live updates from
 * CallManager are posted to a Handler made in initView before any view is touched. The static
 * mRuning flag allows one overlay at a time, and dismiss, from the close button or back key, tears
 * it down and notifies the OverlayerListener.
 */
package com.lanvilio.callscreen.statistic;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.OverlayerListener;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallStatistic;

import nortaDex.JavaInterface;

public class TalkingStatisticsGroupFragment extends TitleBarFragment
        implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener, CallManager.CallStatisticUpdateListener {

    /**
     * Shared by all instances. It is true from show until onDestroyView, and while it is true
     * further show calls return at once.
     */
    private static boolean mRuning = false;
    private static final String TAG = "TalkingStatisticsGroupFragment";

    private TextView mSendBandWidth, mRecvBandWidth;

    private ImageView mTalkSignal;
    private BaseTalkingStatisticsFragment mTalkingStatisticsFragment;

    private ViewGroup mRootView;

    private View mView;

    private Handler mHandler;

    private View mBottomLayer;

    private OverlayerListener mListener;

    public TalkingStatisticsGroupFragment() {
    }

    private TextView mDeviceInfo, mProtocol;

    /**
     * Synchronized on the class so two callers cannot both pass the mRuning check. An existing
     * fragment under TAG is reused and given the new listener; if it is already added, the method
     * returns there with no transaction and no onCover. Adding without a container id leaves
     * placing the view to initView.
     */
    public static synchronized void show(FragmentManager fragmentManager, OverlayerListener listener) {
        if (mRuning) {
            return;
        }
        mRuning = true;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        TalkingStatisticsGroupFragment fragment = (TalkingStatisticsGroupFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new TalkingStatisticsGroupFragment();
        }
        fragment.setListener(listener);
        if (fragment.isAdded()) {
            return;
        }
        fragmentTransaction.add(fragment, TAG);
        // This back-stack entry is the one dismiss pops. commitAllowingStateLoss lets the commit
        // run even after the activity has saved its state.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        if (listener != null) {
            listener.onCover();
        }
    }

    public void setListener(OverlayerListener listener) {
        mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Detaches the view that initView put on the content view; since show added the fragment
        // with no container, the fragment manager did not place it.
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
            mRootView = null;
            mView = null;
        }
        CallManager.getInstance().unregisterCallStatisticListener(this);
        // Cleared here so the next show call can open the overlay again.
        mRuning = false;
        super.onDestroyView();
    }

    @Override
    public void println(String msg) {
        TalkManager.getInstance().print(2, TAG, msg);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.tk_activity_talking_statistics;
    }

    @Override
    public void initView(View view) {
        // The root takes clicks and consumes every touch (onTouch returns true), so touches on the
        // overlay stop at this view.
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        mView = view;
        initToolBar();

        mRecvBandWidth = (TextView) findViewById(R.id.cs_recv);
        mSendBandWidth = (TextView) findViewById(R.id.cs_send);
        mTalkSignal = (ImageView) findViewById(R.id.talking_status);
        mDeviceInfo = (TextView) findViewById(R.id.recv_dev);
        mProtocol = (TextView) findViewById(R.id.recv_protocol);
        mBottomLayer = findViewById(R.id.bottom_layer);
        updateBoottomLayer();
        CallManager.getInstance().registerCallStatisticListener(this);

        // The view is laid on top of android.R.id.content by hand; the cast requires that content
        // view to be a ViewGroup.
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mView);

        // Fills the texts from the cached statistic at once instead of waiting for the next
        // update; a null cache leaves them as laid out.
        onDataUpdate(CallManager.getInstance().getCachedCallStatistic());
        // Created after the listener is registered, so updates arriving earlier are skipped by the
        // null check in onCallStatisticUpdated. The cast on the next line requires the host to be
        // a CallActivity.
        mHandler = new Handler();
        ((CallActivity) getActivity()).registerKeyListener(this);
    }

    /**
     * Sizes the bottom spacer. In portrait on a phone it takes the navigation bar height when
     * DisplayUtils says the bar is shown; otherwise it is 0. It assumes a RelativeLayout parent.
     */
    private void updateBoottomLayer() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomLayer.getLayoutParams();
        boolean portraitPhone = isPortraitPhone();
        if (portraitPhone) {
            lp.height = DisplayUtils.isNeedShowBottom(getActivity()) ?
                    DisplayUtils.getNavigationBarHeight(getActivity(), portraitPhone) : 0;
        } else {
            lp.height = 0;
        }
        mBottomLayer.setLayoutParams(lp);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStatisticsContent();
    }

    private void initToolBar() {
        setTitle(R.string.tk_cs_act_title);
        setTitleBarDrawable(1, R.drawable.tk_btn_title_close, 0);
        setTitleBarText(1, "");
        setTitleBarOnClickListener(1, this);
    }

    /**
     * replace swaps whatever child sits in the container, so calling this again on rotation leaves
     * one child matching the new orientation. The field keeps the new instance for dismiss.
     */
    private void initStatisticsContent() {
        if (isPortraitPhone()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            mTalkingStatisticsFragment = new TalkingStatisticsPortFragment();
            transaction.replace(R.id.statistics_content_container,
                    mTalkingStatisticsFragment, "TalkingStatisticsPortFragment");
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            mTalkingStatisticsFragment = new TalkingStatisticsLandscapeFragment();
            transaction.replace(R.id.statistics_content_container,
                    mTalkingStatisticsFragment, TalkingStatisticsLandscapeFragment.TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Each value is formatted into its string resource, e.g. a totalBandWidthSend of 256 passes
     * "256 kb/s" to tk_cs_send. An empty protocol yields an empty string, which clears the old
     * protocol text. Views are null-checked because they are only looked up in initView.
     */
    private synchronized void onDataUpdate(CallStatistic callStatistic) {
        if (callStatistic == null) {
            return;
        }

        String send;
        String recv;
        String deviceInfo;
        String protocol = "";

        send = getResources().getString(R.string.tk_cs_send,
                callStatistic.totalBandWidthSend + " kb/s");
        recv = getResources().getString(R.string.tk_cs_recv,
                callStatistic.totalBandWidthRecv + " kb/s");
        if (!TextUtils.isEmpty(callStatistic.protocol)) {
            protocol = getString(R.string.tk_cs_protocol_value, callStatistic.protocol);
        }
        deviceInfo = getResources().getString(R.string.tk_cs_device_info, callStatistic.userAgent);

        if (mSendBandWidth != null) {
            mSendBandWidth.setText(send);
        }
        if (mRecvBandWidth != null) {
            mRecvBandWidth.setText(recv);
        }
        if (mDeviceInfo != null) {
            mDeviceInfo.setText(deviceInfo);
        }
        if (mProtocol != null) {
            mProtocol.setText(protocol);
        }
    }

    /**
     * Signal levels 0 to 4 map in order to the five big icons, e.g. level 2 shows tk_status_big3,
     * and any other value shows the no-signal icon. It reads the cached level, not the statistic
     * passed in.
     */
    private void refreshSignal() {
        int resId = R.drawable.tk_status_no_signal;
        switch (CallManager.getInstance().getCachedSignalLevel()) {
            case 0:
                resId = R.drawable.tk_status_big1;
                break;
            case 1:
                resId = R.drawable.tk_status_big2;
                break;
            case 2:
                resId = R.drawable.tk_status_big3;
                break;
            case 3:
                resId = R.drawable.tk_status_big4;
                break;
            case 4:
                resId = R.drawable.tk_status_big5;
                break;
            default:
                break;
        }

        mTalkSignal.setImageResource(resId);
    }

    @Override
    public void onCallStatisticUpdated(final CallStatistic callStatistic) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isVisible()) {
                        return;
                    }
                    onDataUpdate(callStatistic);
                    refreshSignal();
                }
            });
        }
    }

    @Override
    public void onScreenOrientationChanged(int screenOrientation) {
        updateBoottomLayer();
        initStatisticsContent();
    }

    /**
     * The key listener is removed first so a later back key cannot call dismiss again. The child
     * is removed synchronously, then the back-stack entry from show is popped and this fragment is
     * removed explicitly; onRemove pairs with the onCover sent by show.
     */
    private void dismiss() {
        ((CallActivity) getActivity()).unregisterKeyListener(this);
        if (mTalkingStatisticsFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(mTalkingStatisticsFragment).commitNowAllowingStateLoss();
            mTalkingStatisticsFragment = null;
        }

        getFragmentManager().popBackStack();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();

        if (mListener != null) {
            mListener.onRemove();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button closes; clicks on the root view also arrive here and
        // are ignored.
        if (v.getId() == R.id.title_rl_left) {
            dismiss();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focus highlight applies only with the TV UI config or on a TV device; elsewhere
        // focus changes leave the background as it is.
        if (TalkManager.getCfg().ENABLE_TV_UI || JavaInterface.isTv()) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.tk_bg_focus);
            } else {
                v.setBackground(null);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        YLog.i(TAG, "keyCode " + keyCode + ",KeyEvent " + event);
        switch (keyCode) {
            // Back is acted on only at key-up: the down event returns false, while the up event
            // dismisses and is consumed. Other keys are not consumed.
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
