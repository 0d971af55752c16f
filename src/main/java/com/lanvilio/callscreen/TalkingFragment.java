/*
 * Runs the in-call screen for an audio call, a video call or a meeting. It builds a top bar (name,
 * timer, signal, tip banner, camera and fullscreen buttons), a bottom menu and an audio/video
 * layer, and keeps them in step with call and conference events. Most callbacks from CallManager,
 * the conference notifier and the headset, Bluetooth and battery notifiers are forwarded onto
 * mHandler, whose messages drive menu auto-hide, the duration counter, signal polling and hand-up
 * refresh. Speaker or headset routing, wake locks, screen brightness mode and system UI flags
 * follow the call type and headset state. Rotations and refreshUI rebuild the overlay views,
 * carrying state across through a Bundle written by saveInstanceState and read back by
 * restoreInstanceState and then restoreUiFromSavedState.
 */
package com.lanvilio.callscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.callscreen.function.Callback;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.callscreen.function.OrientationFuction;
import com.lanvilio.callscreen.invite.MeetingInviteIpFragment;
import com.lanvilio.callscreen.invite.MeetingInviteLyncFragment;
import com.lanvilio.callscreen.layerctrl.LayerControllMainFragment;
import com.lanvilio.callscreen.member.ConfCtrFragment;
import com.lanvilio.callscreen.sheet.BaseSheet;
import com.lanvilio.callscreen.sheet.DtmfSheet;
import com.lanvilio.callscreen.sheet.MenuItem;
import com.lanvilio.callscreen.sheet.MoreMenuSheet;
import com.lanvilio.callscreen.sheet.PopMenuSheet;
import com.lanvilio.callscreen.sheet.PopPermissionApplySheet;
import com.lanvilio.callscreen.sheet.ShareThirdActionSheet;
import com.lanvilio.callscreen.statistic.BaseTalkingStatisticsFragment;
import com.lanvilio.callscreen.statistic.TalkingStatisticsGroupFragment;
import com.lanvilio.callscreen.utils.ShareManager;
import com.lanvilio.callscreen.utils.TalkingUtil;
import com.lanvilio.callscreen.utils.TipUtil;
import com.lanvilio.callscreen.view.AudioVideoLayer;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallBack;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.NativeInit;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.listener.ConferenceListener;
import com.lanvilio.common.notifier.BatteryNotifier;
import com.lanvilio.common.notifier.BluetoothNotifier;
import com.lanvilio.common.notifier.HeadsetNotifier;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.videoengine.YealinkVideoManager;

import nortaDex.AudioFraming;
import nortaDex.JavaInterface;

/**
 * Serves as its own Handler callback, click, focus and key listener, and notifier listener. Each
 * registration is made in onCreate and undone in onDestroy, so one instance receives all of these
 * events for its lifetime. Nearly every method assumes that onCreateView has already filled the
 * view fields and mMenuManager.
 */
public class TalkingFragment extends BaseCallFragment implements Handler.Callback,
        View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener,
        PopMenuSheet.OnMoreMenuDialogDismissListener,
        PopMenuSheet.OnSubMenuClickListener, BatteryNotifier.BatteryListener,
        BluetoothNotifier.BluetoothListener, HeadsetNotifier.HeadsetListener {

    /**
     * Implemented by the host, which tears the call down. If no listener was set,
     * restoreInstanceState uses the parent fragment when it implements this interface.
     */
    public interface Listener {

        /**
         * 通话结束
         */
        void onTalkingHangup();
    }

    public void setListener(Listener lsnr) {
        mLsnr = lsnr;
    }

    /**
     * Does nothing when the type is unchanged. When the fragment is not attached yet, only the
     * field changes, and onCreateView later applies it through switchAudioVideo.
     */
    public void setCallType(int callType) {
        if (mCallType == callType) {
            return;
        }
        mCallType = callType;
        if (isAdded()) {
            refreshUI();
        }
    }

    /**
     * Rebuilds every overlay widget in place for the current call type and orientation. The state
     * is captured into a Bundle before any view is removed, because saveInstanceState reads the
     * mute button and the audio/video layer. The same Bundle is replayed once the new views exist.
     * Logs and returns when the fragment is not attached, since the views and resources are not
     * available then.
     */
    public void refreshUI() {
        if (!isAdded()) {
            YLog.e(TAG, "refreshUI when talkingFragment is not added!");
            return;
        }
        updateResourceValues();

        Bundle state = new Bundle();
        saveInstanceState(state);
        // Open sheets are closed because their anchors and focus targets are about to be replaced.
        // restoreUiFromSavedState reopens the DTMF and more-menu sheets from the saved flags.
        dismissDtmfWindow();
        dismissMoreMenuWindow();
        //menu
        mMenuLayer.removeView(mMenuContainer);
        initMenuOverlay();
        //time
        mTopOverlay.removeView(mTimeContainer);
        initTimeText();
        //name
        mTopOverlay.removeView(mNameContainer);
        initNameContainer();
        //toast
        mTip.removeAllView(mTopOverlay);
        initToast();
        //switch camera
        mTopOverlay.removeView(mSwitchCameraButn);
        initSwitchCameraButn();
        //full screen
        mTopOverlay.removeView(mFullScreenButn);
        initFullscreenButn();

        // Must run after initNameContainer, because the name container's layout rules point at the
        // freshly inflated fullscreen button.
        updateTopLayerLayoutParams();

        restoreInstanceState(state);
        restoreUiFromSavedState();

        // A video call keeps the screen on through the full wake lock. The proximity lock would
        // blank the screen whenever something covers the sensor.
        if (mCallType == VIDEO) {
            releaseProximityWakelock();
            acquireScreenWakelock();
        }

        // Posted to the current looper so that setupUIParams runs after the re-added views have
        // been attached. It reads their visibility and the menu layer state.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setupUIParams();
            }
        });
    }

    /**
     * Builds the anonymous OrientationFuction that handles the screen-lock button and orientation
     * switching. onCreateView and the rotation callback call create(), onResume calls start() and
     * onPause calls stop().
     */
    private void initOrientationFuncion() {
        mOrientationFuction = new OrientationFuction(getActivity()) {

            @Override
            public void onScreenLockChange(boolean lockState) {
                // Locking hides the menu, freezes the audio/video layer and starts the 5 s timer
                // (MSG_HIDE_LOCK) that hides the lock button. It also hides the change-screen
                // button and detaches the tip button's click listener, so taps on the banner do
                // nothing while locked. Unlocking reverses each of these steps.
                if (lockState) {
                    //auto hide menulayer
                    hideOverlayMenu();
                    //lock audio video layer
                    mAudioVideoLayer.lockLayer(true);
                    //auto hide screen lock button
                    scheduleLockScreenAutoHide();
                    if (mChangeScreenBtn != null) {
                        mChangeScreenBtn.setVisibility(View.GONE);
                        mChangeScreenBtn.setFocusable(false);
                    }
                    // disable toast btn click
                    if (mTip != null && mTip.getButton() != null) {
                        mTip.getButton().setOnClickListener(null);
                    }
                    //report screen lock event
                    TalkManager.getInstance().postTalkEvent(16, null);
                } else {
                    showMenuLayer(false);
                    mAudioVideoLayer.lockLayer(false);
                    cancelLockScreenAutoHide();
                    if (mChangeScreenBtn != null) {
                        mChangeScreenBtn.setVisibility(View.VISIBLE);
                        mChangeScreenBtn.setFocusable(true);
                    }
                    if (mTip != null && mTip.getButton() != null) {
                        mTip.getButton().setOnClickListener(TalkingFragment.this);
                    }
                    TalkManager.getInstance().postTalkEvent(17, null);
                }
            }

            // Also registers the lock button as a clickable view of the audio/video layer. The
            // fullscreen button is reused as the orientation toggle, and each drawable pairs with
            // the lock or orientation state it shows.
            @Override
            public Elements getElements() {
                Elements elements = new Elements();
                elements.context = getActivity();
                elements.lockOrientationBtn = mLockOrientationBtn;
                elements.changeOrientationBtn = mFullScreenButn;
                mAudioVideoLayer.addClickableView(elements.lockOrientationBtn);
                elements.jump2LandscapeRes = R.drawable.tk_butn_fullscreen;
                elements.jump2PortraitRes = R.drawable.tk_butn_exit_fullscreen;
                elements.screenlockRes = R.drawable.tk_butn_lockscreen;
                elements.screenUnlockRes = R.drawable.tk_butn_unlockscreen;
                return elements;
            }

            // Reports the activity's current configuration orientation, which OrientationFuction
            // uses to choose its next state.
            @Override
            public Condition getCondition() {
                Condition condition = new Condition();
                condition.orientation = getActivity().getResources().getConfiguration().orientation;
                return condition;
            }
        };
    }

    /**
     * Last menu view the user clicked. setMenuFocus(true) returns focus to it after a sheet or
     * overlay closes, which keeps key and remote navigation in place.
     */
    private View mCurrentFocusView;

    /**
     * When called before onCreateView on a fresh start, the stop-video toggle starts from
     * CallManager.isCameraLastMute instead of the current camera mute state.
     */
    public void setVideoDefaultMute() {
        mVideoDefaultMute = true;
    }

    @Override
    public void println(String msg) {
        TalkManager.getInstance().print(2, TAG, msg);
    }

    //inner member
    public static final String TAG = "TalkingFragment";
    private LayoutInflater mInflater;
    private Handler mHandler;
    private FragmentActivity mContext;
    /** control member */
    private CallManager mCallManager;
    private ScheduleManager mConfManager;
    private AudioManager mAudioManager;
    private PowerManager mPowerManager;
    private SensorManager mSensorManager;
    private TalkConfigure mCfg;
    private BaseTalkingStatisticsFragment.KeyRegister mKeyRegister;
    /**
     * Pending job that loads the share data. shareMeet cancels it before posting a new one, so at
     * most one load runs at a time.
     */
    private AsyncTask mConferenceInfoLoader;
    /** ui member */
    private ViewGroup mLayout;
    private ViewGroup mTopOverlay;
    private ViewGroup mMenuLayer;
    private MenuManager mMenuManager;
    private ViewGroup mTimeContainer;
    private ViewGroup mIndicatorContainer;
    private View mNameContainer, mMenuContainer;
    private ImageView mFullScreenButn;
    private View mSwitchCameraButn;
    private Sensor mSensor;
    private ImageView mMenuSignal;
    /**
     * Set by refreshSignal whenever the cached signal level is below 2. It decides whether the
     * unstable-network tip is shown.
     */
    private boolean mNetworkUnstable;
    /**
     * Margins and heights are computed by updateResourceValues for the current orientation. The
     * show and hide animations and setupUIParams use them to keep the small video above the menu
     * and the navigation bar.
     */
    private int mTopContainerRightMargin;
    private int mSmallVideoRightMargin;
    private int mNavigateBarHeight;
    private int mMenuHeight;
    private DtmfSheet mDtmfSheet;
    private MoreMenuSheet mMoreMenuSheet;
    private PopPermissionApplySheet mPermissionApplySheet;
    private ViewGroup mBottomLayer;
    private ActionSheet mUpdateTalkSheet;
    private ActionSheet mMeetInviteSheet;
    private ActionSheet mCloseMeetMenu;
    private ShareThirdActionSheet mShareThirdActionSheet;
    /** views */
    private TextView mTimeText;
    private TextView mNameText;
    private TextView mSubheadText;
    private View mEncryptIcon;
    private View mMuteByHimIcon, mLlytHoldByHimIcon;
    private ImageView mIvHoldByHimIcon;
    private AudioVideoLayer mAudioVideoLayer;
    private RadioGroup mVideoIndicatorGroup;
    private TextView mChangeScreenBtn;
    private TipUtil mTip;
    private ImageView mLockOrientationBtn;
    private OrientationFuction mOrientationFuction;
    /**
     * Blinking alpha animation for the hold icon. It is handed to the audio/video layer, which
     * owns when it starts and stops.
     */
    private ValueAnimator mObjectAnimator;
    /** listener */
    private Listener mLsnr;
    /**
     * Menu slide animators. onClickDtmf, onClickMore and onClickAudioVideoLayer ignore input while
     * one of them is running.
     */
    private ValueAnimator mShowAnim;
    private ValueAnimator mHideAnim;
    /** from fragment */
    private boolean mHangupClicked;
    /**
     * Set just before the activity finishes for minimize. onPause then keeps the call marked as
     * foreground and leaves the camera alone.
     */
    private boolean mIsPreMinimize = false;
    /**
     * -1 means no mute change was started from the hand-up button. onClickHandup sets it to the
     * expected next state. onConferenceUserUpdate shows the unmuted-by-server toast only while it
     * is -1, and clears it after an UNMUTE round trip.
     */
    private int mNextHandupTag = -1;
    /** for wake lock */
    private boolean mShouldRevertProximityLock = false;
    private PowerManager.WakeLock mWakeLock;
    private PowerManager.WakeLock mProximityLock;
    /**
     * ym invite hint
     */
    private AtomicInteger mYmsInviteToastTimeCount = new AtomicInteger(0);
    /**
     * constant
     */
    public static final int AUDIO = 0;
    public static final int VIDEO = 1;

    /**
     * onActivityResult shows the invite-failed toast only when both this request code and this
     * result code are returned.
     */
    public static final int REQ_CODE_INVITE = 200;
    public static final int RESULT_ERROR = -200;

    /**
     * MENU_HIDE_DELAY is used both for the menu and for the lock button. The signal icon is polled
     * every REFRESH_SIGNAL_DURATION.
     */
    private static final long MENU_HIDE_DELAY = 5000;
    private static final long REFRESH_SIGNAL_DURATION = 3000;
    private static final long NOTIFY_SIGNAL_DURATION = 60000;
    private static final long ANIM_DURATION = 200;
    /**
     * value for meeting speak status
     */
    private static final int MEETING_SPEAK_STATUS_UNKNOW = -1;
    private static final int MEETING_SPEAK_STATUS_NORMAL = 0;
    private static final int MEETING_SPEAK_STATUS_HANDUP = 1;
    private static final int MEETING_SPEAK_STATUS_MUTE = 2;
    private static final int MEETING_SPEAK_STATUS_UNMUTE = 3;


    /**
     * Click gates for the two camera actions. They are cleared when a click starts the request,
     * and set again by the camera state callbacks when the request completes.
     */
    private boolean mMenuStopMyVideoClickAble = true;
    private boolean mSwitchCameraClickAble = true;
    private boolean mIsSingleMeetingMode = false;

    /**
     * What values for mHandler. handleMessage dispatches on them, and the schedule and cancel
     * helpers replace any pending copy.
     */
    private static final int MSG_HIDE_MENU = 100;
    private static final int MSG_UPDATE_CALL_DURATION = 101;
    private static final int MSG_REFRESH_SIGNAL = 102;
    private static final int MSG_MUTE_BY_HIM = 103;
    private static final int MSG_HOLD_BY_HIM = 104;
    private static final int MSG_HAND_UP_CHANGE = 105;
    private static final int MSG_HIDE_LOCK = 106;
    /**
     * The TV layout comes from the configuration flag or from the native check. It turns off menu
     * auto-hide, removes the camera and fullscreen buttons, and draws focus backgrounds.
     */
    private boolean isTv = false;
    /**
     * Set in onCreate when the native layer is not initialised. onCreateView returns the bare
     * layout and onPause and onDestroy return at once, because none of the managers or listeners
     * were set up.
     */
    private boolean isAbort = false;

    /**
     * 处理 mMenuLayer 的Touch事件
     */
    private View.OnTouchListener mMenuLayerTouchLsnr = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onTouchMenuLayer(event);
        }
    };
    /**
     * Closing the DTMF sheet unselects its menu button, restarts the 5 s hide timer and gives key
     * focus back to the menu.
     */
    private BaseSheet.ActionSheetListener mDtmfWindowDismissLsnr = new BaseSheet.ActionSheetListener() {

        @Override
        public void onOtherButtonClick(BaseSheet dialog, int index) {
        }

        @Override
        public void onDismiss(BaseSheet dialog, boolean cancel) {
            if (mMenuManager.dtmf != null) {
                mMenuManager.dtmf.setSelected(false);
            }
            scheduleMenuAutoHide();

            setMenuFocus(true);
        }
    };
    /**
     * Used by the overlay permission sheet that minimize shows. On dismiss it resets the minimize
     * button, hide timer and focus in the same way as the DTMF sheet.
     */
    private BaseSheet.ActionSheetListener mMinimizeWindowDismissLsnr = new BaseSheet.ActionSheetListener() {

        @Override
        public void onOtherButtonClick(BaseSheet dialog, int index) {
        }

        @Override
        public void onDismiss(BaseSheet dialog, boolean cancel) {
            if (mMenuManager.minimize != null) {
                mMenuManager.minimize.setSelected(false);
            }
            scheduleMenuAutoHide();

            setMenuFocus(true);
        }
    };

    /**
     * Passed to the share sheet. The sheet asks it for the share text built from the
     * ConferenceInfo, and a button press sends that text through TalkManager.
     */
    ShareThirdActionSheet.ShareThirdActionSheetListener mShareThirdActionSheetListener = new ShareThirdActionSheet.ShareThirdActionSheetListener() {
        @Override
        public void onOtherButtonClick(ShareThirdActionSheet dialog, String shareContent, ConferenceInfo conferenceInfo) {
            TalkManager.getInstance().sendShareMessage(getActivity(), shareContent, conferenceInfo);
        }

        @Override
        public void onDismiss(ShareThirdActionSheet dialog, boolean cancel) {
        }

        @Override
        public String ConferenceInfoToString(ConferenceInfo conferenceInfo) {
            return TalkManager.getInstance().getShareContent(getActivity(), conferenceInfo);
        }
    };

    /**
     * Registered only for audio calls when the proximity speaker option is on. A reading of 0
     * (object near) switches the speaker off and any other reading switches it on. Readings are
     * ignored while a wired or Bluetooth headset is connected, so headset routing stays in place.
     */
    private SensorEventListener mProximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float thresold = event.values[0];
            YLog.i(TAG, "onSensorChanged range=" + thresold);
            boolean headsetPlugged = mBluetoothHeadsetPlugged || mHeadsetPlugged;
            if (headsetPlugged) {
                return;
            }
            if (thresold == 0) {
                setSpeakerOn(false);
            } else {
                setSpeakerOn(true);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Every outcome (success, error, cancel) takes the proximity lock again if an invite screen
     * released it, and restarts the menu hide timer. Only an error adds a toast.
     */
    private OnInviteListener mOnInviteListener = new OnInviteListener() {

        @Override
        public void onInviteSuccess() {
            if (mShouldRevertProximityLock) {
                acquireProximityWakelock();
            }
            scheduleMenuAutoHide();
        }

        @Override
        public void onInviteError() {
            if (mShouldRevertProximityLock) {
                acquireProximityWakelock();
            }
            scheduleMenuAutoHide();
            ToastUtil.toast(getContext(), R.string.tk_meeting_invite_failed);
        }

        @Override
        public void onInviteCancel() {
            if (mShouldRevertProximityLock) {
                acquireProximityWakelock();
            }
            scheduleMenuAutoHide();
        }

        // Returns false when there is no cached session. In a meeting the numbers go to
        // ScheduleManager for the session id. Outside a meeting, SDK mode upgrades the call to a
        // conference with the numbers copied into a list, and otherwise the invite goes to
        // ScheduleManager as well.
        @Override
        public boolean inviteMembers(String[] extNum) {
            CallSession session = mCallManager.getCacheSession();
            if (session == null) {
                return false;
            }
            if (mCallManager.isMeeting()) {
                return ScheduleManager.getInstance().inviteMember(session.getId(), extNum, false);
            } else {
                //非会议
                if (SettingsManager.getInstance().getSdkEnable()) {
                    //升级通话为会议
                    ArrayList<String> listExNums = new ArrayList<>();
                    for (String extnum : extNum) {
                        listExNums.add(extnum);
                    }
                    return mCallManager.upgradeTalkToConference(listExNums, true);
                } else {
                    return ScheduleManager.getInstance().inviteMember(session.getId(), extNum, false);
                }
            }
        }

        @Override
        public void onCover() {

        }

        @Override
        public void onRemove() {

        }
    };

    private CallManager.CameraStateListener mCameraStateListener = new CallManager.CameraStateListener() {

        // Completes the stop-video request started by onClickStopVideo. It opens the click gate
        // again and makes the checkbox match mIsStopMyVideo.
        @Override
        public void onCompleteLocalVideoEnable(boolean enable) {
            YLog.i(TAG, "onCompleteLocalVideoEnable " + enable);
            if (mMenuManager.stopMyVideo != null) {
                mMenuStopMyVideoClickAble = true;
                mMenuManager.stopMyVideo.setChecked(mIsStopMyVideo);
            }
        }

        // Camera orientation is updated at once. The click-gate flag is set through runOnUiThread,
        // so the switch-camera button accepts clicks again once the camera has changed.
        @Override
        public void onCameraStateChanged(boolean open) {
            YLog.i(TAG, "CameraState Change : " + open);
            if (mContext == null) {
                return;
            }

            CallManager.getInstance().updateCameraOrientation();
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwitchCameraClickAble = true;
                }
            });
        }
    };

    private CallManager.CallListener mCallLsnr = new CallManager.CallAdapter() {

        // Second stage of the offline timeout: hangs up the call.
        Runnable mNetworkFinishTask = new Runnable() {
            @Override
            public void run() {
                YLog.i("CallManager", "hangup when network unable ");
                CallManager.getInstance().hangUp();
            }
        };

        // First stage of the offline timeout: swaps the offline tip for the call-will-end tip and
        // schedules the hang-up 5 s later.
        Runnable mNetworkHangupTask = new Runnable() {

            @Override
            public void run() {
                YLog.i("CallManager", "network unable talk will finish!");
                mTip.setTalkWillFinish(true).setNetworkUnable(false);
                mHandler.postDelayed(mNetworkFinishTask, 5 * 1000);
            }
        };

        // Refreshes the name and encryption icon from the new session and lets the audio/video
        // layer recompute its video type.
        @Override
        public void onCallEstablished(CallSession session) {
            super.onCallEstablished(session);
            updateName();
            if (mAudioVideoLayer != null) {
                mAudioVideoLayer.resetVideoType();
            }
        }

        // Both handlers ignore the flag passed in. The handler message reads the current hold or
        // mute-by-remote state from CallManager when it runs.
        @Override
        public void onHold(boolean hold) {
            mHandler.sendEmptyMessage(MSG_HOLD_BY_HIM);
        }

        @Override
        public void onMuteByHim(boolean mute) {
            mHandler.sendEmptyMessage(MSG_MUTE_BY_HIM);
        }

        // After a failed conference mute request, the local microphone is set back to the
        // server-side audioMute state. The hand-up button is then redrawn from the same state.
        @Override
        public void onConferenceAudioMuteFailed(int statusCode, boolean isMute, int confId, String userName) {
            if (mCallManager.getMeetingInfo() != null && mCallManager.getMeetingInfo().me != null) {
                if (mCallManager.getMeetingInfo().me.audioMute)
                    mCallManager.mute();
                else
                    mCallManager.unMute();
            }
            mHandler.sendEmptyMessage(MSG_HAND_UP_CHANGE);
        }

        // Lost media packets end any ICE-restart notice and show the call-will-end tip.
        @Override
        public void onStreamPackLost() {
            mTip.setIceRestarting(false).setTalkWillFinish(true).update();
        }

        // Recovery clears the ICE-restart tip. The more menu is updated because its items depend
        // on that state.
        @Override
        public void OnStreamRecover() {
            mTip.setIceRestarting(false).update();
            if (mMoreMenuSheet != null) {
                mMoreMenuSheet.updateMenu();
            }
        }

        // When the network drops, the finishing warning is shown after 25 s, and hangup follows 5
        // s later. Coming back online removes both the 25 s task and the pending hangup.
        @Override
        public void onNetworkEnableChange(boolean enable) {
            if (!enable) {
                mTip.setNetworkUnable(true).update();
                // 25s 后提示通话即将结束
                mHandler.postDelayed(mNetworkHangupTask, 1000 * 25);
            } else {
                YLog.i("CallManager", "network enable ");
                mHandler.removeCallbacks(mNetworkHangupTask);
                mHandler.removeCallbacks(mNetworkFinishTask);
                mTip.setNetworkUnable(false).update();
            }
        }

        // The more menu is updated because some of its items depend on whether an ICE restart is
        // running.
        @Override
        public void onIceRestart() {
            mTip.setIceRestarting(true).update();
            if (mMoreMenuSheet != null) {
                mMoreMenuSheet.updateMenu();
            }
        }

        // Bit flags combined in the type argument of onConferenceUserUpdate. Each flag is tested
        // with a bitwise AND.
        public static final int CUU_NONE = 0;

        public static final int CUU_MUTE_STATE_CHANGED = 1 << 0;//静音状态改变
        public static final int CUU_ROLE_STATE_CHANGED = 1 << 1;//角色状态改变
        public static final int CUU_LECTURER_STATE_CHANGED = 1 << 2;//讲者状态改变
        public static final int CUU_FLOOR_STATE_CHANGED = 1 << 3;//抢麦状态改变
        public static final int CUU_MUTE_VEDIO_STATE_CHANGED = 1 << 4;//视频状态改变
        public static final int CUU_SHARE_ACTIVE_STATE_CHANGED = 1 << 5;//共享改变
        public static final int CUU_SHARE_DIRECTION_CHANGED = 1 << 6;//共享方向改变
        public static final int CUU_MUTE_AUDIO_CHANGED = 1 << 7;//麦克风变化
        public static final int CUU_NAME_CHANGED = 1 << 8;//名字改变
        public static final int CUU_NUMBER_CHANGED = 1 << 9;//号码改变
        public static final int CUU_DEPARTMENT_CHANGED = 1 << 10;//部门改变
        public static final int CUU_MUTE_BY_SERVER_CHANGED = 1 << 11;//服务器静音状态改变

        // Both guards return and nothing else follows, so this callback has no visible effect.
        @Override
        public void onConferenceCancelJoin(int roomId, int reason) {
            if (mCallManager.getMeetingInfo() == null)
                return;
            if (!isAdded()) {
                return;
            }
        }

        /**
         * 成员的信息改变
         *
         * @param userId
         * @param type 改变类型标识，CUU_* 的组合
         */
        @Override
        public void onConferenceUserUpdate(int userId, int type) {
            // A floor change is checked first. With the mute bit also set it means speaking was
            // allowed, for example type 9 (bits 8 and 1). Without the mute bit, and when the user
            // no longer has a pending speak request, it means the request was refused.
            if ((type & CUU_FLOOR_STATE_CHANGED) > 0) {
                if ((type & CUU_MUTE_STATE_CHANGED) > 0) {
                    //允许发言
                    toast(getResources().getString(R.string.tk_meeting_allow_speak));
                } else {
                    if (!mCallManager.getMeetingInfo().me.requestSpeak) {
                        //拒绝发言
                        toast(getResources().getString(R.string.tk_meeting_refuse_speak));
                    }
                }
            } else if ((type & CUU_MUTE_STATE_CHANGED) > 0) {
                // A mute change caused by the server shows a toast when the user is both muted and
                // server-muted. When neither is set, it is an unmute by the server: the toast
                // appears only if the user did not start it from the hand-up button (tag -1), and
                // an expected UNMUTE clears the tag.
                if ((type & CUU_MUTE_BY_SERVER_CHANGED) > 0) {
                    if (mCallManager.getMeetingInfo().me.audioMute || mCallManager.getMeetingInfo().me.muteByServer) {
                        if (mCallManager.getMeetingInfo().me.audioMute && mCallManager.getMeetingInfo().me.muteByServer) {
                            toast(getResources().getString(R.string.tk_meeting_mute_byserver));
                        }
                    } else {
                        if (mMenuManager.handsup == null) {
                            YLog.e(TAG, "menu Handsup is null!");
                            return;
                        }
                        if (mNextHandupTag == -1) {
                            toast(getResources().getString(R.string.tk_meeting_cancel_mute_byserver));
                        }
                        if (mNextHandupTag == MEETING_SPEAK_STATUS_UNMUTE) {
                            mNextHandupTag = -1;
                        }
                    }
                }
            }

            // A change of the microphone bit toggles between the audio-egress toast and the
            // cancelled-egress toast, based on muteSpeakerByServer.
            if ((type & CUU_MUTE_AUDIO_CHANGED) > 0 && mCallManager.getMeetingInfo() != null && mCallManager.getMeetingInfo().me != null) {
                if (mCallManager.getMeetingInfo().me.muteSpeakerByServer) {
                    toast(getResources().getString(R.string.tk_meeting_audio_egress));
                } else {
                    toast(getResources().getString(R.string.tk_meeting_cancel_audio_egress));
                }
            }

            // Every user update, whatever its type, ends by setting the local microphone to the
            // meeting's audioMute value and redrawing the hand-up button.
            if (mCallManager.getMeetingInfo() != null && mCallManager.getMeetingInfo().me != null) {
                if (mCallManager.getMeetingInfo().me.audioMute)
                    mCallManager.mute();
                else
                    mCallManager.unMute();
            }

            mHandler.sendEmptyMessage(MSG_HAND_UP_CHANGE);
        }

        // Returns unless meeting info exists and the fragment is attached. Then it recomputes
        // single-meeting mode and checks whether the lobby tip can be cleared.
        @Override
        public void onConferenceUserConnected(boolean isConnected, String ownUri) {
            if (mCallManager.getMeetingInfo() == null)
                return;
            if (!isAdded()) {
                return;
            }

            updateSingleModeUi();

            hideLobbyNotify();
        }

        @Override
        public void onConferenceLecturerChange(boolean isLecturer) {
            if (isLecturer) {
                toast(getResources().getString(R.string.tk_meeting_ntf_permit_lecturer));
            } else {
                toast(getResources().getString(R.string.tk_meeting_ntf_cancel_lecturer));
            }
        }

        // Role 1 shows the permitted toast. Any other role shows the other toast and also clears
        // the member-waiting tip. Both refresh the menu and the hand-up button.
        @Override
        public void onConferenceRoleChange(int role) {
            if (role == 1) {
                toast(getResources().getString(R.string.tk_meeting_ntf_permit_present));
                mMenuManager.updateMenu();
            } else {
                toast(getResources().getString(R.string.tk_meeting_ntf_premit_customer));
                mTip.setMemberPrepareJoin(false).update();
                mMenuManager.updateMenu();
            }
            updateHandup();
        }

        @Override
        public void OnConfDeleteFailed(int confId, int statusCode) {
            toast(ErrorCodeUtil.getFishConferenceError(getActivity(), statusCode));
        }

        @Override
        public void onConferenceInviteUserFailed(int roomId, String errorNotice) {   //邀请失败
        }

        // On upgrade to a conference the menu is rebuilt in meeting mode with the conference
        // pattern (0 when there is no meeting info). An open upgrade sheet is replaced by the
        // meeting invite menu. The more menu switches to mode 2 for video or 3 for audio, and then
        // the whole overlay is rebuilt.
        @Override
        public void onCallUpdateToConference() {   //升级为会议
            if (mMenuManager != null && mCallManager != null) {
                int pattern = 0;
                if (mCallManager.getMeetingInfo() != null) {
                    pattern = mCallManager.getMeetingInfo().conferencePattern;
                }
                mMenuManager.setMeeting(mCallManager.isMeeting())
                        .setConferencePattern(pattern)
                        .updateMenu();
                updateName();
                //已升级为会议，改为弹出会议邀请菜单
                if (mUpdateTalkSheet != null && mUpdateTalkSheet.isAdded()) {
                    mUpdateTalkSheet.dismiss();
                    onClickInvite();
                }
                if (mMoreMenuSheet != null) {
                    if (CallManager.getInstance().isVideo()) {
                        mMoreMenuSheet.setMode(2);
                    } else {
                        //会议的voip而言
                        mMoreMenuSheet.setMode(3);
                    }
                }
            }
            refreshUI();
            updateSingleModeUi();
        }

        // Only in meetings, the more menu switches to mode 2 when the video stream is on and to
        // mode 3 when it is off.
        @Override
        public void onVideoStreamEnable(boolean isEnable) {
            if (mMoreMenuSheet != null) {
                if (mCallManager.isMeeting()) {
                    if (isEnable) {
                        mMoreMenuSheet.setMode(2);
                    } else {
                        mMoreMenuSheet.setMode(3);
                    }
                }
            }

        }

        // The type-change-failed tip replaces the changing tip and is cleared 3 s later on
        // mHandler.
        @Override
        public void onMediaTypeChangeFailed(int mediaType) {
            if (mTip != null) {
                mTip.setTypeChaneFailedResult(true).setTypeChanging(false).update();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mTip.setTypeChaneFailedResult(false).update();
                    }
                }, 3000);
            }
        }

        // A change made by the remote side shows its own tip. A change the user asked for ends the
        // changing tip and shows success. Either tip is cleared after 3 s.
        @Override
        public void onMediaTypeChangeSuccess(boolean isVideoType, boolean changedByRemote) {
            if (mTip != null) {
                if (changedByRemote) {
                    mTip.setTypeChangeByRemote(true).update();
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mTip.setTypeChangeByRemote(false).update();
                        }
                    }, 3000);
                } else {
                    mTip.setTypeChaneSuccessResult(true).setTypeChanging(false).update();
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mTip.setTypeChaneSuccessResult(false).update();
                        }
                    }, 3000);
                }
            }
        }
    };

    /**
     * Conference operation results. Each result callback shows its failure toast, and pattern and
     * lobby notifications are moved onto mHandler.
     */
    private ConferenceListener mConfLsnr = new ConferenceListener() {
        @Override
        public void deleteUserFailed() {
            toast(getResources().getString(R.string.tk_result_kick_failed));
        }

        @Override
        public void resultModifyRole(boolean isSuccess, int result, String message) {
            toast(getResources().getString(R.string.tk_result_role_change_failed));
        }

        @Override
        public void resultEgressAudio(boolean isSuccess, int result, String message) {
            toast(getResources().getString(R.string.tk_result_audio_egress_failed));
        }

        @Override
        public void resultEgressVideo(boolean isSuccess, int result, String message) {
            toast(getResources().getString(R.string.tk_result_video_egress_failed));
        }

        @Override
        public void resultMuteAll(boolean isSuccess, int result) {
            toast(getResources().getString(R.string.tk_result_mute_all_failed));
        }

        @Override
        public void resultUnmuteAll(boolean isSuccess, int result) {
            toast(getResources().getString(R.string.tk_result_unmute_all_failed));
        }

        @Override
        public void resultLockConference(boolean isSuccess, int result) {
            toast(getResources().getString(R.string.tk_result_lock_conf_failed));
        }

        @Override
        public void resultSetdemo(boolean isSuccess, int result, String message) {
            toast(getResources().getString(R.string.tk_result_setdemo_failed));
        }

        // A change of conference pattern rebuilds the whole overlay, because MenuManager lays out
        // the menu from the pattern.
        @Override
        public void confPatternChanged(final int pattern) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshUI();
                }
            });
        }

        @Override
        public void confLobbyUserChangeResult(int type, int result, String oid) {
            super.confLobbyUserChangeResult(type, result, oid);
        }

        // Runs on mHandler and returns when the fragment is detached. Type 0 seen by a presenter
        // shows the member-waiting tip. Any other case first tries to clear that tip. For the
        // user's own entry, type 2 announces waiting in the lobby and type 1 announces admission,
        // and both refresh the menu and the hand-up button.
        @Override
        public void confLobbyUserChangeNtf(final int type, String oid, final boolean isSelf) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }

                    if (type == 0 && mCallManager.isPresenter()) {
                        mTip.setMemberPrepareJoin(true).update();
                    } else {
                        hideLobbyNotify();
                        if (type == 2 && isSelf) {
                            toast(AppWrapper.getApp().getString(R.string.tk_lobby_wait_on));
                            mMenuManager.updateMenu();
                            updateHandup();
                        } else if (type == 1 && isSelf) {
                            toast(AppWrapper.getApp().getString(R.string.tk_lobby_allow_join));
                            mMenuManager.updateMenu();
                            updateHandup();
                        }
                    }

                }
            });
        }
    };

    /**
     * Camera open errors are shown as a toast posted to mHandler, so the toast is made on the main
     * thread.
     */
    private YealinkVideoManager.VideoListener mVideoListener = new YealinkVideoManager.VideoListener() {
        @Override
        public void onOpenCameraError(Exception e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.toast(AppWrapper.getApp(), R.string.tk_open_camera_error);
                }
            });
        }
    };

    /**
     * Sets up every manager and listener before any view exists. When the native layer is not
     * initialised, it marks the fragment aborted and skips all of this. The hosting activity must
     * implement KeyRegister, because it is cast and receives this fragment as key listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new StringBuilder("isInit : ").append(NativeInit.isInited());
        if (!NativeInit.isInited()) {
            isAbort = true;
            return;
        }

        YLog.i(TAG, "Dev Mode : " + Build.MODEL);
        mCfg = TalkManager.getCfg();
        // The TV layout is chosen when either the configuration flag or the native check says so.
        isTv = mCfg.ENABLE_TV_UI || JavaInterface.isTv() ;
        mIsHook = SettingsManager.getInstance().getOnHook();
        mContext = getActivity();
        mKeyRegister = (BaseTalkingStatisticsFragment.KeyRegister) getActivity();
        mHandler = new Handler(this);
        mCallManager = CallManager.getInstance();
        mCallManager.registerCallListener(mCallLsnr, mHandler);
        mCallManager.registerCameraStateListener(mCameraStateListener);
        YealinkVideoManager.getInstance().registerVideoListener(mVideoListener);
        mConfManager = ScheduleManager.getInstance();
        NotifyManager.instance().registConferenceLsnr(mConfLsnr);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        //有线耳机
        mHeadsetPlugged = mAudioManager.isWiredHeadsetOn();
        HeadsetNotifier.getInstance().registerListener(this);
        //蓝牙耳机
        mBluetoothHeadsetPlugged = mAudioManager.isBluetoothA2dpOn() || mAudioManager.isBluetoothScoOn();
        BluetoothNotifier.getInstance().registerListener(this);
        mPowerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        BatteryNotifier.getInstance().registerListener(this);
        // Calling the battery callback once shows the low-battery toast when the battery is
        // already low at start.
        onBatteryChanged(BatteryNotifier.getInstance().isBatteryLow());
        mKeyRegister.registerKeyListener(this);
        mConfManager = ScheduleManager.getInstance();
        updateResourceValues();
        // At this point only fields are restored. Views do not exist yet, so
        // restoreUiFromSavedState is applied later from onCreateView.
        restoreInstanceState(savedInstanceState);
        initOrientationFuncion();

        if (SettingsManager.getInstance().getDevelopEnable()) {
            AudioDump.getInstance();//init
        }
        mTip = TipUtil.getInstance();
    }

    /**
     * In landscape without the hide-navigation option the bar height is doubled and used as the
     * small video's right margin. For example, a 48 px bar gives a value of 96 and a margin of 96.
     * Portrait uses the taller two-line menu height and no right margin.
     */
    private void updateResourceValues() {
        boolean portraitPhone = isPortraitPhone();
        if (portraitPhone) {
            mNavigateBarHeight = DisplayUtils.getNavigationBarHeight(getActivity(), portraitPhone);
            mMenuHeight = getResources().getDimensionPixelSize(R.dimen.tk_menu_height_double_line);
            mTopContainerRightMargin = getResources().getDimensionPixelSize(R.dimen.tk_incoming_switchcamera_margin_right);
            mSmallVideoRightMargin = 0;
        } else {
            mNavigateBarHeight = DisplayUtils.getNavigationBarHeight(getActivity(), portraitPhone);
            mTopContainerRightMargin = getResources().getDimensionPixelSize(R.dimen.tk_incoming_switchcamera_margin_right);
            if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR && !portraitPhone) {
                mSmallVideoRightMargin = 0;
            } else {
                mNavigateBarHeight += mNavigateBarHeight;
                mSmallVideoRightMargin = mNavigateBarHeight;
            }
            mMenuHeight = getResources().getDimensionPixelSize(R.dimen.tk_menu_height);
        }
    }

    /**
     * Replays the toggles saved by saveInstanceStateToCache before a minimize. A click handler is
     * called only when the current button state differs, because each handler flips its state. The
     * speaker toggle is replayed only for audio calls. Releasing the cache afterwards makes this
     * run once.
     */
    private void restoreUiFromCache(){
        if (UiCache.instance().needLoad.get()) {
            if (UiCache.instance().isMuteLocalVideo != mMenuManager.stopMyVideo.isSelected()) {
                onClickStopVideo();
            }
            if (UiCache.instance().isMuteAudio != mMenuManager.mute.isSelected()) {
                onClickMute();
            }
            if (!mCallManager.isVideo() && UiCache.instance().isSpeakerOn != mMenuManager.switchSpeaker.isSelected()) {
                onClickSwitchSpeaker();
            }
            mTip.setEnableUnstableNetNotify(UiCache.instance().enableUnstableNetNotify);
            UiCache.release();
        }
    }

    /**
     * A null Bundle leaves every field as it is. The listener fallback also runs here, because a
     * recreated fragment has lost a listener set through setListener.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            YLog.i(TAG, "restoreInstanceState");
            mCallType = savedInstanceState.getInt(KEY_CALL_TYPE);
            mUserSpeakerOn = savedInstanceState.getBoolean(KEY_USER_SPEAKER_ON);
            mDtmfString = new StringBuilder()
                    .append(savedInstanceState.getString(KEY_DTMF_STRING));
            mSavedDtmfShowing = savedInstanceState.getBoolean(KEY_DTMF_SHOWING);
            mSaveMoreMenuShowing = savedInstanceState.getBoolean(KEY_MORE_MENU_SHOWING);
            mShouldRevertMute = savedInstanceState.getBoolean(KEY_SHOULD_REVERT_MUTE);
            mSavedMenuVideoMuteSelected = savedInstanceState
                    .getBoolean(KEY_MENU_VIDEO_MUTE_SELECTED);
            mSavedMenuMuteSelected = savedInstanceState.getBoolean(KEY_MENU_MUTE_SELECTED);
            mSavedMenuHideSmallVideoSelected = savedInstanceState
                    .getBoolean(KEY_MENU_HIDE_SMALL_VIDEO_SELECTED);
            mSavedMenuSwitchSpeakerSelected = savedInstanceState
                    .getBoolean(KEY_MENU_SWITCH_SPEAKER_SELECTED);
            mSavedSmallVideoLocal = savedInstanceState.getBoolean(KEY_SMALL_VIDEO_LOCAL);
            mSavedVolumnMute = savedInstanceState.getBoolean(KEY_VOLUMN_MUTE);
            mSaveIsEncrypt = savedInstanceState.getBoolean(KEY_ENCRYPT);
            if (mLsnr == null) {
                Fragment parent = getParentFragment();
                if (parent != null && parent instanceof Listener) {
                    mLsnr = (Listener) parent;
                }
            }
        }
    }

    /**
     * Applies the fields read by restoreInstanceState to the rebuilt views. Toggle handlers are
     * called after setting the opposite state. For example, a saved hide-small-video true sets the
     * field to false, and onClickHideSmallVideo flips it back to true.
     */
    private void restoreUiFromSavedState() {
        mIsEncrypt = mSaveIsEncrypt;
        mIsStopMyVideo = mSavedMenuVideoMuteSelected;
        mMenuManager.stopMyVideo.setSelected(mIsStopMyVideo);

        mIsHideSmallVideo = !mSavedMenuHideSmallVideoSelected;
        onClickHideSmallVideo();

        // Mute is restored only outside meetings. In a meeting the mute state comes from the
        // server through updateHandup.
        if (!mCallManager.isMeeting()) {
            mMenuManager.mute.setSelected(!mSavedMenuMuteSelected);
            onClickMute();
        }

        if (mMenuManager.switchSpeaker != null) {
            if (mMenuManager.switchSpeaker.isSelected() != mSavedMenuSwitchSpeakerSelected) {
                mMenuManager.switchSpeaker.setSelected(mSavedMenuSwitchSpeakerSelected);
            }
        }

        mAudioVideoLayer.setSmallVideoLocal(mSavedSmallVideoLocal);

        if (mSavedVolumnMute) {
            mAudioVideoLayer.setVolumn(0);
        }

        // restore=true skips headsetChanged, so the speaker choice restored above is not
        // recomputed.
        switchAudioVideo(mCallType, true);

        // Sheets are reopened on the next handler pass and only if the fragment is still attached,
        // because showing a sheet needs the fragment manager of an attached fragment.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                createMoreMenuWindow(true);
                if (mSavedDtmfShowing) {
                    createDtmfWindow();
                }
                if (mSaveMoreMenuShowing && mMenuManager.more != null) {
                    cancelMenuAutoHide();
                    mMoreMenuSheet.show(getFragmentManager(), mMenuManager.more);
                }
            }
        });
    }

    /**
     * Written just before minimize finishes the activity. The next instance reads it in
     * restoreUiFromCache. The menu buttons and mTip must exist when this is called.
     */
    public void saveInstanceStateToCache(){
        UiCache.instance().needLoad.set(true);
        UiCache.instance().isMuteLocalVideo = mMenuManager.stopMyVideo.isSelected();
        UiCache.instance().isMuteAudio = mMenuManager.mute.isSelected();
        UiCache.instance().isSpeakerOn = mMenuManager.switchSpeaker.isSelected();
        UiCache.instance().enableUnstableNetNotify = mTip.isEnableUnstableNetNotify();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceState(outState);
    }

    /**
     * Shared by onSaveInstanceState and the in-place rebuilds. The keys match those read by
     * restoreInstanceState. Sheet visibility is stored as flags, so the sheets can be reopened
     * after the views are replaced.
     */
    private void saveInstanceState(Bundle outState) {
        YLog.i(TAG, "saveInstanceState");
        outState.putInt(KEY_CALL_TYPE, mCallType);
        outState.putBoolean(KEY_USER_SPEAKER_ON, mUserSpeakerOn);
        outState.putString(KEY_DTMF_STRING, mDtmfString.toString());
        outState.putBoolean(KEY_DTMF_SHOWING, mDtmfSheet != null && mDtmfSheet.isActive());
        outState.putBoolean(KEY_MORE_MENU_SHOWING, mMoreMenuSheet != null && mMoreMenuSheet.isShowing());
        outState.putBoolean(KEY_SHOULD_REVERT_MUTE, mShouldRevertMute);
        outState.putBoolean(KEY_MENU_VIDEO_MUTE_SELECTED, mIsStopMyVideo);
        outState.putBoolean(KEY_MENU_MUTE_SELECTED, mMenuManager.mute.isSelected());
        outState.putBoolean(KEY_MENU_HIDE_SMALL_VIDEO_SELECTED, mIsHideSmallVideo);
        outState.putBoolean(KEY_ENCRYPT, mIsEncrypt);
        if (mMenuManager.switchSpeaker != null) {
            outState.putBoolean(KEY_MENU_SWITCH_SPEAKER_SELECTED, mMenuManager.switchSpeaker.isSelected());
        }
        outState.putBoolean(KEY_SMALL_VIDEO_LOCAL, mAudioVideoLayer.isSmallVideoLocal());
        outState.putBoolean(KEY_VOLUMN_MUTE, mAudioVideoLayer.isVolumnMute());
    }

    /**
     * Audio calls ignore rotation unless audio auto-orientation is allowed. Otherwise
     * OrientationFuction decides, and its result callback rebuilds the overlay the same way
     * refreshUI does. Unlike refreshUI it keeps the DTMF sheet open, and it finishes by calling
     * create() on OrientationFuction again.
     */
    @Override
    public void onScreenOrientationChanged(int orientation) {
        YLog.i(TAG, "onScreenOrientationChanged " + orientation);
        if (mCallType == AUDIO && !mCfg.IS_ALLOW_AUDIO_AUTO_SCREEN_ORIENTATION) {
            return;
        }

        mOrientationFuction.doJob(1,
                new Callback<OrientationFuction.Result>() {
                    @Override
                    public void onResult(OrientationFuction.Result data) {

                        updateResourceValues();

                        Bundle state = new Bundle();
                        saveInstanceState(state);
                        dismissMoreMenuWindow();

                        //menu
                        mMenuLayer.removeView(mMenuContainer);
                        initMenuOverlay();
                        //time
                        mTopOverlay.removeView(mTimeContainer);
                        initTimeText();
                        //name
                        mTopOverlay.removeView(mNameContainer);
                        initNameContainer();
                        //toast
                        mTip.removeAllView(mTopOverlay);
                        initToast();
                        //switch camera
                        mTopOverlay.removeView(mSwitchCameraButn);
                        initSwitchCameraButn();
                        //full screen
                        mTopOverlay.removeView(mFullScreenButn);
                        initFullscreenButn();

                        updateTopLayerLayoutParams();

                        restoreInstanceState(state);
                        restoreUiFromSavedState();

                        //下一帧执行
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                setupUIParams();
                            }
                        });

                        mOrientationFuction.create();
                    }
                }
        );
    }

    /**
     * No layout id is returned and initView is empty, because onCreateView inflates and wires the
     * layout itself.
     */
    @Override
    public int getLayoutResID() {
        return 0;
    }

    @Override
    public void initView(View contentView) {

    }

    /**
     * Inflates the layout even when aborted, so the activity always gets a view. The audio/video
     * layer is set up first, because the top bar and the menu register their clickable views with
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        YLog.i(TAG, "onCreateView");
        mInflater = inflater;
        mLayout = (ViewGroup) mInflater.inflate(R.layout.tk_fragment, null);

        if (isAbort) {
            return mLayout;
        }

        //先初始化av
        initAudioVideoLayer();
        //top layer
        initTopLayer();
        //menu layer
        initMenuOverlay();

        scheduleMenuAutoHide();
        startCallDurationCounter();
        refreshSignal();
        scheduleRefreshSignal();

        // Fresh start only. The speaker starts on unless a headset is connected, for both call
        // types. Video calls then apply the starting camera mute, and a session marked
        // audioConfMute starts muted.
        if (savedInstanceState == null) {
            switchAudioVideo(mCallType, false);
            boolean headsetPlugged = mHeadsetPlugged || mBluetoothHeadsetPlugged;
            if (mCallType == VIDEO) {
                if (!headsetPlugged) {
                    setSpeakerOn(true);
                } else {
                    setSpeakerOn(false);
                }

                // With a default mute set, the last camera mute choice is copied into the button
                // and onClickStopVideo applies it. Otherwise a camera that CallManager reports as
                // muted is applied the same way, and a conference-muted session also asks to
                // disable the member camera.
                if (mVideoDefaultMute) {
                    //保持上一个状态
                    mMenuManager.stopMyVideo.setSelected(mCallManager.isCameraLastMute.get());
                    onClickStopVideo();
                } else {
                    final boolean cameraMute = mCallManager.getCameraMuteState();
                    if (cameraMute) {
                        mMenuManager.stopMyVideo.setSelected(true);
                        onClickStopVideo();
                        if (mCallManager.getCacheSession() != null) {
                            if (mCallManager.getCacheSession().audioConfMute) {
                                mCallManager.disableMemberCamera(true);
                            }
                        }
                    }
                }
            } else {
                if (!headsetPlugged) {
                    setSpeakerOn(true);
                } else {
                    setSpeakerOn(false);
                }
            }

            if (mCallManager.getCacheSession() == null) {
                YLog.i(TAG, "getCacheSession is null!!");
            }

            if (mCallManager.getCacheSession() != null && mCallManager.getCacheSession().audioConfMute) {
                YLog.i(TAG, "audioConfMute is " + mCallManager.getCacheSession().audioConfMute);
                // In a meeting the member-speak mute is requested from the server. The menu and
                // the layer show it only when the user is not a demonstrator, since a demonstrator
                // sees the hand-up form of the button instead.
                if (mCallManager.isMeeting()) {
                    mCallManager.disableMemberSpeak(true);
                    if (!mCallManager.isDemonstrator()) {
                        mMenuManager.mute.setSelected(mCallManager.getCacheSession().audioConfMute);
                        mAudioVideoLayer.setMute(mCallManager.getCacheSession().audioConfMute);
                    }
                } else {
                    mMenuManager.mute.setSelected(mCallManager.getCacheSession().audioConfMute);
                    mAudioVideoLayer.setMute(mCallManager.getCacheSession().audioConfMute);
                }
            }
        } else {
            restoreUiFromSavedState();
        }
        // Runs on every path. Layout flags, orientation handling and the cached minimize state are
        // applied after either the fresh or the restored setup.
        setupUIParams();
        mOrientationFuction.create();
        restoreUiFromCache();
        CallSession callSession = CallManager.getInstance().getCacheSession();
        if (callSession != null) {
            YLog.i(TAG, "onCreateView : " + callSession.toString());
        }

        return mLayout;
    }

    /**
     * Decides which top-bar items stay visible while the menu is hidden ("hide" is true when the
     * menu layer is not visible), using the configuration flags for each orientation. It then
     * positions the small video, reapplies name, icons and call type, and updates single-meeting
     * mode. The switch-camera button shows only for video with more than one camera. The final
     * setFullScreen(!portrait) decides the last system UI state.
     */
    private void setupUIParams() {
        mSwitchCameraButn.setVisibility(mCallType == VIDEO && mCallManager.getCameraCount() > 1 ? View.VISIBLE : View.GONE);

        if (isPortraitPhone()) {
            if (mCallType == VIDEO) {
                boolean hide = mMenuLayer.getVisibility() == View.VISIBLE ? false : true;
                mSwitchCameraButn.setVisibility(mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA && hide ? View.INVISIBLE : View.VISIBLE);
                mSwitchCameraButn.setFocusable(mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA && hide ? false : true);
                mNameText.setVisibility(mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME && hide ? View.INVISIBLE : View.VISIBLE);
                mEncryptIcon.setVisibility(mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME && hide && mIsEncrypt ? View.INVISIBLE : View.VISIBLE);
                mTimeContainer.setVisibility(mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TIMER && hide ? View.INVISIBLE : View.VISIBLE);
                mFullScreenButn.setVisibility(mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN && hide ? View.INVISIBLE : View.VISIBLE);
                mFullScreenButn.setFocusable(mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN && hide ? false : true);
                mLockOrientationBtn.setVisibility(View.INVISIBLE);
                mLockOrientationBtn.setFocusable(false);
                setFullScreen(hide && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM);
            } else {
                setFullScreen(false);
            }
        } else {
            if (mCallType == VIDEO && mMenuLayer.getVisibility() != View.VISIBLE) {
                boolean hide = mMenuLayer.getVisibility() == View.VISIBLE ? false : true;
                mSwitchCameraButn.setVisibility(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA && hide ? View.INVISIBLE : View.VISIBLE);
                mSwitchCameraButn.setFocusable(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA && hide ? false : true);
                mNameText.setVisibility(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAME && hide ? View.INVISIBLE : View.VISIBLE);
                mEncryptIcon.setVisibility(mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME && hide && mIsEncrypt ? View.INVISIBLE : View.VISIBLE);
                mTimeContainer.setVisibility(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TIMER && hide ? View.INVISIBLE : View.VISIBLE);
                mFullScreenButn.setVisibility(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN && hide ? View.INVISIBLE : View.VISIBLE);
                mFullScreenButn.setFocusable(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN && hide ? false : true);
                mLockOrientationBtn.setVisibility(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN && hide ? View.INVISIBLE : View.VISIBLE);
                mLockOrientationBtn.setFocusable(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN && hide ? false : true);
                setFullScreen(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM);

            } else {
                setFullScreen(false);
            }
        }
        if (mCallType == VIDEO) {
            if (mMenuLayer.getVisibility() == View.VISIBLE) {

                // While the menu is visible, the small video's bottom margin clears the menu, plus
                // the navigation bar in portrait. For example, a 120 px menu with a 48 px bar
                // gives 168.
                mAudioVideoLayer.setSmallVideoMargin(0, 0, mSmallVideoRightMargin,
                        isPortraitPhone() ? (mMenuHeight + mNavigateBarHeight) : mMenuHeight);
            } else {
                mAudioVideoLayer.setSmallVideoMargin(0, 0, mSmallVideoRightMargin, 0);
                hideOverlayMenu();
            }
        } else {
            showMenuLayer(true);
            mLockOrientationBtn.setVisibility(View.INVISIBLE);
            mFullScreenButn.setVisibility(View.INVISIBLE);
        }
        updateName();
        mAudioVideoLayer.setIcons(mMuteByHimIcon, mLlytHoldByHimIcon, mObjectAnimator);
        //切换图标
        mAudioVideoLayer.setCallType(mCallType);
        setFullScreen(!isPortraitPhone());
        // Single-meeting mode means a meeting with a member count of 0, where the role is neither
        // 0 nor 2.
        if (mCfg.IS_ENABLE_SINGLE_MODE) {
            mIsSingleMeetingMode = mCallManager.isMeeting() && mCallManager.getMeetingMemberCount() == 0 &&
                    mCallManager.getMeetingRole() != 2 && mCallManager.getMeetingRole() != 0;
            mAudioVideoLayer.setSingleMeetingMode(mIsSingleMeetingMode);
        }
    }

    /**
     * Fills the name, number and encryption icon from the cached session at once. TalkingUtil then
     * loads remote details and overwrites the same fields when it succeeds. Without a session only
     * an error is logged.
     */
    private void updateName() {
        CallSession session = mCallManager.updateSession();
        if (session != null) {
            mIsEncrypt = session.isEncrypt;
            mNameText.setText(session.remoteName);
            mSubheadText.setText(session.remoteNumber);
            mEncryptIcon.setVisibility(mIsEncrypt ? View.VISIBLE : View.GONE);
            mAudioVideoLayer.setCallerInfo(session.remoteName, session.remoteNumber);
            boolean isCallTypeVideo = mCallType == VIDEO;
            TalkingUtil.loadRemoteDetail(session, isCallTypeVideo, new CallBack<TalkingUtil.RemoteDetail, Void>() {
                        @Override
                        public void onSuccess(TalkingUtil.RemoteDetail remote) {
                            if(mNameText == null || mSubheadText == null){
                                return;
                            }
                            mIsEncrypt = remote.isEncrypt;
                            mNameText.setText(remote.name);
                            mSubheadText.setText(remote.number);
                            mEncryptIcon.setVisibility(mIsEncrypt ? View.VISIBLE : View.GONE);
                            mAudioVideoLayer.setCallerInfo(remote.name, remote.number);
                        }
                    }
            );
        } else {
            YLog.e(TAG, "bug here, session is null!!");
        }
    }

    /**
     * Returns early when the native layer was never initialised. Otherwise it restarts orientation
     * tracking and reapplies the wake locks, brightness mode and fullscreen flags that onPause
     * removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        YLog.i(TAG, "onResume");
        if (!NativeInit.isInited()) {
            return;
        }

        mOrientationFuction.start();

        updateWakeLocks();
        overrideBrightnessMode();

        if (isPortraitPhone() && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM) {
            boolean hide = mMenuLayer.getVisibility() == View.VISIBLE ? false : true;
            setFullScreen(hide);
        }

        if (!isPortraitPhone() && mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM) {
            boolean hide = mMenuLayer.getVisibility() == View.VISIBLE ? false : true;
            setFullScreen(hide);
        }
        CallManager.getInstance().setCallActivityForeground(true);
    }

    /**
     * Releases what onResume took. When leaving for minimize, the call stays marked as foreground
     * and the camera is not reset, so the floating window started by minimize can keep the video
     * going.
     */
    @Override
    public void onPause() {
        super.onPause();
        YLog.i(TAG, "onPause");
        if (isAbort) {
            return;
        }
        mOrientationFuction.stop();
        releaseScreenWakelock();
        releaseProximityWakelock();
        restoreBrightnessMode();
        setFullScreen(false);
        if (!mIsPreMinimize) {
            mCallManager.setCallActivityForeground(false);
            mCallManager.resetCamera();
        }
    }

    /**
     * Removes every registration made in onCreate and stops every handler loop. The Bluetooth
     * receiver is unregistered even when it was never registered, and its helper catches the
     * resulting exception.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        YLog.i(TAG, "onDestroy");
        if (isAbort) {
            return;
        }
        if (mCfg.IS_ENABLE_AUDIO_PROXIMITY_SPEAKER_OFF) {
            mSensorManager.unregisterListener(mProximityListener);
        }
        mCallManager.unregisterCallListener(mCallLsnr);
        mCallManager.unregisterCameraStateListener(mCameraStateListener);
        NotifyManager.instance().unRegistConferenceLsnr(mConfLsnr);
        YealinkVideoManager.getInstance().unregisterVideoListener(mVideoListener);
        HeadsetNotifier.getInstance().unregisterListener(this);
        BluetoothNotifier.getInstance().unregisterListener(this);
        dismissAllPopWindow();
        cancelCallDurationCount();
        cancelRefreshSignal();
        cancelMenuAutoHide();
        restoreBrightnessMode();
        BatteryNotifier.getInstance().unregisterListener(this);
        mKeyRegister.unregisterKeyListener(this);
        setFullScreen(false);
        unRegisterBloothReceiver();
    }

    /**
     * The top overlay is pushed down by the status bar height, so its widgets are not drawn under
     * the status bar.
     */
    private void initTopLayer() {
        mTopOverlay = (ViewGroup) mLayout.findViewById(R.id.topOverlay);
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) mTopOverlay.getLayoutParams();
        topParams.topMargin = DisplayUtils.getStatusBarHeight(getActivity());
        mTopOverlay.setLayoutParams(topParams);

        initTimeText();
        initNameContainer();
        initSwitchCameraButn();
        initFullscreenButn();
        initToast();

        updateTopLayerLayoutParams();
    }

    /**
     * The name container fills the space from the left edge up to the fullscreen button. For that
     * reason it has to be updated after the fullscreen button is inflated.
     */
    private void updateTopLayerLayoutParams() {
        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) mNameContainer.getLayoutParams();
        nameParams.addRule(RelativeLayout.LEFT_OF, R.id.fullScreen);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mNameContainer.setLayoutParams(nameParams);
    }

    /**
     * The switch-camera button starts hidden, and setupUIParams decides its visibility. On TV it
     * is removed from the overlay right after inflation, but the field still refers to the
     * detached view, so later calls on it do not fail.
     */
    private void initSwitchCameraButn() {
        mInflater.inflate(R.layout.tk_switch_camera, mTopOverlay);
        mSwitchCameraButn = mLayout.findViewById(R.id.switchCamera);
        mSwitchCameraButn.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSwitchCameraButn.getLayoutParams();
        params.rightMargin = mTopContainerRightMargin;

        mSwitchCameraButn.setOnClickListener(this);
        mAudioVideoLayer.addClickableView(mSwitchCameraButn);
        // on tv no switch camera
        if (isTv) {
            mTopOverlay.removeView(mSwitchCameraButn);
        }
    }

    /**
     * Portrait shows the enter-fullscreen icon and landscape shows the exit icon. The button sits
     * left of the switch-camera button. The lock-orientation button is looked up here because it
     * belongs to the same inflated layout.
     */
    private void initFullscreenButn() {
        mInflater.inflate(R.layout.tk_fullscreen_layer, mTopOverlay);
        mFullScreenButn = (ImageView) mLayout.findViewById(R.id.fullScreen);
        if (mCallType == VIDEO) {
            mFullScreenButn.setVisibility(View.VISIBLE);
        }
        if (isPortraitPhone()) {
            mFullScreenButn.setBackgroundResource(R.drawable.tk_butn_fullscreen);
        } else {
            mFullScreenButn.setBackgroundResource(R.drawable.tk_butn_exit_fullscreen);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFullScreenButn.getLayoutParams();
        params.rightMargin = mTopContainerRightMargin;
        params.addRule(RelativeLayout.LEFT_OF, R.id.switchCamera);
        mFullScreenButn.setLayoutParams(params);

        mAudioVideoLayer.addClickableView(mFullScreenButn);
        mLockOrientationBtn = (ImageView) mLayout.findViewById(R.id.orientation_lock);


        // on tv hide lock orientation and fullscreen button
        if (isTv) {
            mLockOrientationBtn.setVisibility(View.GONE);
            mTopOverlay.removeView(mFullScreenButn);
        }
    }

    /**
     * Looks up the name, number, encryption, mute-by-remote and hold views. The hold icon's alpha
     * animation runs from 1 to 0 over 800 ms and reverses without end.
     */
    private void initNameContainer() {
        mInflater.inflate(R.layout.tk_name_container, mTopOverlay);
        mNameContainer = mLayout.findViewById(R.id.nameContainer);
        mNameText = (TextView) mLayout.findViewById(R.id.name);
        mSubheadText = (TextView) mLayout.findViewById(R.id.subhead);
        mEncryptIcon = mLayout.findViewById(R.id.iconEncrypt);
        mMuteByHimIcon = mLayout.findViewById(R.id.iconMuteByHim);
        mLlytHoldByHimIcon = mLayout.findViewById(R.id.llyt_hold_by_him);
        mIvHoldByHimIcon = (ImageView) mLayout.findViewById(R.id.iconHoldByHim);
        //add glitter effect on hold icon
        mObjectAnimator = ObjectAnimator.ofFloat(mIvHoldByHimIcon, "alpha", 1.0f, 0.0f);
        mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mObjectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        mObjectAnimator.setDuration(800);
        mTopOverlay.setFocusable(false);
    }

    /**
     * mTip is a shared TipUtil instance that inflates its banner into the top overlay. Its button
     * is wired to this fragment and registered with the layer as clickable.
     */
    private void initToast() {
        mTip.init(mInflater, mTopOverlay);
        mTip.getButton().setOnClickListener(this);
        mTip.getButton().setOnFocusChangeListener(this);
        mAudioVideoLayer.addClickableView(mTip.getButton());
    }

    /**
     * In developer mode a long press on the timer starts an audio dump. A normal click opens the
     * call statistics through onClick.
     */
    private void initTimeText() {
        mTimeContainer = (ViewGroup) mLayout.findViewById(R.id.time_container);
        mTimeText = (TextView) mLayout.findViewById(R.id.call_timer);
        mMenuSignal = (ImageView) mLayout.findViewById(R.id.signal);
        if (SettingsManager.getInstance().getDevelopEnable()) {
            mTimeContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AudioDump.getInstance().start();
                    ToastUtil.toast(mActivity, "开始录音！");
                    return true;
                }
            });
        }
        mTimeContainer.setOnClickListener(this);
    }

    /**
     * MenuManager is created once and reused across rebuilds. Each call sets it for the current
     * meeting, video, orientation, SDK, TV and pattern state, and then inflates into mMenuLayer.
     * Focus moves to the hang-up button 100 ms later, after the new menu has had a layout pass.
     */
    private void initMenuOverlay() {
        mBottomLayer = (ViewGroup) mLayout.findViewById(R.id.bottom_layer);
        mMenuLayer = (ViewGroup) mLayout.findViewById(R.id.overlayMenu);
        mMenuLayer.setOnTouchListener(mMenuLayerTouchLsnr);

        if (mMenuManager == null) {
            mMenuManager = MenuManager.create();
        }
        int pattern = 0;
        if (mCallManager.getMeetingInfo() != null) {
            pattern = mCallManager.getMeetingInfo().conferencePattern;
        }
        mMenuManager.setMeeting(mCallManager.isMeeting())
                .setVideo(mCallType == VIDEO)
                .setPortrait(isPortraitPhone())
                .setSdk(SettingsManager.getInstance().getSdkEnable())
                .setTv(isTv)
                .setConferencePattern(pattern)
                .setOnClickListener(this)
                .setOnFocusChangeListener(this)
                .inflateMenu(mMenuLayer, getActivity())
                .updateMenu();
        updateHandup();
        mMenuContainer = mLayout.findViewById(R.id.talking_menu);
        mMenuManager.hangup.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMenuManager.hangup.requestFocus();
            }
        }, 100);
    }

    /**
     * Turns focusability of each visible menu button and of the tip button on or off. Sheets call
     * it with false, so key navigation cannot reach the menu behind them. Calling it with true
     * also returns focus to the last clicked view.
     */
    private void setMenuFocus(boolean focusable) {
        if (mTip != null) {
            if (mTip.getButton().getVisibility() == View.VISIBLE) {
                mTip.getButton().setFocusable(focusable);
            }
        }
        if (mMenuManager.mute != null) {
            if (mMenuManager.mute.getVisibility() == View.VISIBLE) {
                mMenuManager.mute.setFocusable(focusable);
            }
        }
        if (mMenuManager.stopMyVideo != null) {
            if (mMenuManager.stopMyVideo.getVisibility() == View.VISIBLE) {
                mMenuManager.stopMyVideo.setFocusable(focusable);
            }
        }
        if (mMenuManager.switchSpeaker != null) {
            if (mMenuManager.switchSpeaker.getVisibility() == View.VISIBLE) {
                mMenuManager.switchSpeaker.setFocusable(focusable);
            }
        }
        if (mMenuManager.dtmf != null) {
            if (mMenuManager.dtmf.getVisibility() == View.VISIBLE) {
                mMenuManager.dtmf.setFocusable(focusable);
            }
        }
        if (mMenuManager.more != null) {
            if (mMenuManager.more.getVisibility() == View.VISIBLE) {
                mMenuManager.more.setFocusable(focusable);
            }
        }
        if (mMenuManager.hangup != null) {
            if (mMenuManager.hangup.getVisibility() == View.VISIBLE) {
                mMenuManager.hangup.setFocusable(focusable);
            }
        }
        if (mMenuManager.handsup != null) {
            if (mMenuManager.handsup.getVisibility() == View.VISIBLE) {
                mMenuManager.handsup.setFocusable(focusable);
            }
        }
        if (mMenuManager.hideSmallVideo != null) {
            if (mMenuManager.hideSmallVideo.getVisibility() == View.VISIBLE) {
                mMenuManager.hideSmallVideo.setFocusable(focusable);
            }
        }
        if (mMenuManager.signal != null) {
            if (mMenuManager.signal.getVisibility() == View.VISIBLE) {
                mMenuManager.signal.setFocusable(focusable);
            }
        }
        if (focusable) {
            if (mCurrentFocusView != null) {
                mCurrentFocusView.requestFocus();
            }
        }
    }

    /**
     * Connects the audio/video layer and the share-screen indicator. The page-indicator creator
     * shows the change-screen controls only while a remote screen share exists.
     */
    private void initAudioVideoLayer() {
        mAudioVideoLayer = (AudioVideoLayer) mLayout.findViewById(R.id.audioVideoLayer);
        mAudioVideoLayer.setOnClickListener(this);
        mIndicatorContainer = (ViewGroup) mLayout.findViewById(R.id.video_indicator_container);
        mChangeScreenBtn = (TextView) mLayout.findViewById(R.id.change_screen);
        mVideoIndicatorGroup = (RadioGroup) mLayout.findViewById(R.id.video_indicator_group);
        mChangeScreenBtn.setOnClickListener(this);

        mAudioVideoLayer.initVideoPageIndicator(mVidePageIndicatorCreator);
        mAudioVideoLayer.setOnSmallVideoMinimizeLsnr(mOnSmallVideoHiddenListner);
    }

    /**
     * Only video calls schedule the lock-button hide. Any earlier message is removed, so the 5 s
     * countdown restarts from now.
     */
    private void scheduleLockScreenAutoHide() {
        YLog.i(TAG, "scheduleMenuAutoHide");
        if (mCallType != VIDEO) {
            return;
        }
        mHandler.removeMessages(MSG_HIDE_LOCK);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_LOCK, MENU_HIDE_DELAY);
    }

    private void cancelLockScreenAutoHide() {
        YLog.i(TAG, "cancelMenuAutoHide");
        if (mCallType != VIDEO) {
            return;
        }
        mHandler.removeMessages(MSG_HIDE_LOCK);
    }

    /**
     * Never auto-hides on TV, with on-hook set, or in audio calls. Otherwise each call restarts
     * the 5 s countdown to MSG_HIDE_MENU.
     */
    private void scheduleMenuAutoHide() {
        if(isTv){
            return;
        }
        if(mIsHook){
            return;
        }
        YLog.i(TAG, "scheduleMenuAutoHide");
        if (mCallType != VIDEO) {
            return;
        }
        mHandler.removeMessages(MSG_HIDE_MENU);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, MENU_HIDE_DELAY);
    }

    private void cancelMenuAutoHide() {
        YLog.i(TAG, "cancelMenuAutoHide");
        if (mCallType != VIDEO) {
            return;
        }
        mHandler.removeMessages(MSG_HIDE_MENU);
    }

    /**
     * Together with handleMessage this forms a 3 s polling loop that stops once hang-up has been
     * clicked.
     */
    private void scheduleRefreshSignal() {
        if (mHangupClicked) {
            return;
        }
        mHandler.removeMessages(MSG_REFRESH_SIGNAL);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SIGNAL, REFRESH_SIGNAL_DURATION);
    }

    private void cancelRefreshSignal() {
        mHandler.removeMessages(MSG_REFRESH_SIGNAL);
    }

    /**
     * Maps the cached level to an icon: 4, 3, 2 and 1 have their own images, and any other value
     * shows no signal. Levels below 2 also turn on the unstable-network tip. For example, level 1
     * shows one bar and the tip, while level 2 shows two bars and clears it.
     */
    private void refreshSignal() {
        if (mHangupClicked || !isAdded()) {
            return;
        }
        int resId = R.drawable.tk_status_no_signal;
        int level = mCallManager.getCachedSignalLevel();
        switch (level) {
            case 4:
                resId = R.drawable.tk_status_full;
                break;
            case 3:
                resId = R.drawable.tk_status_3;
                break;
            case 2:
                resId = R.drawable.tk_status_2;
                break;
            case 1:
                resId = R.drawable.tk_status_1;
                break;
        }
        mMenuSignal.setImageResource(resId);
        if (level < 2) {
            mNetworkUnstable = true;
        } else {
            mNetworkUnstable = false;
        }
        if (mNetworkUnstable) {
            mTip.setUnstableNet(true).update();
        } else {
            mTip.setUnstableNet(false).update();
        }
    }

    /**
     * The first tick comes 1 s after start. handleMessage keeps the loop going only while a
     * session exists.
     */
    private void startCallDurationCounter() {
        YLog.i(TAG, "startCallDurationCount");
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_DURATION, 1000);
    }

    private void cancelCallDurationCount() {
        YLog.i(TAG, "cancelCallDurationCount");
        mHandler.removeMessages(MSG_UPDATE_CALL_DURATION);
    }

    /**
     * Always returns true, so messages are never passed on to other handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_MENU:
                hideOverlayMenu();
                break;
            case MSG_UPDATE_CALL_DURATION:
                CallSession session = mCallManager.getCacheSession();
                if (session != null) {
                    long startTime = session.establishTimeMills;
                    // The elapsed seconds come from the session's establish time. For example,
                    // 3725 s shows as 01:02:05.
                    mTimeText.setText(toDurationString((int) ((System.currentTimeMillis() - startTime) / 1000)));
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_DURATION, 1000);
                }
                break;
            case MSG_REFRESH_SIGNAL:
                refreshSignal();
                scheduleRefreshSignal();
                break;
            case MSG_MUTE_BY_HIM:
                mAudioVideoLayer.onMuteByHim(mCallManager.isMuteByHim());
                break;
            case MSG_HOLD_BY_HIM:
                mAudioVideoLayer.onHoldByHim(mCallManager.isHoldByHim());
                break;
            case MSG_HAND_UP_CHANGE:
                updateHandup();
                break;
            case MSG_HIDE_LOCK:
                hideScreenLockButn();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Dispatches on the view id. Most menu actions restart the hide timer, close every sheet
     * except the one belonging to the clicked button, and remember the view for later focus.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.audioVideoLayer) {
            dismissAllPopWindow();
            onClickAudioVideoLayer();
        } else if (id == R.id.time_container || id == R.id.btn_statistic) {
            resetMenuAutoHide(v);
            onClickSignal();
            mCurrentFocusView = v;
        } else if (id == R.id.mute) {
            resetMenuAutoHide(v);
            onClickMute();
            mCurrentFocusView = v;
        } else if (id == R.id.mute_video) {
            resetMenuAutoHide(v);
            onClickStopVideo();
            mCurrentFocusView = v;
        } else if (id == R.id.switchSpeaker) {
            resetMenuAutoHide(v);
            onClickSwitchSpeaker();
            mCurrentFocusView = v;
        } else if (id == R.id.dtmf) {
            resetMenuAutoHide(v);
            onClickDtmf();
            mCurrentFocusView = v;
        } else if (id == R.id.hangup) {
            resetMenuAutoHide(v);
            YLog.i(TAG, "CallSession " + mCallManager.getCacheSession());
            // A presenter or the meeting creator gets a choice to end the meeting or to leave it.
            // Everyone else leaves directly.
            if (mCallManager.isMeeting() && (mCallManager.isPresenter() || mCallManager.isMeetingCreator())) {
                createCloseMeetMenu();
            } else {
                onClickHangup();
            }
            mCurrentFocusView = v;
        } else if (id == R.id.switchCamera) {
            onClickSwitchCamera();
        } else if (id == R.id.more) {
            resetMenuAutoHide(v);
            onClickMore(v, mLayout);
            mCurrentFocusView = v;
        } else if (id == R.id.change_screen) {
            onChangeScreen();
        } else if (id == R.id.hideSmallVideo) {
            onClickHideSmallVideo();
            mCurrentFocusView = v;
        } else if (id == R.id.handup) {
            resetMenuAutoHide(v);
            onClickHandup();
            mCurrentFocusView = v;
        } else if (id == R.id.members) {
            // 0：查看成员
            onClickMemberList(0);
        } else if (id == R.id.invite) {
            onClickInvite();
        } else if (id == R.id.minimize) {
            onClickMinimize();
        } else if (id == R.id.toast_btn) {
            mCurrentFocusView = v;
            if (mTip.isEnableUnstableNetNotify()) {
                mTip.setEnableUnstableNetNotify(false).update();
            }
            if (mTip.isMemberPrepareJoin()) {
                onClickMemberList(1);
                mTip.setMemberPrepareJoin(false).update();
            }
        } else {
            resetMenuAutoHide(v);
        }
    }

    private void resetMenuAutoHide(View v) {
        scheduleMenuAutoHide();
        dismissAllPopWindowExcept(v.getId());
    }

    /**
     * The field is flipped first and the layer receives its inverse. restoreUiFromSavedState
     * depends on this flip when it replays the saved value.
     */
    private void onClickHideSmallVideo() {
        mIsHideSmallVideo = !mIsHideSmallVideo;
        YLog.i(TAG, "onClickHideSmallVideo smallVideoVisible " + mIsHideSmallVideo);
        mAudioVideoLayer.setSmallVideoMinimize(!mIsHideSmallVideo);
    }

    private boolean mIsHook;

    /**
     * Synchronized and gated, so only one switch request is outstanding at a time.
     * onCameraStateChanged opens the gate again. The event is posted even when the click is
     * ignored.
     */
    private synchronized void onClickSwitchCamera() {
        TalkManager.getInstance().postTalkEvent(18, null);
        if (!mSwitchCameraClickAble) {
            return;
        }
        YLog.i(TAG, "onClickSwitchCamera");
        mCallManager.switchCamera();
        mSwitchCameraClickAble = false;
    }

    /**
     * The sheet is built on first use and reused after that. Button 0 ends the conference for the
     * current session and logs negative error codes. Button 1 simply leaves through onClickHangup.
     * Closing the sheet restarts auto-hide and gives key focus back to the menu.
     */
    private void createCloseMeetMenu() {
        YLog.i(TAG, "createCloseMeetMenu");
        cancelMenuAutoHide();
        if (mCloseMeetMenu == null) {
            mCloseMeetMenu = ActionSheet.createBuilder(getActivity())
                    .setCancelButtonTitle(R.string.tk_cancel)
                    .setAnimationEnable(false)
                    .setMsgText(getString(R.string.tk_submenu_msg))
                    .setOtherButtonTitles(getString(R.string.tk_submenu_close_meet), getString(R.string.tk_submenu_leave_meet))
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            if (index == 0) {
                                CallSession callSession = mCallManager.updateSession();
                                if (callSession == null) {
                                    YLog.e(TAG, "finishConference Error : updateSession is null!");
                                    return;
                                }
                                int errorCode = mConfManager.finishConference(callSession.getId());
                                if (errorCode < 0) {
                                    println("finishConference error : " + errorCode);
                                }
                            } else if (index == 1)
                                onClickHangup();
                        }

                        @Override
                        public void onDismiss(ActionSheet sheet, boolean cancel) {
                            scheduleMenuAutoHide();

                            setMenuFocus(true);
                        }
                    }).create();
            mCloseMeetMenu.setNavigationTransparent(true);
        }
        setMenuFocus(false);
        mCloseMeetMenu.show(getFragmentManager());
    }

    /**
     * Only records the click, stops signal polling through mHangupClicked, and tells the listener,
     * which ends the call.
     */
    private void onClickHangup() {
        YLog.i(TAG, "onClickHangup");
        mHangupClicked = true;
        if (mLsnr != null) {
            mLsnr.onTalkingHangup();
        }
        //上报挂断事件
        TalkManager.getInstance().postTalkEvent(6, null);
    }

    /**
     * Toggles the DTMF sheet through the button's selected state. Opening it is skipped while the
     * menu hide animation runs.
     */
    private void onClickDtmf() {
        YLog.i(TAG, "onClickDtmf");
        TalkManager.getInstance().postTalkEvent(4, null);
        if (mMenuManager.dtmf.isSelected()) {
            mMenuManager.dtmf.setSelected(false);
            dismissDtmfWindow();
        } else {
            if (mHideAnim != null && mHideAnim.isRunning()) {
                YLog.e(TAG, "menu hiding, skip show dtmf window");
            } else {
                mMenuManager.dtmf.setSelected(true);
                createDtmfWindow();
            }
        }
    }

    /**
     * Meetings show the invite menu. Other calls show the upgrade menu, and outside SDK mode the
     * call is first upgraded to a conference with no numbers, keeping video when the call is
     * video. The reference to the other sheet is cleared so it is built again next time.
     */
    private void onClickInvite() {
        YLog.i(TAG, "onClickInvite");
        dismissAllPopWindow();
        cancelMenuAutoHide();
        boolean isMeeting = mCallManager.isMeeting();
        if (isMeeting) {
            mUpdateTalkSheet = null;
            YLog.i(TAG, "createInviteMenu");
            createInviteMenu();
        } else {
            mMeetInviteSheet = null;
            YLog.i(TAG, "createUpdateTalkMenu");
            if (!SettingsManager.getInstance().getSdkEnable()) {
                //非sdk模式，先升级为会议
                mCallManager.upgradeTalkToConference(new ArrayList<>(), mCallType == VIDEO);
            }
            //升级通话为会议
            createUpdateTalkMenu();
        }
    }

    /**
     * The new speaker state is the opposite of the button's current selection. It is also stored
     * in mUserSpeakerOn, so headset changes can restore the user's choice.
     */
    private void onClickSwitchSpeaker() {
        YLog.i(TAG, "onClickSwitchSpeaker");
        mUserSpeakerOn = !mMenuManager.switchSpeaker.isSelected();
        //switch speaker
        setSpeakerOn(mUserSpeakerOn);
    }

    /**
     * Creates the more menu if needed, stops auto-hide while it is open and shows it anchored to
     * the more button. Nothing happens while the hide animation runs.
     */
    private void onClickMore(View more, ViewGroup layout) {
        if (mHideAnim != null && mHideAnim.isRunning()) {
            YLog.e(TAG, "menu hiding, skip show menu window");
        } else {
            YLog.i(TAG, "createCloseMeetMenu");
            createMoreMenuWindow(false);
            cancelMenuAutoHide();
            mMoreMenuSheet.show(getFragmentManager(), more);
            setMenuFocus(false);
        }
    }

    /**
     * @param tabId 要显示的页签
     */
    private void onClickMemberList(int tabId) {
        YLog.i(TAG, "onClickMemberList");
        ConfCtrFragment.show(getChildFragmentManager(), tabId, new OverlayerListener() {
            @Override
            public void onCover() {
                if (mProximityLock != null) {
                    mShouldRevertProximityLock = true;
                    releaseProximityWakelock();
                }
                cancelMenuAutoHide();
            }

            @Override
            public void onRemove() {
                if (mShouldRevertProximityLock) {
                    acquireProximityWakelock();
                }
                scheduleMenuAutoHide();
                if (mCallManager.isMeeting() && mMenuManager != null) {
                    mMenuManager.updateMenu();
                }
            }
        });
    }


    /**
     * 层控
     */
    private void onClickLayerCtrl() {
        LayerControllMainFragment.show(getChildFragmentManager());
    }

    /**
     * 切换音视频
     */
    private void onClickSwitchAudio() {
        if (mCallManager.isIceRestarting()) {
            toast(getString(R.string.tk_type_change_result_failed));
            return;
        }
        mTip.setTypeChanging(true).update();
        if (!mCallManager.switchMediaType(false)) {
            mTip.setTypeChaneFailedResult(true).setTypeChanging(false).update();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mTip.setTypeChaneFailedResult(false).update();
                }
            }, 3000);
        }
    }

    /**
     * Without a tag (before updateHandup set one) a click simply requests the floor. With a tag,
     * NORMAL requests the floor and HANDUP cancels the request. MUTE asks the server to unmute and
     * UNMUTE asks it to mute, and each records the state it expects next in mNextHandupTag.
     */
    private void onClickHandup() {
        YLog.i(TAG, "onClickHandup");

        if (mMenuManager.handsup.getTag() == null) {
            mCallManager.requestSpeak();
            return;
        }
        mMenuManager.handsup.requestFocus();
        switch ((int) mMenuManager.handsup.getTag()) {
            case MEETING_SPEAK_STATUS_NORMAL:
                TalkManager.getInstance().postTalkEvent(20, null);
                mCallManager.requestSpeak();
                toast(getResources().getString(R.string.tk_meeting_request_speak));
                YLog.i(TAG, "onClickHandup-requestSpeak");
                break;
            case MEETING_SPEAK_STATUS_HANDUP:
                TalkManager.getInstance().postTalkEvent(21, null);
                mCallManager.cancelRequestSpeak();
                toast(getResources().getString(R.string.tk_meeting_cancel_speak));
                YLog.i(TAG, "onClickHandup-cancelRequestSpeak");
                break;
            case MEETING_SPEAK_STATUS_MUTE:
                TalkManager.getInstance().postTalkEvent(3, null);
                mCallManager.disableMemberSpeak(false);
                mNextHandupTag = MEETING_SPEAK_STATUS_UNMUTE;
                YLog.i(TAG, "onClickHandup-disableMemberSpeak");
                break;
            case MEETING_SPEAK_STATUS_UNMUTE:
                TalkManager.getInstance().postTalkEvent(22, null);
                mCallManager.disableMemberSpeak(true);
                mNextHandupTag = MEETING_SPEAK_STATUS_MUTE;
                YLog.i(TAG, "onClickHandup-disableMemberSpeak");
                break;
            default:
                TalkManager.getInstance().postTalkEvent(20, null);
                mCallManager.requestSpeak();
                YLog.i(TAG, "onClickHandup-onClickHandup other");
        }
        mAudioVideoLayer.updateIcons();
    }

    private void onChangeScreen() {
        YLog.i(TAG, "onChangeScreen");
        mAudioVideoLayer.changeRemoteScreen();
    }

    /**
     * Pauses audio framing while the route changes. Turning the speaker on drops Bluetooth SCO.
     * Turning it off picks a headset: when both kinds are connected, the one plugged in more
     * recently wins by its notifier tick, so Bluetooth starts SCO and wired stops it. Noise
     * blocking follows the setting only on the speaker. The calling thread then sleeps 200 ms
     * before framing resumes.
     */
    private void setSpeakerOn(boolean spkOn) {
        YLog.i(TAG,
                "setSpeakerOn " + spkOn + ",HeadsetPlugged " + mHeadsetPlugged + ",BluetoothHeadsetPlugged " + mBluetoothHeadsetPlugged);
        if (mMenuManager.switchSpeaker != null) {
            mMenuManager.switchSpeaker.setSelected(spkOn);
        }
        AudioFraming.getInstance().rest();
        CallManager.getInstance().setAudioMode(0);
        mAudioManager.setSpeakerphoneOn(spkOn);

        if (spkOn) {
            if (mAudioManager.isBluetoothScoOn()) {
                stopBluetoothSco();
            }

            mCallManager.setAudioMode(1);
            TalkManager.getInstance().postTalkEvent(5, null);
        } else {
            if (mBluetoothHeadsetPlugged && mHeadsetPlugged) {
                /**
                 * 同时插入耳机和蓝牙耳机，需要灵活判断
                 * 最后插入是什么耳机就用什么耳机
                 * 比较蓝牙插入时间和有线耳机的插入时间
                 */
                if (BluetoothNotifier.getInstance().getPluggedTick() > HeadsetNotifier.getInstance().getPluggedTick()) {
                    if (mBluetoothHeadsetPlugged
                            && mAudioManager.isBluetoothScoAvailableOffCall()
                            && (!mAudioManager.isBluetoothScoOn())) {
                        startBluetoothSco();
                    }
                } else {
                    //使用有线耳机，关闭蓝牙SCO
                    stopBluetoothSco();
                    mAudioManager.setSpeakerphoneOn(false);
                }
            } else if (mBluetoothHeadsetPlugged) {
                if (mBluetoothHeadsetPlugged
                        && mAudioManager.isBluetoothScoAvailableOffCall()
                        && (!mAudioManager.isBluetoothScoOn())) {
                    startBluetoothSco();
                }
            } else if (mHeadsetPlugged) {
                //使用有线耳机，关闭蓝牙SCO
                stopBluetoothSco();
            }

            TalkManager.getInstance().postTalkEvent(23, null);
            mCallManager.setAudioMode(2);
        }
        if (spkOn) {
            mCallManager.enableNoiseBlock(SettingsManager.getInstance().isNoiceBlockEnable());
        } else {
            mCallManager.enableNoiseBlock(false);
        }
        //短暂等待后恢复音频采集
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AudioFraming.getInstance().work();
    }

    /**
     * Delay before SCO is checked again, and the retry count for the current attempt.
     */
    private static final int BLUETOOTH_SCO_TIMEOUT_MS = 3000;
    private int mStartScoCount;

    /**
     * Checks SCO 3 s after a start. If SCO is on, the count resets and no further check is
     * pending. If not, SCO is stopped and started again. The counter stops the retries after two
     * attempts: the check runs at counts 0 and 1, and the third call returns at once.
     */
    private final Runnable mBluetoothTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mStartScoCount >= 2) {
                return;
            }

            mStartScoCount++;
            if (mAudioManager.isBluetoothScoOn()) {
                YLog.i(TAG, "BluetoothTimeoutRunnable isBluetoothScoOn true");
                mStartScoCount = 0;
                if (mHandler != null) {
                    mHandler.removeCallbacks(mBluetoothTimeoutRunnable);
                }
            } else {
                stopBluetoothSco();
                startBluetoothSco();
            }
        }
    };

    /**
     * Stopping SCO also unregisters the receiver and removes the pending timeout check.
     */
    private void stopBluetoothSco() {
        YLog.i(TAG, "stopBluetoothSco");
        mAudioManager.stopBluetoothSco();
        mAudioManager.setBluetoothScoOn(false);
        unRegisterBloothReceiver();
    }

    /**
     * The receiver is registered before SCO starts, so the connected broadcast is not missed. Each
     * start replaces the pending timeout check with a new 3 s one.
     */
    private void startBluetoothSco() {
        YLog.i(TAG, "startBluetoothSco");
        registerBloothReceiver();
        mAudioManager.startBluetoothSco();
        mHandler.removeCallbacks(mBluetoothTimeoutRunnable);
        mHandler.postDelayed(mBluetoothTimeoutRunnable, BLUETOOTH_SCO_TIMEOUT_MS);
    }

    /**
     * Listens for SCO audio state and Bluetooth connection changes. Registration errors are logged
     * and otherwise ignored.
     */
    private void registerBloothReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED); //蓝牙连接状态改变
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED"); //蓝牙状态改变
            getActivity().registerReceiver(mBluetoothReceiver, filter);
        } catch (Exception e) {
            YLog.e(TAG, "registerReceiver mBloothReceiver error");
            e.printStackTrace();
        }
    }

    /**
     * Safe to call when nothing is registered: the exception from unregisterReceiver is caught and
     * logged. The pending timeout check is removed first.
     */
    private void unRegisterBloothReceiver() {
        YLog.i(TAG, "stop bluetooth recording");
        if (mHandler != null) {
            mHandler.removeCallbacks(mBluetoothTimeoutRunnable);
        }
        try {
            getActivity().unregisterReceiver(mBluetoothReceiver);
        } catch (Exception e) {
            YLog.e(TAG, "unregisterReceiver mBloothReceiver error");
            e.printStackTrace();
        }
    }

    /**
     * Events that arrive after detach are ignored. A connected SCO state routes audio to Bluetooth
     * and stops listening. Any other state, including a missing extra read as -1, restarts the 3 s
     * timeout check.
     */
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int bluetoothScoState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            YLog.i(TAG, "BluetoothReceiver action:" + action + ",state:" + bluetoothScoState);
            if (!isAdded()) {
                return;
            }
            if (AudioManager.SCO_AUDIO_STATE_CONNECTED == bluetoothScoState) {
                YLog.i(TAG, "AudioManager.SCO_AUDIO_STATE_CONNECTED");
                mAudioManager.setBluetoothScoOn(true);
                unRegisterBloothReceiver();
            } else {
                mHandler.removeCallbacks(mBluetoothTimeoutRunnable);
                mHandler.postDelayed(mBluetoothTimeoutRunnable, BLUETOOTH_SCO_TIMEOUT_MS);
            }
        }
    };

    /**
     * Applies a call type. Audio calls lock portrait unless auto-orientation is allowed, show the
     * speaker toggle, start the proximity listener when that option is on, and give the brightness
     * mode back. Video calls show the stop-video toggle and override the brightness mode.
     * restore=false recomputes speaker routing through headsetChanged.
     */
    private void switchAudioVideo(int type, boolean restore) {
        YLog.i(TAG, "switchAudioVideo " + type);
        mCallType = type;
        if (mCallType == AUDIO && !mCfg.IS_ALLOW_AUDIO_AUTO_SCREEN_ORIENTATION) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mAudioVideoLayer.setCallType(mCallType);
        if (mCallType == AUDIO) {
            if (mMenuManager.switchSpeaker != null) {
                mMenuManager.containerSwitchSpeaker.setVisibility(View.VISIBLE);
            }
            if (mMenuManager.stopMyVideo != null) {
                mMenuManager.containerStopMyVideo.setVisibility(View.GONE);
            }

            if (mCfg.IS_ENABLE_AUDIO_PROXIMITY_SPEAKER_OFF) {
                mSensorManager.registerListener(mProximityListener, mSensor, SensorManager.SENSOR_DELAY_UI);
            }
            restoreBrightnessMode();
        } else {
            if (mMenuManager.switchSpeaker != null) {
                mMenuManager.containerSwitchSpeaker.setVisibility(View.GONE);
            }
            if (mMenuManager.stopMyVideo != null) {
                mMenuManager.containerStopMyVideo.setVisibility(View.VISIBLE);
            }
            overrideBrightnessMode();
        }
        if (!restore) {
            headsetChanged();
        }
        dismissAllPopWindow();
        updateHandup();
    }

    /**
     * Synchronized and gated until onCompleteLocalVideoEnable reports back. The button's current
     * checked state becomes the new stop-video state. It is applied to the layer and to
     * CallManager, and the switch-camera button is disabled while local video is stopped.
     */
    private synchronized void onClickStopVideo() {
        YLog.i(TAG, "onClickStopVideo");
        if (!mMenuStopMyVideoClickAble) {
            return;
        }
        mMenuStopMyVideoClickAble = false;
        mIsStopMyVideo = mMenuManager.stopMyVideo.isChecked();
        YLog.i(TAG, "onClickStopVideo stopMyVideo " + mIsStopMyVideo);

        mMenuManager.stopMyVideo.setChecked(mIsStopMyVideo);
        mMenuManager.stopMyVideo.requestFocus();
        mAudioVideoLayer.setStopMyVideo(mIsStopMyVideo);
        CallManager.getInstance().setLocalVideoEnabled(!mIsStopMyVideo);
        if (mIsStopMyVideo) {
            TalkManager.getInstance().postTalkEvent(11, null);
            //关闭视频后摄像头切换按钮也置灰
            mSwitchCameraButn.setEnabled(false);
        } else {
            TalkManager.getInstance().postTalkEvent(12, null);
            mSwitchCameraButn.setEnabled(true);
        }
    }

    /**
     * Flips the mute button's selected state and applies it to the layer and to CallManager. Both
     * directions post the same event code.
     */
    private void onClickMute() {
        boolean isMute = !mMenuManager.mute.isSelected();
        YLog.i(TAG, "onClickMute isMute " + isMute);
        mMenuManager.mute.setSelected(isMute);
        mMenuManager.mute.requestFocus();
        mAudioVideoLayer.setMute(isMute);
        if (isMute) {
            TalkManager.getInstance().postTalkEvent(3, null);
            mCallManager.mute();
        } else {
            TalkManager.getInstance().postTalkEvent(3, null);
            mCallManager.unMute();
        }
    }

    /**
     * Opens the statistics overlay. While it covers the screen, the proximity lock is released and
     * auto-hide is paused, and both come back when it closes.
     */
    private void onClickSignal() {
        YLog.i(TAG, "onClickSignal");
        TalkingStatisticsGroupFragment.show(
                getChildFragmentManager(),
                new OverlayerListener() {
                    @Override
                    public void onCover() {
                        setMenuFocus(true);
                        if (mProximityLock != null) {
                            mShouldRevertProximityLock = true;
                            releaseProximityWakelock();
                        }
                        cancelMenuAutoHide();
                    }

                    @Override
                    public void onRemove() {
                        if (mShouldRevertProximityLock) {
                            acquireProximityWakelock();
                        }
                        scheduleMenuAutoHide();

                        setMenuFocus(true);
                    }
                });

        TalkManager.getInstance().postTalkEvent(7, null);
        setMenuFocus(false);
    }

    /**
     * While the screen lock is on, a tap only brings back the lock button for 5 s. Otherwise a tap
     * toggles the menu and the fullscreen flags, unless a show or hide animation is still running.
     */
    private void onClickAudioVideoLayer() {
        YLog.i(TAG, "onClickAudioVideoLayer");
        if (mOrientationFuction.getIsLock()) {
            showScreenLockButn();
            scheduleLockScreenAutoHide();
        } else {
            scheduleMenuAutoHide();
            if ((mHideAnim != null && mHideAnim.isRunning()) || (mShowAnim != null && mShowAnim.isRunning())) {
                return;
            }
            if (mMenuLayer != null && mMenuLayer.getVisibility() == View.VISIBLE) {
                setFullScreen(true);
                hideOverlayMenu();
            } else {
                setFullScreen(false);
                showMenuLayer(false);
            }
        }
    }

    /**
     * On Android M and later without overlay permission, the permission sheet is shown instead.
     * Otherwise the toggles are cached, the activity finishes and the floating service starts.
     * mIsPreMinimize is set before finish so that onPause keeps the camera.
     */
    public void onClickMinimize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
            YLog.i(TAG, "createPermissionWindow");
            createPermissionWindow();
        } else {
            YLog.i(TAG, "onClickMinimize");
            mIsPreMinimize = true;
            saveInstanceStateToCache();
            getActivity().finish();
            TalkManager.getInstance().postTalkEvent(32, null);
            TalkingService.start(getActivity().getApplicationContext());
        }
    }

    /**
     * Consumes every touch on the menu background. On release it closes the DTMF sheet if one is
     * showing, and otherwise hides the menu.
     */
    private boolean onTouchMenuLayer(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            YLog.i(TAG, "onTouchMenuLayer");
            if (isAnyPopWindowShowing()) {
                dismissAllPopWindow();
            } else {
                hideOverlayMenu();
            }
        }
        return true;
    }

    /**
     * 刷新举手/静音按钮状态
     */
    private void updateHandup() {
        YLog.i(TAG, "isDemonstrator:" + mCallManager.isDemonstrator() + ",isAttendee:" + mCallManager.isAttendee());
        if (!mCallManager.isMeeting()) {
            //非会议模式下，直接展示静音按钮
            mMenuManager.containerMute.setVisibility(View.VISIBLE);
            mMenuManager.mute.setVisibility(View.VISIBLE);
            mMenuManager.containerHandsup.setVisibility(View.GONE);
            mAudioVideoLayer.updateIcons();
            return;
        }
        if (mMenuManager.handsup == null || mMenuManager.mute == null) {
            return;
        }

        if (mCallManager.isWaitingInLobby()) {
            if (isPortraitPhone()) {
                mMenuManager.containerHandsup.setVisibility(View.INVISIBLE);
                mMenuManager.handsup.setVisibility(View.INVISIBLE);
                mMenuManager.containerMute.setVisibility(View.GONE);
            } else {
                mMenuManager.containerHandsup.setVisibility(View.GONE);
                mMenuManager.handsup.setVisibility(View.GONE);
                mMenuManager.containerMute.setVisibility(View.GONE);
            }

        } else {
            mMenuManager.containerHandsup.setVisibility(View.VISIBLE);
            mMenuManager.handsup.setVisibility(View.VISIBLE);
            mMenuManager.containerMute.setVisibility(View.GONE);
            //服务器静音相关
            if (mCallManager.isMuteByServer()) {
                if (mCallManager.isDemonstrator()) {
                    if (mCallManager.isHandsUp()) {
                        //已举手
                        mMenuManager.handsup.setTag(MEETING_SPEAK_STATUS_HANDUP);
                        mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_handup_press, 0, 0);
                        mMenuManager.handsup.setText(R.string.tk_cancel);
                        YLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_HANDUP");
                    } else {
                        //未举手
                        mMenuManager.handsup.setTag(MEETING_SPEAK_STATUS_NORMAL);
                        mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_handup_nor, 0, 0);
                        mMenuManager.handsup.setText(R.string.tk_menu_handup);
                        YLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_NORMAL");
                    }
                } else {
                    //handsup 作为静音按钮
                    if (mCallManager.isMuteInMeeting()) {
                        mMenuManager.handsup.setTag(MEETING_SPEAK_STATUS_MUTE);
                        mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_mute_checked, 0, 0);
                        mMenuManager.handsup.setText(R.string.tk_menu_mute);
                        YLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_MUTE");
                    } else {
                        mMenuManager.handsup.setTag(MEETING_SPEAK_STATUS_UNMUTE);
                        mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_mute_nor, 0, 0);
                        mMenuManager.handsup.setText(R.string.tk_menu_mute);
                        YLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_UNMUTE");
                    }
                }
            } else {
                if (mCallManager.isMuteInMeeting()) {
                    mMenuManager.handsup.setTag(MEETING_SPEAK_STATUS_MUTE);
                    mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_mute_checked, 0,
                            0);
                    mMenuManager.handsup.setText(R.string.tk_menu_mute);
                    YLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_MUTE");
                } else {
                    mMenuManager.handsup.setTag(MEETING_SPEAK_STATUS_UNMUTE);
                    mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_mute_nor, 0, 0);
                    mMenuManager.handsup.setText(R.string.tk_menu_mute);
                    YLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_UNMUTE");
                }
            }
        }
        mAudioVideoLayer.updateIcons();
    }

    /**
     * Returns for audio calls unless inNotchMode is true. The animation fades the menu in, scrolls
     * the bottom layer from -mMenuHeight to 0, and raises the small video margin. For example, in
     * portrait with a 120 px menu and a 48 px bar the margin goes from 48 to 168. The top-bar
     * items are made visible when the animation starts, and signal polling restarts.
     */
    private void showMenuLayer(final boolean inNotchMode) {
        if (mCallType == AUDIO && !inNotchMode) {
            return;
        }

        boolean portraitPhone = isPortraitPhone();
        int fromVideoMagrinBottom = portraitPhone ? mNavigateBarHeight : 0;
        int ToVideoMarginBottom = portraitPhone ? (mMenuHeight + mNavigateBarHeight) : mMenuHeight;
        mShowAnim = ObjectAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", 0, 1),
                PropertyValuesHolder.ofInt("menuMarginBottom",
                        -mMenuHeight, 0),
                PropertyValuesHolder.ofInt("videoMarginBottom",
                        fromVideoMagrinBottom, ToVideoMarginBottom));
        mShowAnim.setDuration(ANIM_DURATION);
        mShowAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                mMenuLayer.setVisibility(View.VISIBLE);
                if (mCallType == VIDEO) {
                    mSwitchCameraButn.setVisibility(View.VISIBLE);
                    mNameText.setVisibility(View.VISIBLE);
                    if (mTip != null) {
                        mTip.update();
                    }
                    mEncryptIcon.setVisibility(mIsEncrypt ? View.VISIBLE : View.INVISIBLE);
                    mSubheadText.setVisibility(View.VISIBLE);
                    mTimeContainer.setVisibility(View.VISIBLE);
                    mNameText.setVisibility(View.VISIBLE);
                    mNameContainer.setVisibility(View.VISIBLE);
                    if (isPortraitPhone()) {
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM) {
                            setFullScreen(false);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN) {
                            mFullScreenButn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM) {
                            setFullScreen(false);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN) {
                            mFullScreenButn.setVisibility(View.VISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN && !isTv) {
                            mLockOrientationBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        mShowAnim.addUpdateListener(mAnimUpdateLsnr);
        mShowAnim.start();
        refreshSignal();
        scheduleRefreshSignal();
    }

    /**
     * Never hides for audio calls, on-hook or TV. It reverses the show animation, and once it ends
     * it hides whichever top-bar items the configuration allows for the current orientation. The
     * lock button stays while the screen lock is on. It also stops the pending auto-hide message.
     */
    private void hideOverlayMenu() {
        if (mCallType == AUDIO || mIsHook || isTv) {
            return;
        }
        boolean portraitPhone = isPortraitPhone();
        int fromVideoMagrinBottom = portraitPhone ? (mMenuHeight + mNavigateBarHeight) : mMenuHeight;
        int ToVideoMarginBottom = portraitPhone ? mNavigateBarHeight : 0;
        mHideAnim = ObjectAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
                PropertyValuesHolder.ofInt("menuMarginBottom", 0, -mMenuHeight),
                PropertyValuesHolder.ofInt("videoMarginBottom", fromVideoMagrinBottom, ToVideoMarginBottom));
        mHideAnim.setDuration(ANIM_DURATION);
        mHideAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                mMenuLayer.setVisibility(View.INVISIBLE);
                if (mCallType == VIDEO) {
                    if (isPortraitPhone()) {
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA) {
                            mSwitchCameraButn.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME) {
                            mNameText.setVisibility(View.INVISIBLE);
                            mTip.getContent().setVisibility(View.INVISIBLE);
                            mEncryptIcon.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TIMER) {
                            mTimeContainer.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN) {
                            mFullScreenButn.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM) {
                            setFullScreen(true);
                        }
                    } else {
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA) {
                            mSwitchCameraButn.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAME) {
                            mNameText.setVisibility(View.INVISIBLE);
                            mNameContainer.setVisibility(View.INVISIBLE);
                            mEncryptIcon.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TIMER) {
                            mTimeContainer.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN) {
                            mFullScreenButn.setVisibility(View.INVISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN) {
                            if (!mOrientationFuction.getIsLock()) {
                                mLockOrientationBtn.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM) {
                            setFullScreen(true);
                        }
                    }
                }
            }
        });
        mHideAnim.addUpdateListener(mAnimUpdateLsnr);
        mHideAnim.start();
        if ((portraitPhone && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM)
                || (portraitPhone && mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA)) {
            setFullScreen(true);
        }
        mMenuSignal.setSelected(false);
        cancelMenuAutoHide();
    }

    /**
     * GONE rather than INVISIBLE, so it is removed from layout until showScreenLockButn brings it
     * back.
     */
    private void hideScreenLockButn(){
        if(mLockOrientationBtn != null){
            mLockOrientationBtn.setVisibility(View.GONE);
        }
    }

    private void showScreenLockButn(){
        if(mLockOrientationBtn != null && !isTv){
            mLockOrientationBtn.setVisibility(View.VISIBLE);
            mLockOrientationBtn.setAlpha(1);
        }
    }

    /**
     * Only video calls change system UI flags. Fullscreen picks a flag set based on whether a
     * navigation bar exists, and adds immersive mode on KitKat and later. Leaving fullscreen uses
     * a landscape hide-navigation set, a base set, or 0 when there is no navigation bar.
     * Exceptions from a missing window are logged.
     */
    private void setFullScreen(boolean fullscreen) {
        if (mCallType != VIDEO) {
            return;
        }
        boolean hasNavigation = DisplayUtils.hasNavigationBar(mContext);
        YLog.i(TAG, "hasNavigation " + hasNavigation);
        boolean portraitPhone = isPortraitPhone();
        int uiOption = 0;
        if (fullscreen) {
            uiOption = 4;
            if (hasNavigation) {
                uiOption = 518;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOption |= 0x00000800; // SYSTEM_UI_FLAG_IMMERSIVE
            }
        } else {
            if (hasNavigation) {
                if (!portraitPhone && mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR) {
                    uiOption = 514;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        uiOption |= 0x00000800; // SYSTEM_UI_FLAG_IMMERSIVE
                    }
                } else {
                    uiOption = 512;
                }
            }
        }
        try {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOption);
        } catch (Exception e) {
            YLog.e(TAG, "setFullScreen exception " + e.getLocalizedMessage());
        }
    }

    /**
     * One DTMF sheet is created and reused. It is shown only when not already added, and it is
     * given mDtmfString, the same builder that saveInstanceState stores. The menu hide timer is
     * stopped and menu focus is switched off while it is open.
     */
    private void createDtmfWindow() {
        YLog.i(TAG, "createDtmfWindow");
        cancelMenuAutoHide();
        if (mDtmfSheet == null) {
            mDtmfSheet = new DtmfSheet();
            mDtmfSheet.setActionSheetListener(mDtmfWindowDismissLsnr);
        }
        if (!mDtmfSheet.isAdded()) {
            mDtmfSheet.setDefaultString(mDtmfString);
            mDtmfSheet.show(getFragmentManager());
        }
        setMenuFocus(false);
    }

    private void dismissDtmfWindow() {
        if (mDtmfSheet != null) {
            mDtmfSheet.dismiss();
        }
    }

    /**
     * The permission sheet is created once and shown only when not already added, with the
     * minimize dismiss listener that restores the menu afterwards.
     */
    private void createPermissionWindow() {
        cancelMenuAutoHide();
        if (mPermissionApplySheet == null) {
            mPermissionApplySheet = new PopPermissionApplySheet();
            mPermissionApplySheet.setActionSheetListener(mMinimizeWindowDismissLsnr);
        }
        if (!mPermissionApplySheet.isAdded()) {
            mPermissionApplySheet.show(getFragmentManager());
        }
        setMenuFocus(false);
    }

    /**
     * Created once, in mode 2 for meetings and mode 0 otherwise. onCallUpdateToConference and
     * onVideoStreamEnable change the mode later through setMode.
     */
    private void createMoreMenuWindow(boolean refreshTag) {
        if (mMoreMenuSheet == null) {
            if (mCallManager.isMeeting()) {
                mMoreMenuSheet = MoreMenuSheet.newInstance(2,
                        getResources());
            } else {
                mMoreMenuSheet = MoreMenuSheet.newInstance(0,
                        getResources());
            }
            mMoreMenuSheet.setOnSubMenuClickLsnr(this);
            mMoreMenuSheet.setOnMoreMenuDialogDismiss(this);
        }
    }

    /**
     * Built once. The options are contact only in SDK mode, contact, IP and the third option when
     * enableSfbInvite allows it, and otherwise contact and IP. Clicks map by position, and index 2
     * acts only when the CloudManager account check passes.
     */
    private void createUpdateTalkMenu() {
        if (mUpdateTalkSheet == null) {
            ActionSheet.Builder builder = ActionSheet
                    .createBuilder(getActivity())
                    .setCancelButtonTitle(R.string.tk_cancel).setAnimationEnable(false);
            if (SettingsManager.getInstance().getSdkEnable()) {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact));
            } else if (enableSfbInvite()) {//开启SFB邀请时显示lyncSfb选项
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_ip), getString(R.string.tk_invite_lync));
            } else {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_ip));
            }
            builder.setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            if (SettingsManager.getInstance().getSdkEnable()) {
                                if (index == 0) {
                                    inviteContact();
                                }
                            } else {
                                if (CloudManager.getInstance().isUsingYmsAccount()) {
                                    switch (index) {
                                        case 0:
                                            //会议成员
                                            inviteContact();
                                            break;
                                        case 1:
                                            inviteIp();
                                            break;
                                        case 2:
                                            inviteLyncSfb();
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    switch (index) {
                                        case 0:
                                            //会议成员
                                            inviteContact();
                                            break;
                                        case 1:
                                            inviteIp();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onDismiss(ActionSheet sheet, boolean cancel) {
                            scheduleMenuAutoHide();

                            setMenuFocus(true);
                        }
                    });
            mUpdateTalkSheet = builder.create();
            //设置导航栏透明
            mUpdateTalkSheet.setNavigationTransparent(true);
        }
        cancelMenuAutoHide();
        mUpdateTalkSheet.show(getFragmentManager());
        setMenuFocus(false);
    }

    /**
     * Requires both the configuration flag and the CloudManager account check.
     */
    private boolean enableSfbInvite() {
        return mCfg.ENABLE_SFB_INVITE && CloudManager.getInstance().isUsingYmsAccount();
    }

    /**
     * Built again on every open. The option list and the click mapping must keep the same order:
     * in SDK mode the index is 0 contact and 1 share, with SFB enabled 0 contact, 1 IP, 2 the
     * third option and 3 share, and otherwise 0 contact, 1 IP and 2 share. The share item shows
     * only when sharing is enabled and, in SDK mode, the user is a castviewer, or outside SDK mode
     * the user is not.
     */
    private void createInviteMenu() {
        ActionSheet.Builder builder = ActionSheet
                .createBuilder(getActivity())
                .setCancelButtonTitle(R.string.tk_cancel).setAnimationEnable(false);

        if (SettingsManager.getInstance().getSdkEnable()) {
            if (mCfg.IS_ENABLE_SHARE_CONFERENCE && mCallManager.isCastviewer()) {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_conferece_share));
            } else {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact));
            }
        } else if (enableSfbInvite()) {//开启SFB邀请时显示lyncSfb选项
            if (!mCallManager.isCastviewer() && mCfg.IS_ENABLE_SHARE_CONFERENCE) {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_ip), getString(R.string.tk_invite_lync), getString(R.string.tk_invite_conferece_share));
            } else {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_ip), getString(R.string.tk_invite_lync));
            }
        } else {
            if (!mCallManager.isCastviewer() && mCfg.IS_ENABLE_SHARE_CONFERENCE) {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_ip), getString(R.string.tk_invite_conferece_share));
            } else {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_ip));
            }
        }
        builder.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                if (SettingsManager.getInstance().getSdkEnable()) {
                    switch (index) {
                        case 0:
                            inviteContact();
                            break;
                        case 1:
                            shareMeet();
                            break;
                        default:
                            break;
                    }
                } else {
                    if (enableSfbInvite()) {
                        switch (index) {
                            case 0:
                                //会议成员
                                inviteContact();
                                break;
                            case 1:
                                inviteIp();
                                break;
                            case 2:
                                inviteLyncSfb();
                                break;
                            case 3:
                                shareMeet();
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (index) {
                            case 0:
                                //会议成员
                                inviteContact();
                                break;
                            case 1:
                                inviteIp();
                                break;
                            case 2:
                                shareMeet();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onDismiss(ActionSheet sheet, boolean cancel) {
                scheduleMenuAutoHide();

                setMenuFocus(true);
            }
        });
        mMeetInviteSheet = builder.create();
        mMeetInviteSheet.setNavigationTransparent(true);
        mMeetInviteSheet.show(getFragmentManager());
        setMenuFocus(false);
    }

    /**
     * Releases the proximity lock and stops auto-hide while the contact picker is open. Menu focus
     * is switched off 100 ms later through the tip button's post, after the picker has been added.
     */
    private void inviteContact() {
        YLog.i(TAG, "onClick inviteContact");
        if (mProximityLock != null) {
            mShouldRevertProximityLock = true;
            releaseProximityWakelock();
        }
        cancelMenuAutoHide();
        TalkManager.getInstance().inviteMember(getFragmentManager(), mOnInviteListener);
        TalkManager.getInstance().postTalkEvent(1, null);
        mTip.getButton().postDelayed(new Runnable() {

            @Override
            public void run() {
                setMenuFocus(false);
            }
        }, 100);
    }

    private void inviteIp() {
        if (mProximityLock != null) {
            mShouldRevertProximityLock = true;
            releaseProximityWakelock();
        }
        cancelMenuAutoHide();
        MeetingInviteIpFragment.show(getFragmentManager(), mOnInviteListener);
        TalkManager.getInstance().postTalkEvent(2, null);
        mTip.getButton().postDelayed(new Runnable() {

            @Override
            public void run() {
                setMenuFocus(false);
            }
        }, 100);
    }

    public ShareThirdActionSheet.ShareThirdActionSheetListener getShareThirdActionSheet() {
        return mShareThirdActionSheetListener;
    }

    /**
     * Needs a cached session. Any earlier load is cancelled before the share data loads on the
     * thread pool. The share sheet is shown only if the fragment is still attached and the load
     * returned a result.
     */
    private void shareMeet() {
        //先获取conferenceInfo，然后显示分享菜单
        CallSession callSession = mCallManager.getCacheSession();
        if (callSession != null) {
            callSession.getId();
            if (mConferenceInfoLoader != null) {
                mConferenceInfoLoader.cancel(true);
            }
            mConferenceInfoLoader = ThreadPool.post(
                    new Job<ConferenceInfo>("loadConferenceInfo") {
                        @SuppressLint("StringFormatInvalid")
                        @Override
                        public ConferenceInfo run() {
                            ConferenceInfo conferenceInfo = ShareManager.getMeetingShareContent();
                            return conferenceInfo;
                        }

                        @Override
                        public void finish(ConferenceInfo result) {
                            if (!isAdded())
                                return;
                            if (result != null) {
                                mShareThirdActionSheet = new ShareThirdActionSheet();
                                mShareThirdActionSheet.setCancelButtonTitle(getString(R.string.bs_cancel));
                                mShareThirdActionSheet.setCancelableOnTouchOutside(false);
                                mShareThirdActionSheet.setConferenceData(result);
                                mShareThirdActionSheet.setCancelableOnTouchOutside(true);
                                mShareThirdActionSheet.setActionSheetListener(mShareThirdActionSheetListener);
                                mShareThirdActionSheet.setNavigationTransparent(true);
                                mShareThirdActionSheet.show(getChildFragmentManager());
                            }

                        }

                    }
            );

        }
    }

    /**
     * Same pattern as inviteIp, but opens the third invite screen with its own event code.
     */
    private void inviteLyncSfb() {
        if (mProximityLock != null) {
            mShouldRevertProximityLock = true;
            releaseProximityWakelock();
        }
        cancelMenuAutoHide();
        MeetingInviteLyncFragment.show(getFragmentManager(), mOnInviteListener);
        TalkManager.getInstance().postTalkEvent(36, null);
        mTip.getButton().postDelayed(new Runnable() {

            @Override
            public void run() {
                setMenuFocus(false);
            }
        }, 100);
    }

    private void dismissMoreMenuWindow() {
        if (mMoreMenuSheet != null) {
            mMoreMenuSheet.dismiss();
        }
    }

    /**
     * Only the DTMF sheet counts, so onTouchMenuLayer hides the menu even while other sheets are
     * open.
     */
    private boolean isAnyPopWindowShowing() {
        return (mDtmfSheet != null && mDtmfSheet.isAdded());
    }

    private void dismissAllPopWindow() {
        dismissAllPopWindowExcept(0);
    }

    /**
     * Closes the DTMF, more and invite sheets unless their button id matches. Passing 0 matches
     * none, so all of them close. The share sheet closes in every case.
     */
    private void dismissAllPopWindowExcept(int id) {
        if (R.id.dtmf != id) {
            dismissDtmfWindow();
        }
        if (R.id.more != id) {
            dismissMoreMenuWindow();
        }
        if (R.id.invite != id) {
            if (mMeetInviteSheet != null && mMeetInviteSheet.isAdded()) {
                mMeetInviteSheet.dismiss();
            }
        }
        if (mShareThirdActionSheet != null && mShareThirdActionSheet.isAdded()) {
            mShareThirdActionSheet.dismiss();
        }
    }

    private boolean mHeadsetPlugged;
    private boolean mBluetoothHeadsetPlugged;

    /**
     * Called by HeadsetNotifier with the wired headset state. Routing is recomputed at once.
     */
    @Override
    public void onHeadsetChanged(boolean plugged) {
        YLog.i(TAG, "onHeadsetChanged plugged " + plugged);
        mHeadsetPlugged = plugged;
        headsetChanged();
    }

    /**
     * The speaker is on only when no headset is connected and either the user chose the speaker or
     * the call is video. For example, unplugging a wired headset in a video call turns the speaker
     * back on. The wake locks are updated afterwards, since the proximity lock depends on headset
     * state.
     */
    private void headsetChanged() {
        boolean headsetPlugged = mHeadsetPlugged || mBluetoothHeadsetPlugged;
        YLog.i(TAG, "headsetChanged mHeadsetPlugged:"+mHeadsetPlugged + " mBluetoothHeadsetPlugged:"+mBluetoothHeadsetPlugged);
        setSpeakerOn(!headsetPlugged && (mUserSpeakerOn || mCallType == VIDEO));
        if (mCallType == AUDIO) {
            mMenuManager.switchSpeaker.setVisibility(View.VISIBLE);
        }
        updateWakeLocks();
    }

    /**
     * Audio calls never hold the screen lock, and hold the proximity lock only without a headset.
     * Video calls hold the screen lock and never the proximity lock.
     */
    private void updateWakeLocks() {
        boolean headsetPlugged = mHeadsetPlugged || mBluetoothHeadsetPlugged;
        if (mCallType == AUDIO) {
            releaseScreenWakelock();
            if (headsetPlugged) {
                releaseProximityWakelock();
            } else {

                acquireProximityWakelock();
            }
        } else {
            acquireScreenWakelock();
            releaseProximityWakelock();
        }
    }

    /**
     * Does nothing while the lock is already held, so repeated calls do not stack locks.
     * releaseScreenWakelock clears the field, so the lock can be taken again later.
     */
    @SuppressWarnings("deprecation")
    private void acquireScreenWakelock() {
        if (mWakeLock != null) {
            return;
        }
        YLog.i(TAG, "acquireScreenWakelock");
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "callscreen:TalkWakeLockTag");
        mWakeLock.acquire();
    }

    /**
     * Only for audio calls with no headset connected, and only while no proximity lock is held.
     */
    private void acquireProximityWakelock() {
        if (mProximityLock != null || mCallType != AUDIO) {
            return;
        }
        YLog.i(TAG, "acquireProximityWakelock");
        if (!isAnyHeadsetPlugged()) {
            mProximityLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "callscreen:TalkProximityLockTag");
            mProximityLock.acquire();
        } else {
            YLog.e(TAG, "headset plugged, won't active proximity!");
        }
    }

    private boolean isAnyHeadsetPlugged() {
        return (mHeadsetPlugged || mBluetoothHeadsetPlugged);
    }

    private void releaseScreenWakelock() {
        if (mWakeLock != null) {
            YLog.i(TAG, "releaseScreenWakelock");
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    private void releaseProximityWakelock() {
        if (mProximityLock != null) {
            YLog.i(TAG, "releaseProximityWakelock");
            mProximityLock.release();
            mProximityLock = null;
        }
    }

    /**
     * brightness mode
     */
    private int mOrigBrightnessMode;
    private boolean mBrightnessOverrided;

    /**
     * Applies once per override, and only for video calls with the option on. The original mode is
     * read and saved first. On Android M and later without write permission it opens the system
     * settings screen instead of writing. The override flag is set in every case, so
     * restoreBrightnessMode writes the saved mode back.
     */
    private void overrideBrightnessMode() {
        if (!mCfg.IS_ENABLE_AUTO_BRIGHTNESS_MODE) {
            return;
        }

        try {
            if (mCallType == VIDEO && !mBrightnessOverrided) {
                YLog.i(TAG, "overrideBrightnessMode");
                mBrightnessOverrided = true;
                mOrigBrightnessMode = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                //target sdk >= 23, WRITE_SETTINGS permission requires
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(mContext)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    }
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            YLog.e(TAG, "setAutoBrightnessMode exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (SecurityException e) {
            YLog.e(TAG, "setAutoBrightnessMode exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Writes the saved mode back and clears the flag, so a second call does nothing. Write
     * failures are logged.
     */
    private void restoreBrightnessMode() {
        if (!mCfg.IS_ENABLE_AUTO_BRIGHTNESS_MODE) {
            return;
        }
        if (mBrightnessOverrided) {
            YLog.i(TAG, "restoreBrightnessMode");
            mBrightnessOverrided = false;
            try {
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mOrigBrightnessMode);
            } catch (Exception e) {
                YLog.e(TAG, "SET SCREEN_BRIGHTNESS_MODE FAILED!");
            }
        }
    }

    private static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";
    private static final String KEY_DTMF_STRING = "KEY_DTMF_STRING";
    private static final String KEY_DTMF_SHOWING = "KEY_DTMF_SHOWING";
    private static final String KEY_MORE_MENU_SHOWING = "KEY_MORE_MENU_SHOWING";
    private static final String KEY_SHOULD_REVERT_MUTE = "KEY_SHOULD_REVERT_MUTE";
    private static final String KEY_STATISTIC_SHOWING = "KEY_STATISTIC_SHOWING";
    private static final String KEY_MENU_VIDEO_MUTE_SELECTED = "KEY_MENU_VIDEO_MUTE_SELECTED";
    private static final String KEY_MENU_MUTE_SELECTED = "KEY_MENU_MUTE_SELECTED";
    private static final String KEY_MENU_HIDE_SMALL_VIDEO_SELECTED = "KEY_MENU_HIDE_SMALL_VIDEO_SELECTED";
    private static final String KEY_MENU_SWITCH_SPEAKER_SELECTED = "KEY_MENU_SWITCH_SPEAKER_SELECTED";
    private static final String KEY_SMALL_VIDEO_LOCAL = "KEY_SMALL_VIDEO_LOCAL";
    private static final String KEY_VOLUMN_MUTE = "KEY_VOLUMN_MUTE";
    private static final String KEY_USER_SPEAKER_ON = "KEY_USER_SPEAKER_ON";
    private static final String KEY_ENCRYPT = "KEY_ENCRYPT";

    /**
     * Shared with the DTMF sheet and stored in the Bundle, so entered digits survive rebuilds.
     */
    private StringBuilder mDtmfString = new StringBuilder();
    /**
     * Starts as true, so an audio call without a headset starts on the speaker until the user
     * turns it off.
     */
    private boolean mUserSpeakerOn = true;
    private boolean mVideoDefaultMute = false;
    private boolean mIsHideSmallVideo = false;
    private boolean mIsEncrypt = false;
    private boolean mShouldRevertMute;
    /**
     * saved on activity create
     */
    private boolean mSavedMenuVideoMuteSelected;
    private boolean mSavedMenuMuteSelected;
    private boolean mSavedMenuHideSmallVideoSelected;
    private boolean mSavedMenuSwitchSpeakerSelected;
    private boolean mSavedSmallVideoLocal;
    private boolean mSavedVolumnMute;
    private boolean mSavedDtmfShowing;
    private boolean mSaveMoreMenuShowing;
    private boolean mSaveIsEncrypt;

    private int mCallType;

    private boolean mIsStopMyVideo;

    /**
     * 刷新单人会议模式
     */
    private void updateSingleModeUi() {
        if (mCfg.IS_ENABLE_SINGLE_MODE) {
            mIsSingleMeetingMode = mCallManager.isMeeting() && mCallManager.getMeetingMemberCount() == 0 &&
                    mCallManager.getMeetingRole() != 2 && mCallManager.getMeetingRole() != 0;
            mAudioVideoLayer.setSingleMeetingMode(mIsSingleMeetingMode);
        }
    }

    /**
     * Runs only while the member-waiting tip is shown. A background job treats the lobby as empty
     * when the member list is null or no member has a hold or prepare join state. The tip is
     * cleared on completion if the fragment is still attached and the tip is still shown.
     */
    private void hideLobbyNotify() {
        if (mTip.isMemberPrepareJoin()) {
            ThreadPool.post(new Job<Boolean>("lobbyIsNull") {
                @Override
                public Boolean run() {
                    List<MeetMember> meetMembers = mConfManager.getMeetingMemberList();
                    if (meetMembers == null) {
                        return true;
                    }
                    for (MeetMember member : meetMembers) {
                        if ("CJS_ON_HOLD".equals(member.staJoin) || "CJS_PREPARE".equals(member.staJoin)) {
                            return false;
                        }
                    }
                    return true;
                }

                @Override
                public void finish(Boolean isLobbyNull) {
                    if (!isAdded()) {
                        return;
                    }
                    YLog.i(TAG, "lobbyIsNull " + isLobbyNull);
                    if (mTip.isMemberPrepareJoin() && isLobbyNull) {
                        mTip.setMemberPrepareJoin(false).update();
                    }
                }
            });
        }
    }

    /**
     * Only the low state shows a toast. Going back to normal shows nothing.
     */
    @Override
    public void onBatteryChanged(boolean isLow) {
        if (isLow) {
            ToastUtil.toast(mContext, R.string.tk_battery_low);
        }
    }

    /**
     * @param keyCode 24 音量上；25 音量下；4 返回；82 菜单
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        YLog.i(TAG, "onKey " + keyCode);
        TalkManager.getInstance().onKey(v, keyCode, event);
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissAllPopWindow();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                mAudioVideoLayer.performClick();
                return true;
            } else {
                mAudioVideoLayer.adjustVolumnFinish();
                return false;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                mAudioVideoLayer.adjustVolumn(AudioManager.ADJUST_RAISE);
            } else {
                mAudioVideoLayer.adjustVolumn(AudioManager.ADJUST_LOWER);
            }
        } else {
            mAudioVideoLayer.adjustVolumnFinish();
        }
        return true;
    }

    /**
     * Ignored after detach. Turning off, disconnected, connecting and disconnecting all count as
     * no Bluetooth headset, and only connected counts as one.
     */
    @Override
    public void onBluetoothStateChanged(int bluetoothState) {
        YLog.i(TAG, "onBluetoothStateChanged " + bluetoothState + " isBluetoothA2dpOn:" + mAudioManager.isBluetoothA2dpOn());
        if (!isAdded()) {
            return;
        }
        switch (bluetoothState) {
            case BluetoothAdapter.STATE_TURNING_OFF:
            case BluetoothAdapter.STATE_DISCONNECTED:
            case BluetoothAdapter.STATE_CONNECTING:
            case BluetoothAdapter.STATE_DISCONNECTING:
                //耳机拔出
                setBluetoothHeadsetState(false);
                break;
            case BluetoothAdapter.STATE_CONNECTED:
                //耳机插入
                setBluetoothHeadsetState(true);
                break;
            default:
                break;
        }
    }

    /**
     * Repeated states are dropped, so routing is recomputed only on a real change.
     */
    private void setBluetoothHeadsetState(boolean isHeadsetPlugged) {
        if (mBluetoothHeadsetPlugged == isHeadsetPlugged) {
            return;
        }
        mBluetoothHeadsetPlugged = isHeadsetPlugged;
        headsetChanged();
    }

    /**
     * 处理更多菜单子项点击
     *
     * @param item
     */
    @Override
    public void onSubMenuClick(MenuItem item) {
        switch (item.tag) {
            case 0:
                createDtmfWindow();
                break;
            case 1:
                onClickMinimize();
                break;
            case 2:
                onClickMemberList(0);
                break;
            case 3:
                onClickFeedback();
                break;
            case 4:
                onClickLayerCtrl();
                break;
            case 5:
                onClickSwitchAudio();
                break;
            default:
                break;
        }
    }

    private void onClickFeedback() {
    }


    /**
     * Closing the more menu restarts auto-hide and gives key focus back to the menu.
     */
    @Override
    public void onMoreMenuDialogDismiss(PopMenuSheet sheet) {
        YLog.i(TAG, "onMoreMenuDialogDismiss - scheduleMenuAutoHide");
        scheduleMenuAutoHide();
        setMenuFocus(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_INVITE && resultCode == RESULT_ERROR) {
            ToastUtil.toast(getContext(), R.string.tk_meeting_invite_failed);
        }
    }

    /**
     * The banner views are released here because TipUtil is a shared instance that would otherwise
     * keep the old overlay.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAudioVideoLayer != null) {
            mAudioVideoLayer.removeAllViews();
        }
        mTip.release();
    }


    /**
     * Focus is drawn only on TV. It adds the focus background on gain and clears the background on
     * loss.
     */
    @Override
    public void onFocusChange(View v,boolean hasFocus){
        if(isTv){
            if(hasFocus){
                v.setBackgroundResource(R.drawable.tk_bg_focus);
            }else{
                v.setBackground(null);
            }
        }
    }

    /**
     * Queues toasts 2 s apart. Each call schedules at the current total delay and adds 2000, and
     * each shown toast subtracts 2000. For example, three calls at once show at 0, 2000 and 4000
     * ms, and the counter returns to 0 when all three are shown.
     */
    private void toast(final String content) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(getActivity(), content);
                mYmsInviteToastTimeCount.addAndGet(-2000);
            }
        }, mYmsInviteToastTimeCount.get());
        mYmsInviteToastTimeCount.addAndGet(2000);
    }

    /**
     * Shows the page indicator and the change-screen button only while a remote share exists. On
     * update, page 0 offers the double video view and any other page offers the shared screen,
     * with the matching radio button checked.
     */
    private AudioVideoLayer.VidePageIndicatorCreator mVidePageIndicatorCreator = new AudioVideoLayer.VidePageIndicatorCreator() {
        @Override
        public void onVidePageIndicatorCreate(ViewPager page, boolean hasRemoteShareScreen) {
            if (hasRemoteShareScreen) {
                mIndicatorContainer.setVisibility(View.VISIBLE);
                mChangeScreenBtn.setFocusable(true);
            } else {
                mIndicatorContainer.setVisibility(View.GONE);
                mChangeScreenBtn.setFocusable(false);
            }
        }

        @Override
        public void onVidePageIndicatorUpdate(ViewPager page, int position, boolean hasRemoteShareScreen) {
            if (hasRemoteShareScreen) {
                mIndicatorContainer.setVisibility(View.VISIBLE);
                mChangeScreenBtn.setFocusable(true);
                if (position == 0) {
                    mChangeScreenBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tk_double_arr_right, 0, 0, 0);
                    mChangeScreenBtn.setText(R.string.tk_check_double_video);
                    mVideoIndicatorGroup.check(R.id.index0);
                } else {
                    mChangeScreenBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tk_double_arr_left, 0, 0, 0);
                    mChangeScreenBtn.setText(R.string.tk_check_share_screen);
                    mVideoIndicatorGroup.check(R.id.index1);
                }
            } else {
                mChangeScreenBtn.setFocusable(false);
                mIndicatorContainer.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Splits seconds into hours, minutes and seconds with two digits each. For example, 3725 gives
     * 1 h, 62 % 60 = 2 min and 5 s, shown as 01:02:05. Hours are not limited to 24.
     */
    public static String toDurationString(int sec) {
        int second = sec % 60;
        int minute = sec / 60;
        int minute_ = minute % 60;
        int hour = minute / 60;
        return String.format("%02d:%02d:%02d", hour, minute_, second);
    }

    /**
     * Keeps the field in step when the layer minimizes or restores the small video itself, so a
     * later save stores the real state.
     */
    private AudioVideoLayer.OnSmallVideoHiddenListner mOnSmallVideoHiddenListner = new AudioVideoLayer.OnSmallVideoHiddenListner() {
        @Override
        public void onSmallVideoMinimizeChange(boolean hidden) {
            mIsHideSmallVideo = hidden;
            createMoreMenuWindow(false);

        }
    };

    /**
     * Drives both menu animations from the same three values. Alpha fades the menu and the top-bar
     * items that the configuration hides with it. The menu margin scrolls the bottom layer, and
     * the video margin moves the small video.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimUpdateLsnr = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float alpha = (float) animation.getAnimatedValue("alpha");
            mMenuLayer.setAlpha(alpha);
            if (mCallType == VIDEO) {
                if ((mTip != null && mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAME && !isPortraitPhone()) ||
                        (isPortraitPhone() && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME)) {
                    mNameText.setAlpha(alpha);
                    mSubheadText.setAlpha(alpha);
                    mEncryptIcon.setAlpha(alpha);
                    mTip.getContent().setAlpha(alpha);
                }

                if ((mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA && !isPortraitPhone()) ||
                        (isPortraitPhone() && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA)) {
                    mSwitchCameraButn.setAlpha(alpha);
                }
                if ((mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN && !isPortraitPhone()) ||
                        (isPortraitPhone() && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN)) {
                    mFullScreenButn.setAlpha(alpha);
                }
                if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN && !mOrientationFuction.getIsLock()) {
                    mLockOrientationBtn.setAlpha(alpha);
                }
            }
            int menuMarginBottom = (int) animation.getAnimatedValue("menuMarginBottom");
            mBottomLayer.scrollTo(0, menuMarginBottom);
            int videoMarginBottom = (int) animation.getAnimatedValue("videoMarginBottom");
            mAudioVideoLayer.setSmallVideoMargin(0, 0, mSmallVideoRightMargin, videoMarginBottom);
        }
    };


    /**
     * On Android M and later without overlay permission it toasts and opens the permission
     * settings. Otherwise it starts the floating service without finishing the activity.
     */
    public void toBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.tk_pop_up_authorization);
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivity(intent);
        } else {
            TalkingService.start(getActivity());
        }
    }

}
