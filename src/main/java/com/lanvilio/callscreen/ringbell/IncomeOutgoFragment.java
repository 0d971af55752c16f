/*
 * Shows the ringing screen for an incoming or outgoing call. It keeps the screen on, plays a
 * looping ring tone (and vibrates for incoming calls), hosts a local camera preview, and on
 * outgoing calls lets the user change ring volume by vertical drag or the volume keys. The setters
 * store call direction, video flag and display text before the view exists. onCreate gathers
 * system services, takes the wake lock and registers the call and key listeners, and onDestroy
 * undoes each of them. Name and number are drawn by a ring-bell delegate that onCreateView
 * obtains, and call-manager callbacks refresh that text later.
 */
package com.lanvilio.callscreen.ringbell;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.VerticalScrollDetector;
import com.lanvilio.callscreen.BaseCallFragment;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkConfigure;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.TalkingService;
import com.lanvilio.callscreen.statistic.BaseTalkingStatisticsFragment;
import com.lanvilio.callscreen.view.LocalVideoView;
import com.lanvilio.callscreen.view.VolumnWindow;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.LoopPlayer;
import com.lanvilio.utils.ThreadPool;

import java.math.BigDecimal;

/**
 * Volume keys reach this fragment through the activity's key register, touches are forwarded to
 * the scroll detector, and scroll callbacks become volume steps.
 */
public class IncomeOutgoFragment extends BaseCallFragment implements View.OnKeyListener, View.OnTouchListener, VerticalScrollDetector.VerticalScrollListener {

    public static final String TAG = "IncomeOutgoFragment";

    /**
     * Call direction: it decides whether a vibrator is fetched, which ring resource and audio
     * stream are used, when feedback starts, and whether drag and volume keys change volume.
     */
    private boolean mIsIncome;
    private boolean mIsVideo;
    private String mNumber;
    private String mName;
    /**
     * When true, onResume rebuilds the camera preview; nothing shown here sets it to false.
     */
    private boolean mIsNeedShowVideo = true;
    private boolean mKeyguardShowing;

    private static final String KEY_NUMBER = "KEY_NUMBER";
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";
    private TalkConfigure mCfg;
    private FragmentActivity mContext;
    private ViewGroup mLayout;
    private Handler mHandler;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private Vibrator mVibrator;
    private AudioManager mAudioManager;
    private LoopPlayer mPlayer;
    private FrameLayout mCameraPreviewContainer;
    private LocalVideoView mVideoView;
    private KeyguardManager mKeyguardManager;
    private CallManager mCallManager = CallManager.getInstance();
    private IRingBellDelegate mDelegate;
    /**
     * Cached screen diagonal in inches; 0.0 means isPad has not measured it yet.
     */
    private  double mScreenInches;

    private LayoutInflater mInflater;
    private VerticalScrollDetector mScrollDetector;
    private VolumnWindow mVolumnWindow;
    /**
     * Pixels of vertical drag that make up one volume step.
     */
    private int mVolumnAdjustScale;

    /**
     * onCreate reads this to decide whether to fetch the vibrator, so it must be set before
     * creation; a saved bundle restored in onCreate overrides it.
     */
    public void setCallType(boolean isInCome) {
        YLog.i(TAG, "setCallType isIncome " + isInCome);
        this.mIsIncome = isInCome;
    }

    /**
     * Read in onCreateView to choose the delegate, so it must be set before the view is created.
     */
    public void setIsVideo(boolean isVideo) {
        YLog.i(TAG, "setIsVideo :  " + isVideo);
        this.mIsVideo = isVideo;
    }

    /**
     * The name is picked in this order: a meeting title from getName; the displayName when name is
     * empty, equals number and displayName is non-empty; the number when name is empty; otherwise
     * name. Example: name null with number "1001" gives "1001".
     */
    public void setInfo(String name, String number, String displayName) {
        YLog.i(TAG, "setNumber " + number + " setName " + name);
        this.mName = name;
        this.mNumber = number;
        String meetingName = getName();
        if (!TextUtils.isEmpty(meetingName)) {
            this.mName = meetingName;
        } else if (TextUtils.isEmpty(mName) && number.equals(name) &&
                !TextUtils.isEmpty(displayName)) {
            mName = displayName;
        } else if (TextUtils.isEmpty(name)) {
            this.mName = number;
        } else {
            this.mName = name;
        }
        // Before the fragment is attached, only the fields are updated, and onCreateView later
        // pushes them to the delegate.
        if (isAdded() && mDelegate != null) {
            if (!TextUtils.isEmpty(mName)) {
                mDelegate.setNameText(mName);
            }
            if (!TextUtils.isEmpty(number)) {
                mDelegate.setNumberText(AppWrapper.getInstance().getOutInterface().matchRemoteNum(number));
            }
        }
    }

    /**
     * There are three cases. An outgoing meeting with conferencePattern 1 formats the local user
     * name into a video or audio title, chosen from the cached call params. An incoming pattern-1
     * meeting formats the organizer the same way. Any other incoming meeting returns its subject.
     * An empty string means "no meeting title".
     */
    private String getName() {
        if (!mIsIncome && mCallManager.isMeeting() && mCallManager.getMeetingInfo().conferencePattern == 1) {
            String userName = CloudManager.getInstance().getUserName();
            if (TextUtils.isEmpty(userName)) {
                YLog.e(TAG, "startCall cp or cp.userName is null!");
            } else {
                CallParams params = mCallManager.getCacheParams();
                if (null != params && params.isVideoCall()) {
                    userName = AppWrapper.getApp().getResources().getString(R.string.tk_meeting_video_default_title, userName);
                } else {
                    userName = AppWrapper.getApp().getResources().getString(R.string.tk_meeting_audio_default_title, userName);
                }
            }
            // An empty user name is returned unformatted, so callers see it as empty and keep
            // their own name.
            return userName;
        } else if (mIsIncome && mCallManager.isMeeting()) {
            if (mCallManager.getMeetingInfo().conferencePattern == 1) {
                String userName = mCallManager.getMeetingInfo().organizer;
                if (!TextUtils.isEmpty(userName)) {
                    CallSession session = mCallManager.getCacheSession();
                    // The title defaults to video and switches to audio only when the incoming
                    // call is not video and the session protocol is 2.
                    boolean isVideoCall = true;
                    if (!mCallManager.isVideoIncoming() && session.protocol == 2) {
                        isVideoCall = false;
                    }
                    if (isVideoCall) {
                        userName = AppWrapper.getApp().getResources().getString(R.string.tk_meeting_video_default_title, userName);
                    } else {
                        userName = AppWrapper.getApp().getResources().getString(R.string.tk_meeting_audio_default_title, userName);
                    }
                    return userName;
                }
            } else {
                if (!TextUtils.isEmpty(mCallManager.getMeetingInfo().subject)) {
                    return mCallManager.getMeetingInfo().subject;
                }
            }
        }
        return "";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        YLog.i(TAG, "onSaveInstanceState " + this);
        saveInstanceState(outState);
    }

    /**
     * Only name, number and direction are kept; restoreInstanceState reads the same three keys.
     */
    private void saveInstanceState(Bundle outstate) {
        outstate.putString(KEY_NAME, mName);
        outstate.putString(KEY_NUMBER, mNumber);
        outstate.putBoolean(KEY_CALL_TYPE, mIsIncome);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            YLog.i(TAG, "restoreInstanceState");
            mIsIncome = savedInstanceState.getBoolean(KEY_CALL_TYPE);
            mNumber = savedInstanceState.getString(KEY_NUMBER);
            mName = savedInstanceState.getString(KEY_NAME);
        }
    }

    @Override
    public void onScreenOrientationChanged(int currentOrientation) {
        YLog.i(TAG, "onScreenOrientationChanged " + currentOrientation);
        if (null != mDelegate) {
            mDelegate.onScreenOrientationChanged(currentOrientation);
        }
    }

    @Override
    public void println(String msg) {
        TalkManager.getInstance().print(2, TAG, msg);
    }

    @Override
    public int getLayoutResID() {
        return 0;
    }

    @Override
    public void initView(View root) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isPad needs the activity, which is available here. Large screens follow the sensor, and
        // others stay locked to portrait.
        if (isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mContext = getActivity();
        mHandler = new Handler();
        mCfg = TalkManager.getCfg();
        // Restored before the vibrator is fetched, so a recreated fragment gets its call direction
        // back from the saved state first.
        restoreInstanceState(savedInstanceState);
        // Only incoming calls get a vibrator. Because it is null otherwise, performFeedback and
        // stopFeedback only vibrate or cancel for incoming calls.
        if (mIsIncome) {
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Held for the fragment's whole life and released in onDestroy.
        acquireScreenWakelock();

        mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardShowing = mKeyguardManager.isKeyguardLocked();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Callbacks are posted through mHandler, which is bound to the thread running onCreate.
        mCallManager.registerCallListener(mCallLsnr, mHandler);
        mScrollDetector = new VerticalScrollDetector(mContext);
        mScrollDetector.setListener(this);
        mVolumnAdjustScale = getResources().getDimensionPixelSize(R.dimen.tk_volumn_adjust_scale_income);
        ((BaseTalkingStatisticsFragment.KeyRegister) getActivity()).registerKeyListener(this);
        YLog.i(TAG, "onCreate keyguard is showing " + mKeyguardShowing);
        CloudProfile profile = SettingsManager.getInstance().getCloudProfile();
        // A logged-in profile with network status -1 or 0 is only logged here.
        if (profile != null && profile.isLoged() && (SettingsManager.getInstance().getNetStatus() == -1
                || SettingsManager.getInstance().getNetStatus() == 0)) {
            YLog.e(TAG, "ice initializing......");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        YLog.i(TAG, "onCreateView isIncome " + mIsIncome + " " + this);
        // A new delegate is fetched on each view creation and may be null, which is why most uses
        // are guarded.
        mDelegate = TalkManager.getInstance().getRingBellDelegate(this, mIsVideo);
        this.mInflater = inflater;
        mLayout = (ViewGroup) inflater.inflate(R.layout.tk_incoming_call_fragment, null);
        mCameraPreviewContainer = (FrameLayout) mLayout.findViewById(R.id.cameraPreview);
        initOverlay();
        // With no number set, for example in a meeting, the name comes from the meeting info
        // instead.
        if (TextUtils.isEmpty(mNumber)) {
            mName = getName();
        }
        if (null != mDelegate) {
            mDelegate.setNameText(mName);
            mDelegate.setNumberText(AppWrapper.getInstance().getOutInterface().matchRemoteNum(mNumber));
        }
        // Feedback and video toggling run 50 ms after view creation. The isAdded check drops the
        // work if the fragment was removed in the meantime.
        mLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    YLog.e(TAG, "delayed runnable not resumed!!" + IncomeOutgoFragment.this);
                    return;
                }

                if (mIsIncome) {
                    performFeedback();
                }

                if (null != mDelegate) {
                    mDelegate.showOrHideVideo();
                }
            }
        }, 50);
        // Drag-to-adjust volume exists only for outgoing calls.
        if (!mIsIncome) {
            mLayout.setOnTouchListener(this);
        }
        if (mIsIncome) {
            // Auto-answer happens only when both the develop setting and the auto-answer setting
            // are on.
            if (SettingsManager.getInstance().getDevelopEnable() && SettingsManager.getInstance().isAutoAnswer()) {
                YLog.i(TAG, "AutoAnwser");
                mCallManager.answer();
            }
        }
        return mLayout;
    }

    @Override
    public void onResume() {
        YLog.i(TAG, "onResume " + this);
        super.onResume();
        // Removing and then adding replaces the preview with a fresh LocalVideoView on every
        // resume.
        if (mIsNeedShowVideo) {
            hideVideoSurface();
            showVideoSurface();
        }
    }

    @Override
    public void onPause() {
        YLog.i(TAG, "onPause " + this);
        super.onPause();
    }

    private void initOverlay() {
        if (null != mDelegate) {
            mDelegate.onCreateView(mLayout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YLog.i(TAG, "onDestroy " + this);
        if (null != mDelegate) {
            mDelegate.onDestory();
        }
        // Removes the preview and volume popup and releases the wake lock before the listeners and
        // ringing are torn down.
        hideVideoSurface();
        dismissVolumnWindow();
        releaseScreenWakelock();
        mCallManager.unregisterCallListener(mCallLsnr);
        ((BaseTalkingStatisticsFragment.KeyRegister) getActivity()).unregisterKeyListener(this);
        stopFeedback();
    }

    /**
     * Only ringback and conference-description updates are handled; other callbacks keep the
     * adapter's behaviour.
     */
    private CallManager.CallListener mCallLsnr = new CallManager.CallAdapter() {
        @Override
        public void onRingback(final CallSession cs) {
            if (!mIsIncome) {
                if (isResumed()) {
                    performFeedback();
                }
            }
            if (cs != null) {
                ThreadPool.post(new Job<String>("getFitDisplayName") {
                    @Override
                    public String run() {
                        return cs.getFitDisplayName();
                    }

                    @Override
                    public void finish(String result) {
                        if (!isAdded()) {
                            return;
                        }
                        mNumber = cs.remoteNumber;
                        mName = result;
                        mDelegate.setNumberText(AppWrapper.getInstance().getOutInterface().matchRemoteNum(cs.remoteNumber));
                        mDelegate.setNameText(mName);
                    }
                });
            }
        }


        @Override
        public void OnConferenceDescriptUpdate(int reason) {
            if (CallManager.getInstance().updateSession() != null && mCallManager.getMeetingInfo() != null) {
                if (mDelegate != null && isAdded()) {
                    YLog.i(TAG, "OnConferenceDescriptUpdate : " + mCallManager.getMeetingInfo().number);
                    mDelegate.setNumberText(AppWrapper.getInstance().getOutInterface().matchRemoteNum(mCallManager.getMeetingInfo().number));
                    mName = getName();
                    if (!TextUtils.isEmpty(mName)) {
                        mDelegate.setNameText(mName);
                    }
                }
            }
        }
    };

    /**
     * The vibration pattern is 0 ms delay, 1000 ms on, 1000 ms off, and repeat index 0 loops it
     * until cancel. The player is created once, so repeated calls do not restart the tone. A ring
     * resource of 0 falls back to the bundled tone.
     */
    private void performFeedback() {
        if (mVibrator != null && mIsIncome) {
            mVibrator.vibrate(new long[]
                    {
                            0L, 1000L, 1000L
                    }, 0);
        }
        if (mPlayer == null) {
            if (mIsIncome) {
                int ringRes = TalkManager.getRes().getIncomingRingResource();
                mPlayer = new LoopPlayer(mContext, ringRes == 0 ? R.raw.tk_income : ringRes, getRingStreamType());
            } else {
                int ringRes = TalkManager.getRes().getOutgoingRingResource();
                mPlayer = new LoopPlayer(mContext, ringRes == 0 ? R.raw.tk_ring : ringRes, getRingStreamType());
            }
            mPlayer.start();
        }
    }

    /**
     * adjustVolumn and the LoopPlayer both use this stream: ring for incoming calls, system for
     * outgoing ones.
     */
    private int getRingStreamType() {
        YLog.i(TAG, "mIsIncome : " + mIsIncome);
        return mIsIncome ? AudioManager.STREAM_RING : AudioManager.STREAM_SYSTEM;
    }

    /**
     * Nulling the vibrator means later performFeedback calls on this instance never vibrate,
     * because it is only fetched in onCreate.
     */
    void stopFeedback() {
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer = null;
        }
    }

    /**
     * Index 0 puts the preview beneath the container's other children. The null check makes
     * repeated calls do nothing.
     */
    public void showVideoSurface() {
        if (null == mVideoView) {
            YLog.i(TAG, "showVideoSurface");
            mVideoView = new LocalVideoView(getActivity(), null);
            mCameraPreviewContainer.addView(mVideoView, 0);
        }
    }

    public void hideVideoSurface() {
        if (null != mVideoView) {
            YLog.i(TAG, "hideVideoSurface");
            mCameraPreviewContainer.removeView(mVideoView);
            mVideoView = null;
        }
    }

    public void resetOrientation() {
        if (null != mVideoView){
            if (null != mVideoView.getSurface()){
                mVideoView.getSurface().resetOrientation();
            }
        }

    }

    /**
     * The full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on and keeps it bright. The
     * early return stops a second acquire from leaking a lock.
     */
    @SuppressWarnings("deprecation")
    private void acquireScreenWakelock() {
        YLog.i(TAG, "acquireScreenWakelock");
        if (mWakeLock != null) {
            return;
        }
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        mWakeLock.acquire();
    }

    private void releaseScreenWakelock() {
        YLog.i(TAG, "releaseScreenWakelock");
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScrollDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onVerticalScrollBegin(int firstY) {
        return false;
    }

    /**
     * Integer division truncates toward zero, and the sign flip makes an upward drag raise volume.
     * Example: with a scale of 40, deltaY -90 gives +2 steps, while deltaY -30 gives 0, so nothing
     * changes and false is returned.
     */
    @Override
    public boolean onVerticalScroll(int deltaY) {
        int delta = -deltaY / mVolumnAdjustScale;
        if (delta == 0) {
            return false;
        }
        adjustVolumn(delta);
        return true;
    }

    /**
     * The new level is clamped to 0..max, but the stream is never set below 1, so dragging down
     * cannot mute it. The popup shows an integer percentage. Example: level 3 of max 7 shows 300/7
     * = 42.
     */
    private void adjustVolumn(int volumnScale) {
        YLog.i(TAG, "adjustVolumn " + volumnScale);
        int curVolumn = mAudioManager.getStreamVolume(getRingStreamType());
        int maxVolumn = mAudioManager.getStreamMaxVolume(getRingStreamType());
        curVolumn = curVolumn + volumnScale;
        if (curVolumn < 0) {
            curVolumn = 0;
        }
        if (curVolumn > maxVolumn) {
            curVolumn = maxVolumn;
        }
        if (curVolumn <= 0) {
            mAudioManager.setStreamVolume(getRingStreamType(), 1, 0);

        } else {
            mAudioManager.setStreamVolume(getRingStreamType(), curVolumn, 0);
        }
        // Cancels a pending delayed dismissal from a volume key so the popup stays up while
        // adjusting.
        mLayout.removeCallbacks(mDismissVolumnWindowRunnable);
        // The popup is created and anchored to mLayout on the first step; later steps only update
        // its value.
        if (mVolumnWindow == null) {
            mVolumnWindow = new VolumnWindow(mContext);
            mVolumnWindow.show(mLayout);
        }
        mVolumnWindow.setVolumn((int) (100 * curVolumn / maxVolumn));

    }

    @Override
    public void onVerticalScrollEnd() {
        dismissVolumnWindow();
    }

    private void dismissVolumnWindow() {
        if (mVolumnWindow != null) {
            mVolumnWindow.dismiss();
            mVolumnWindow = null;
        }
    }

    /**
     * Posted 700 ms after a volume key is released; it is skipped while a drag is in progress so
     * the popup stays for the drag.
     */
    private Runnable mDismissVolumnWindowRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mScrollDetector.isVerticalScrollStarted()) {
                dismissVolumnWindow();
            }
        }
    };

    /**
     * Volume keys are always consumed. On an incoming call, key down silences the ring tone but
     * leaves vibration running. On an outgoing call, key down moves volume one step and release
     * schedules the popup's dismissal.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mIsIncome) {
                        if (mPlayer != null) {
                            mPlayer.stop();
                            mPlayer = null;
                        }
                    } else {
                        adjustVolumn(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1);
                    }
                } else if (event.getAction() == KeyEvent.ACTION_MULTIPLE || event.getAction() == KeyEvent.ACTION_UP) {
                    if (!mIsIncome) {
                        mLayout.postDelayed(mDismissVolumnWindowRunnable, 700);
                    }
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Starts TalkingService before finishing the activity, so the call continues once the screen
     * is closed.
     */
    private void minimize() {
        TalkingService.start(getActivity());
        getActivity().finish();
    }

    /**
     * The diagonal comes from pixels divided by dpi on each axis; getRealMetrics on API 17+
     * includes system bars. It is rounded up to one decimal and cached. Example: 1200x1920 at 240
     * dpi gives 5 and 8 inches, then sqrt(89) = 9.43, rounded to 9.5, which is at least 7, so the
     * device counts as a pad.
     */
    public boolean isPad() {
        if (mScreenInches == 0.0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(dm);
            } else {
                display.getMetrics(dm);
            }
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            mScreenInches = Math.sqrt(x + y);
            mScreenInches = new BigDecimal(mScreenInches)
                    .setScale(1, BigDecimal.ROUND_UP).doubleValue();
            YLog.i("ScreenInches", mScreenInches + "");
        }

        return mScreenInches >= 7.0;
    }
}
