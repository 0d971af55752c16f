/*
 * Hosts the in-call screen and switches between an inflated audio layout and a VideoPagerView by
 * call type, showing caller name, number and status icons. Vertical drags change the call volume
 * through CallManager and show a VolumnWindow panel, which is dismissed shortly after the drag
 * ends. Touches are routed by lock state and by whether they land on the video pager's drag target
 * or on registered clickable views. updateIcons reads CallManager state together with this layer's
 * mute and hold flags, and its caller must call it again after each change. Most calls need
 * onFinishInflate to have run, because that is where the child views and CallManager are bound.
 */
package com.lanvilio.callscreen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.VerticalScrollDetector;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.utils.ActionLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AudioVideoLayer extends RelativeLayout implements VerticalScrollDetector.VerticalScrollListener {
    public static final String TAG = "AudioVideoLayer";

    /**
     * Mirrors the small-video controls that the video pager exposes under the same method names.
     */
    public interface SmallVideoCallback {
        void setMute(boolean mute);

        void setVolumnMute(boolean mute);

        void setStopMyVideo(boolean stop);

        void setVideoMarginBottom(int left, int top, int right, int bottom);

        void setSmallVideoMinizimeLsnr(OnSmallVideoHiddenListner lsnr);
    }

    /**
     * Weak references so that registered views can still be garbage collected. Cleared entries are
     * skipped during hit testing and pruned when a view is added.
     */
    private List<WeakReference<View>> mClickableViewList = new ArrayList<>();

    private VerticalScrollDetector mVerticalScrollDetector;

    /**
     * Starts at 0, so the first onConfigurationChanged with a real orientation rebuilds the audio
     * layout.
     */
    private int mScreenOrientation;

    private View mAudioLayer;
    private VideoPagerView mVideoLayer;

    private TextView mCallerTV;
    private TextView mCallNumberTV;

    private View mMuteIcon;
    private View mVolumnMuteIcon;

    private boolean mMuteByHim;
    private View mMuteByHimIcon;

    private boolean mHoldByHim;
    private View mHoldByHimIcon;

    private boolean mVolumnMute;
    private boolean mMute;

    /**
     * 0 selects the audio layout and any other value selects the video pager, so the default of 1
     * shows video.
     */
    private int mCallType = 1;
    private CallManager mCallManager;

    private VolumnWindow mVolumnWindow;
    /**
     * Divisor in onVerticalScroll that turns scroll pixels into volume steps; it is loaded from a
     * dimension in onFinishInflate.
     */
    private int mVolumnAdjustScale; //滑动调节音量间隔的距离

    private GestureDetector mGestureDetector;


    /**
     * While true, volume dragging is off and any touch outside the registered clickable views is
     * swallowed.
     */
    private boolean mIsLock = false;

    private ViewGroup mAudioLayerContainer;

    private ValueAnimator mObjectAnimator;

    private int mMaxVolumn; //音量最大值


    /**
     * A confirmed single tap is turned into this layer's own click. Returning false leaves the
     * event unconsumed by the detector.
     */
    private GestureDetector.OnGestureListener mGestureLsnr = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            YLog.i(TAG, "onSingleTapConfirmed");
            performClick();
            return false;
        }
    };

    public AudioVideoLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Posted 700 ms after a drag ends. It closes the panel, clears the pager's adjusting flag and
     * refreshes icons so that mute icons hidden during the drag can reappear.
     */
    private Runnable mDismissVolumnRunnable = new Runnable() {
        @Override
        public void run() {
            YLog.i(TAG, "DismissVolumnWindow");
            if (mVolumnWindow != null) {
                mVolumnWindow.dismiss();
            }
            mVolumnWindow = null;
            mVideoLayer.setAdjustingVolumn(false);
            updateIcons();
        }
    };

    /**
     * Adds a signed step count to the current volume and clamps the result to 0..mMaxVolumn. For
     * example, current 5, max 7 and step +4 give 9, which is clamped to 7, applied, and then shown
     * as 100 percent.
     */
    public void adjustVolumn(int volumn) {
        int curVolumn = mCallManager.getVolumn();
        curVolumn += volumn;
        if (curVolumn < 0) {
            curVolumn = 0;
        }

        if (curVolumn > mMaxVolumn) {
            curVolumn = mMaxVolumn;
        }

        setVolumn(curVolumn);
        showVolumn(curVolumn);
    }


    public void lockLayer(boolean lock) {
        mIsLock = lock;
        mVideoLayer.lockLayer(lock);
    }

    /**
     * A volume of exactly 0 counts as volume-muted, and that flag is pushed to the video pager.
     */
    public void setVolumn(int volumn) {
        mCallManager.setVolumn(volumn);
        mVolumnMute = volumn == 0;
        mVideoLayer.setVolumnMute(mVolumnMute);
    }

    /**
     * Schedules the panel dismissal instead of closing it now, so a new drag within 700 ms reuses
     * the panel. The low-volume toast uses integer percent: with max 15, volume 1 gives 6 (toast)
     * and volume 2 gives 13 (no toast).
     */
    public void adjustVolumnFinish() {
        YLog.i(TAG, "adjustVolumnFinish");

        postDelayed(mDismissVolumnRunnable, 700);

        //音量过低
        if (mCallManager.getVolumn() * 100 / mCallManager.getMaxVolumn() < 10) {
            ToastUtil.toast(getContext(), R.string.tk_toast_volumn_low);
        }
    }


    /**
     * 设置小窗边距
     */
    public void setSmallVideoMargin(int left, int top, int right, int bottom) {
        mVideoLayer.setVideoMarginBottom(left, top, right, bottom);
    }


    /**
     * The gesture detector handles taps and the vertical scroll detector reports drags back to
     * this class through its listener methods.
     */
    private void init() {
        mGestureDetector = new GestureDetector(getContext(), mGestureLsnr);

        mVerticalScrollDetector = new VerticalScrollDetector(getContext());
        mVerticalScrollDetector.setListener(this);
    }

    public void setMute(boolean isMute) {
        mMute = isMute;
        updateIcons();
        mVideoLayer.setMute(isMute);
    }

    public void setStopMyVideo(boolean stop) {
        mVideoLayer.setStopMyVideo(stop);
    }


    /**
     * Calls updateLayoutType, which touches the inflated child views, so it must not run before
     * onFinishInflate.
     */
    public void setCallType(int callType) {
        this.mCallType = callType;
        updateLayoutType();
    }

    /**
     * Null is ignored. Before the view is appended, one stale or same-id entry is dropped so that
     * re-registering a view does not duplicate it.
     */
    public void addClickableView(View view) {
        if (view == null) {
            return;
        }

        //remove collected views
        List<WeakReference<View>> removedList = new ArrayList<>();
        // The scan stops at the first cleared reference or id match, so at most one old entry is
        // removed per call.
        for (WeakReference<View> v : mClickableViewList) {
            View temp = v.get();
            if (temp == null) {
                removedList.add(v);
                break;
            }

            if (view.getId() == temp.getId()) {
                removedList.add(v);
                break;
            }
        }
        mClickableViewList.removeAll(removedList);

        //add new view
        mClickableViewList.add(new WeakReference<View>(view));
    }

    /**
     * Toggles visibility between the two layouts and then refreshes icons, because the mute-by-him
     * icon depends on the call type.
     */
    private void updateLayoutType() {
        YLog.i(TAG, "updateLayoutType " + mCallType);

        if (mCallType == 0) { //关闭视频的声音用旧的布局
            mAudioLayer.setVisibility(VISIBLE);
            mVideoLayer.setVisibility(GONE);
        } else {
            mAudioLayer.setVisibility(GONE);
            mVideoLayer.setVisibility(VISIBLE);
        }
        updateIcons();

    }

    /**
     * Binding order matters: the audio views and mVideoLayer must exist before setVolumn pushes
     * the mute flag to the pager and before updateLayoutType toggles both layouts.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        // Edit-mode previews return early, leaving every field below unset.
        mVolumnAdjustScale = getResources().getDimensionPixelSize(R.dimen.tk_volumn_adjust_scale_talking);

        mAudioLayerContainer = (ViewGroup) findViewById(R.id.audioLayerContainer);


        initAudioLayer();
        mVideoLayer = (VideoPagerView) findViewById(R.id.videoPager);

        mCallManager = CallManager.getInstance();
        mMaxVolumn = mCallManager.getMaxVolumn();
        setVolumn(mCallManager.getVolumn());

        YLog.i(TAG, "mMaxVolumn " + mMaxVolumn);

        updateLayoutType();

        setFocusable(false);
    }


    /**
     * Reacts only when the orientation value changes. It rebuilds the audio layout under the new
     * configuration and carries over the caller and number text, which would otherwise be lost
     * with the old views.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mScreenOrientation != newConfig.orientation) { //屏幕有旋转
            mScreenOrientation = newConfig.orientation;
            CharSequence callerText = mCallerTV.getText();
            CharSequence numberText = mCallNumberTV.getText();
            // The old layout must be removed before re-inflating, or the container would hold two
            // copies and findViewById would still return the first one.
            mAudioLayerContainer.removeView(mAudioLayer);
            initAudioLayer();
            mCallerTV.setText(callerText);
            mCallNumberTV.setText(numberText);
            updateLayoutType();
            // The second updateIcons also reaches the video pager's icons.
            updateIcons(); //vido pager更新需要
        }

    }

    /**
     * Inflates into the container, which attaches the result. The fields are then looked up from
     * this layer, so they point at the newest inflated copy.
     */
    private void initAudioLayer() {
        LayoutInflater.from(getContext()).inflate(R.layout.tk_audio_layer, mAudioLayerContainer);

        mAudioLayer = findViewById(R.id.audioLayer);


        mCallerTV = (TextView) findViewById(R.id.caller);
        mCallNumberTV = (TextView) findViewById(R.id.call_number);

        mMuteIcon = findViewById(R.id.muteIcon);
        mVolumnMuteIcon = findViewById(R.id.volumnMuteIcon);

    }


    /**
     * Decides whether this layer takes over a touch from its children. Volume drags and
     * locked-state touches are intercepted, and taps outside the drag target and clickable views
     * also go to the gesture detector.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ActionLog.logAction(event, (TAG + "onIntercept"));
        // The detector sees events only when no drag target is held, volume adjust is enabled and
        // the layer is unlocked.
        if (!mVideoLayer.isDragTargetTouchDown() && mVideoLayer.isVolumnAdjustEnabled() && !mIsLock) {
            mVerticalScrollDetector.onTouchEvent(event); //可能拦截事件
        }

        //锁定时拦截不在其他可点击控件上的事件
        if (!isInOtherClickableViewRect(event) && mIsLock) {
            return true;
        }

        // Keeps taps on the small-video drag target or on registered views from also counting as a
        // layer click.
        if (!mVideoLayer.isInDragTargetRect(event) && !isInOtherClickableViewRect(event)) {
            YLog.i(TAG, "isDragTargetTouchDown");
            mGestureDetector.onTouchEvent(event);
        }

        // Once a vertical drag has begun, the rest of the gesture is taken away from the children
        // and delivered to onTouchEvent.
        if (mVerticalScrollDetector.isVerticalScrollStarted()) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Always returns true so the layer keeps receiving the rest of a gesture it has started
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ActionLog.logAction(event, (TAG + "onTouchEvent"));

        if (!mIsLock) { //先处理音量滑动事件
            mVerticalScrollDetector.onTouchEvent(event);
        }

        mGestureDetector.onTouchEvent(event);

        return true;
    }

    /**
     * Hit-tests the event's raw screen coordinates against each live registered view's on-screen
     * position and measured size. Cleared references are skipped.
     */
    public boolean isInOtherClickableViewRect(MotionEvent event) {

        for (WeakReference<View> v : mClickableViewList) {
            View clickView = v.get();
            if (clickView == null) {
                continue;
            }

            int[] location = new int[2];
            clickView.getLocationOnScreen(location);

            Rect clickRect = new Rect(location[0], location[1], location[0] + clickView.getMeasuredWidth(), location[1] + clickView.getMeasuredHeight());

            if (clickRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                YLog.i(TAG, "click isInOtherClickableViewRect");
                return true;
            }
        }

        return false;
    }


    /**
     * Shows the panel at the current volume as soon as a drag is recognised, before any step is
     * applied.
     */
    @Override
    public boolean onVerticalScrollBegin(int y) {
        YLog.i(TAG, "onVerticalScrollBegin " + y);
        showVolumn(mCallManager.getVolumn());
        return true;
    }


    /**
     * Upward movement has negative y and raises the volume. With a scale of 20 px, y = -45 gives
     * +2 steps and y = -15 gives 0, which returns false and applies nothing.
     */
    @Override
    public boolean onVerticalScroll(int y) {
        YLog.i(TAG, "onVerticalScroll " + y);
        int volumn = -y / mVolumnAdjustScale;
        if (volumn == 0) {
            return false;
        }

        adjustVolumn(volumn);
        return true;
    }

    /**
     * Ends the drag through the same delayed-dismiss and low-volume check path as
     * adjustVolumnFinish.
     */
    @Override
    public void onVerticalScrollEnd() {
        YLog.i(TAG, "onVerticalScrollEnd");

        adjustVolumnFinish();
    }

    /**
     * 调节音量时显示音量面板
     */
    private synchronized void showVolumn(int curVolumn) {
        YLog.i(TAG, "showVolumn " + curVolumn);

        // Cancels any pending dismissal so that a panel which is still being adjusted is not
        // closed underneath the user.
        removeCallbacks(mDismissVolumnRunnable);

        if (mVolumnWindow == null) {
            mVolumnWindow = new VolumnWindow(getContext());
            mVolumnWindow.show(this);
        }

        // The panel takes an integer percent; for example, 3 of a maximum of 7 gives 42.
        int radioWant = curVolumn * 100 / mMaxVolumn;
        mVolumnWindow.setVolumn(radioWant);

        mVideoLayer.setAdjustingVolumn(true);

        updateIcons();
    }

    /**
     * Stores the flag before updateIcons so the hold icon and its animator reflect it.
     */
    public void onHoldByHim(boolean isHold) {
        mHoldByHim = isHold;
        updateIcons();
        mVideoLayer.onHoldByHim(isHold);
    }

    /**
     * Stores the flag for updateIcons, which shows this icon only in the audio layout.
     */
    public void onMuteByHim(boolean isMuted) {
        mMuteByHim = isMuted;
        updateIcons();
        mVideoLayer.onMuteByHim(isMuted);
    }

    /**
     * A null creator is ignored; otherwise the pager gets the creator and builds its indicator.
     */
    public void initVideoPageIndicator(VidePageIndicatorCreator creator) {
        if (creator == null) {
            return;
        }

        mVideoLayer.setVidePageIndicatorCreator(creator);
        mVideoLayer.initIndicator();
    }


    /**
     * Recomputes every status icon from current state and ends by refreshing the video pager's
     * icons. While the volume panel is showing, the mute and volume-mute icons are hidden.
     */
    public void updateIcons() {

        boolean isAdjustingVolumn = mVolumnWindow != null && mVolumnWindow.isShowing();

        boolean showMuteIcon = false;
        boolean showVolumnIcon = false;

        //会议模式mute icon显示特殊处理
        if (mCallManager.isMeeting()) {
            // In a meeting, the mute icon follows the server or meeting mute state from
            // CallManager instead of this layer's mMute flag.
            showMuteIcon = (mCallManager.isMuteByServer() || mCallManager.isMuteInMeeting()) && !isAdjustingVolumn;
        } else {
            showMuteIcon = mMute;
        }

        mMuteIcon.setVisibility(showMuteIcon ? VISIBLE : GONE);

        showVolumnIcon = mVolumnMute && !isAdjustingVolumn;
        mVolumnMuteIcon.setVisibility(showVolumnIcon ? VISIBLE : GONE);

        CallSession session = mCallManager.getCacheSession();
        if (session != null && session.isEncrypt) {
            mCallerTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tk_encrypt, 0);
        } else {
            mCallerTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        //hold by him
        if (mHoldByHimIcon != null && mMuteByHimIcon != null) {
            // These icons exist only after setIcons. A hold starts the animator if one is given,
            // and releasing the hold cancels it.
            if (mHoldByHim) {
                if (mObjectAnimator != null) {
                    mObjectAnimator.start();
                }

                mHoldByHimIcon.setVisibility(VISIBLE);
            } else {
                if (mObjectAnimator != null) {
                    mObjectAnimator.cancel();
                }
                mHoldByHimIcon.setVisibility(GONE);
            }

            // The mute-by-him icon is visible only when the other side muted and the audio layout
            // is in use.
            mMuteByHimIcon.setVisibility(!mMuteByHim || mCallType != 0 ? GONE : VISIBLE);
        }
        mVideoLayer.updateIcons();
    }

    /**
     * Both icons are required and a null icon throws. The animator may be null, in which case hold
     * changes only toggle visibility.
     */
    public void setIcons(View iconMuteByHim, View iconHoldByHim, ValueAnimator animator) {
        if (iconMuteByHim == null || iconHoldByHim == null) {
            throw new NullPointerException("iconMuteByHim == null || iconHoldByHim == null");
        }
        this.mObjectAnimator = animator;
        this.mMuteByHimIcon = iconMuteByHim;
        this.mHoldByHimIcon = iconHoldByHim;
    }

    /**
     * A null or empty name or number leaves the current text in place. The number is passed
     * through the app's remote-number matcher before display.
     */
    public void setCallerInfo(String name, String number) {

        YLog.i(TAG, "name:" + (name == null ? "" : name) + ",number:" + (number == null ? "" : number));
        if (!TextUtils.isEmpty(name)) {
            mCallerTV.setText(name);

        }

        if (!TextUtils.isEmpty(number)) {
            number = AppWrapper.getInstance().getOutInterface().matchRemoteNum(number);
            mCallNumberTV.setText(number);
        }
    }

    /**
     * Single-meeting mode hides the small window and makes sure it is not showing the local video.
     * Leaving that mode restores the local preview in a visible small window.
     */
    public void setSingleMeetingMode(boolean singleMeetingMode) {
        YLog.e(TAG, "setSingleMeetingMode : " + singleMeetingMode);
        if (singleMeetingMode) {
            if (isSmallVideoLocal()) {
                mVideoLayer.setSmallVideoLocal(false);
            }
            mVideoLayer.setSmallVideoVisible(false);
        } else {
            if (!isSmallVideoLocal()) {
                YLog.e(TAG, "setSmallVideoLocal : true");
                mVideoLayer.setSmallVideoLocal(true);
            }
            mVideoLayer.setSmallVideoVisible(true);
        }
    }

    public void setSmallVideoMinimize(boolean minimize) {
        mVideoLayer.setSmallVideoMinimize(minimize);
    }



    public boolean isSmallVideoLocal() {
        return mVideoLayer.isSmallVideoLocal();
    }

    public void setSmallVideoLocal(boolean isLocalSmall) {
        mVideoLayer.setSmallVideoLocal(isLocalSmall);
    }

    public boolean isVolumnMute() {
        return mVolumnMute;
    }

    public void changeRemoteScreen() {
        mVideoLayer.changeScreen();
    }

    public void setOnSmallVideoMinimizeLsnr(OnSmallVideoHiddenListner l) {
        mVideoLayer.setSmallVideoMinizimeLsnr(l);
    }

    public void resetVideoType(){
        mVideoLayer.resetVideoType();
    }

    public interface OnSmallVideoHiddenListner {
        void onSmallVideoMinimizeChange(boolean minimized);
    }

    public interface VidePageIndicatorCreator {
        void onVidePageIndicatorCreate(ViewPager pager, boolean horizontal);

        void onVidePageIndicatorUpdate(ViewPager pager, int curItem, boolean horizontal);
    }

}
