/*
 * Shows a two-page video pager: page 0 is a zoomable container holding the remote screen-share
 * video, and page 1 is the double-video view. A call listener registered in init records whether a
 * share is active. On the main thread it then shows or hides the share tip and calls updatePage,
 * which moves the pager and rebuilds the share video view. Swiping is only possible while a share
 * is active, and multi-finger or drag gestures are left to the child views. Small-video, mute and
 * icon calls are forwarded to the double-video view, and page changes reach the indicator creator
 * through updateIndicator.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.CallManager;
import com.lanvilio.utils.ActionLog;

/**
 * Serves as its own pager listener, as the small-video callback (forwarding to the double-video
 * view) and as the zoom listener that toasts when the share zoom hits a limit.
 */
public class VideoPagerView extends RelativeLayout implements ViewPager.OnPageChangeListener, AudioVideoLayer.SmallVideoCallback, ZoomLayout.ZoomListener {

    /**
     * Both indices must match the adapter positions: 0 returns the share container and 1 returns
     * the double-video view.
     */
    public static final int INDEX_SHARE_SCREEN = 0;
    public static final int INDEX_DOUBEL_VIDEO_SCREEN = 1;
    protected static final String TAG = "VideoPagerView";
    private ViewPager mViewPager;
    private DoubleVideoView mDoubleVideoView;

    private ZoomLayout mShareScreenContainer;
    private RemoteVideoView mShareScreenView;
    private AudioVideoLayer.VidePageIndicatorCreator mVidePageIndicatorCreator;
    private boolean mHasScreenShare;
    /**
     * onScreenShare posts its view work here so that visibility and pager changes run on the main
     * looper, whatever thread the callback comes in on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewGroup mToastViewContainer;
    private TextView mToastView;
    private ImageView mLoadingImg;
    /**
     * Page index waiting to be applied by the next onVisibilityChanged; -1 means nothing is
     * pending. Only updatePage sets it, and only when the window is not visible.
     */
    private int mDelayChangePage = -1;

    private CallManager.CallListener mCallListener = new CallManager.CallAdapter() {
        @Override
        public void onScreenShare(boolean share) {
            YLog.i(TAG, "onScreenShare " + share);
            // The flag is set at once, but the posted runnable reads it when it runs. So a quick
            // true-then-false pair makes both runnables take the false branch.
            mHasScreenShare = share;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasScreenShare) {
                        TalkManager.getInstance().postTalkEvent(8, null);
                        mToastViewContainer.setVisibility(VISIBLE);
                    } else {
                        TalkManager.getInstance().postTalkEvent(9, null);
                        mToastViewContainer.setVisibility(GONE);
                    }
                    updatePage();
                }
            });
        }

        @Override
        public void onScreenShareEstablish() {
            // Hides the tip once the share is established; the visibility check makes it a no-op
            // if onScreenShare already hid it.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mToastViewContainer != null && mToastViewContainer.getVisibility() == VISIBLE) {
                        mToastViewContainer.setVisibility(GONE);
                    }
                }
            });
        }

        @Override
        public void onScreenShareReset() {
            YLog.i(TAG, "onScreenShareReset " + mHasScreenShare);
            // Resets the type on the existing share view without replacing it, unlike updatePage.
            if (mShareScreenView != null) {
                mShareScreenView.setVideoType(4);
            }
        }
    };

    public VideoPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the constructor returns before init, so every child field stays
        // null and no call listener is registered.
        if (isInEditMode()) {
            return;
        }

        init();

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        YLog.i(TAG, "onVisibilityChanged");
        // Applies a switch deferred by updatePage without animation, then tells the indicator,
        // because an unanimated jump here is not routed through the indicator otherwise.
        if (mDelayChangePage != -1) {
            mViewPager.setCurrentItem(mDelayChangePage, false);
            updateIndicator(mViewPager.getCurrentItem());
            YLog.i(TAG, "pageIndex : " + mViewPager.getCurrentItem());
            mDelayChangePage = -1;
        }
    }

    protected void init() {
        YLog.i(TAG, "init()");
        // A MyViewPager rather than a plain ViewPager, so touches are only intercepted while a
        // share is active.
        mViewPager = new MyViewPager(getContext(), null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mViewPager, layoutParams);
        mViewPager.setFocusable(false);

        mDoubleVideoView = new DoubleVideoView(getContext(), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mDoubleVideoView.setLayoutParams(params);

        mShareScreenContainer = new ZoomLayout(getContext(), null);
        mShareScreenContainer.setAlwaysCanScrollHorizontally(-1);
        mShareScreenContainer.setZoomListener(this);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mShareScreenContainer.setLayoutParams(layoutParams1);

        //toast for on screen share
        LayoutInflater.from(getContext()).inflate(R.layout.tk_sharescreen_tip, this);
        mToastViewContainer = findViewById(R.id.share_screen_tip_window);
        mToastViewContainer.setVisibility(GONE);
        mToastView = findViewById(R.id.textView);
        mLoadingImg = findViewById(R.id.image);
        mLoadingImg.setImageDrawable(getResources().getDrawable(R.drawable.bg_dialog_loading));
        ((Animatable) mLoadingImg.getDrawable()).start();

        mShareScreenView = new RemoteVideoView(getContext(), null);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mShareScreenContainer.addZoomView(mShareScreenView, layoutParams2);
        mShareScreenView.setVideoType(4);

        // Registered once here and removed in onDetachedFromWindow. Reading hasScreenShare right
        // after registering picks up a share that was already running at construction.
        CallManager.getInstance().registerCallListener(mCallListener);
        mHasScreenShare = CallManager.getInstance().hasScreenShare();
        YLog.i(TAG, "init : " + mHasScreenShare);
        mViewPager.setAdapter(new MyAdapter());
        // Starts on the double-video page; initIndicator moves to the share page if a share is
        // already active.
        mViewPager.setCurrentItem(1);
        // On O and later, when scrollX lands exactly on 0 or on plus or minus the real screen
        // width or height, the pager is nudged one pixel. On a 1080-wide screen on page 1, scrollX
        // 1080 becomes 1079, which no longer matches, so the nudge does not retrigger itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Point point = DisplayUtils.getRealScreenSize(getContext());
            mViewPager.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollX == -point.x || scrollX == -point.y || scrollX == point.x || scrollX == point.y || scrollX == 0) {
                        if (mViewPager.getCurrentItem() == INDEX_SHARE_SCREEN) {
                            mViewPager.scrollBy(1, 0);
                        } else {
                            mViewPager.scrollBy(-1, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * 有共享时切到共享屏幕页并重建共享视图，否则切回双视频页
     */
    private synchronized void updatePage() {
        YLog.i(TAG, "updatePage : " + mHasScreenShare);
        if (mHasScreenShare) {
            YLog.i(TAG, "show share Page ");
            // No indicator update here; it arrives through onPageSelected, which is only connected
            // once initIndicator has run.
            mViewPager.setCurrentItem(INDEX_SHARE_SCREEN, true);
            if (mShareScreenView != null) {
                mShareScreenContainer.removeView(mShareScreenView);
            }
            mShareScreenView = new RemoteVideoView(getContext(), null);
            mShareScreenView.setVideoType(4);

            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mShareScreenContainer.addZoomView(mShareScreenView, layoutParams2);
        } else {
            YLog.i(TAG, "hide share Page ");
            if (mShareScreenView != null) {
                mShareScreenContainer.removeView(mShareScreenView);
            }
            // When the window is not visible, the switch back to the double-video page is stored
            // and carried out by the next onVisibilityChanged.
            if (getWindowVisibility() != VISIBLE) {
                mDelayChangePage = INDEX_DOUBEL_VIDEO_SCREEN;
                YLog.i(TAG, "delayChangePage : " + mDelayChangePage);
                return;
            }
            mViewPager.setCurrentItem(INDEX_DOUBEL_VIDEO_SCREEN, true);
            updateIndicator(mViewPager.getCurrentItem());
            YLog.i(TAG, "pageIndex : " + mViewPager.getCurrentItem());
        }
    }

    /**
     * 初始化indicator
     */
    public void initIndicator() {
        // The creator must be set with setVidePageIndicatorCreator before this call. Each call
        // adds another page-change registration, so calling it twice runs onPageSelected twice per
        // change.
        if (mVidePageIndicatorCreator != null) {
            mVidePageIndicatorCreator.onVidePageIndicatorCreate(mViewPager, mHasScreenShare);
        }
        mViewPager.addOnPageChangeListener(this);

        if (mHasScreenShare) {
            mViewPager.setCurrentItem(INDEX_SHARE_SCREEN);
        }
    }

    /**
     * 在共享屏幕页与双视频页之间切换
     */
    public void changeScreen() {
        // Does nothing unless a share is active. Either direction resets the double view's
        // big-video scale and calls scale(0.f) on the share container.
        if (!mHasScreenShare) {
            return;
        }
        if (mViewPager.getCurrentItem() == INDEX_SHARE_SCREEN) {
            mViewPager.setCurrentItem(INDEX_DOUBEL_VIDEO_SCREEN);
            mDoubleVideoView.resetBigVideoScale();
            mShareScreenContainer.scale(0.f);
        } else {
            mViewPager.setCurrentItem(INDEX_SHARE_SCREEN);
            mDoubleVideoView.resetBigVideoScale();
            mShareScreenContainer.scale(0.f);
        }
    }

    public void setVidePageIndicatorCreator(AudioVideoLayer.VidePageIndicatorCreator videPageIndicatorCreator) {
        mVidePageIndicatorCreator = videPageIndicatorCreator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        YLog.i(TAG, "onDetachedFromWindow");
        CallManager.getInstance().unregisterCallListener(mCallListener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        YLog.i(TAG, "onPageSelected " + position + " hasScreenShare:" + mHasScreenShare);

        updateIndicator(position);
        if (position == INDEX_DOUBEL_VIDEO_SCREEN) {
            // Only on O and later, matching the scroll listener in init. It runs 200 ms later so
            // the selection's settling scroll can finish first; if the one-pixel move lands on a
            // boundary value, that listener nudges it back.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mViewPager.scrollBy(1, 0);
                    }
                }
            }, 200);
        }
    }

    private void updateIndicator(int position) {
        if (mVidePageIndicatorCreator != null) {
            mVidePageIndicatorCreator.onVidePageIndicatorUpdate(mViewPager, position, mHasScreenShare);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * This and the forwarders below act only on the double-video view and leave the share page
     * untouched.
     */
    @Override
    public void setMute(boolean mute) {
        mDoubleVideoView.setMute(mute);
    }

    @Override
    public void setVolumnMute(boolean mute) {
        mDoubleVideoView.setVolumnMute(mute);
    }

    @Override
    public void setVideoMarginBottom(int l, int t, int r, int bottom) {
        mDoubleVideoView.setVideoMarginBottom(l, t, r, bottom);
    }

    @Override
    public void setSmallVideoMinizimeLsnr(AudioVideoLayer.OnSmallVideoHiddenListner onSmallVideoHiddenListner) {
        mDoubleVideoView.setSmallVideoMinizimeLsnr(onSmallVideoHiddenListner);
    }

    @Override
    public void setStopMyVideo(boolean stopMyVideo) {
        mDoubleVideoView.setStopMyVideo(stopMyVideo);
    }

    public boolean isDragTargetTouchDown() {
        return mDoubleVideoView.isDragTargetTouchDown();
    }

    public boolean isInDragTargetRect(MotionEvent ev) {
        return mDoubleVideoView.isInDragTargetRect(ev);
    }

    /**
     * On the share page, volume adjustment is allowed only when the zoom is at most 1 and one
     * finger is down, so a share zoomed to 2.0 returns false. Any index other than 0 or 1 returns
     * true.
     */
    public boolean isVolumnAdjustEnabled() {
        int pageIndex = mViewPager.getCurrentItem();
        if (pageIndex == INDEX_SHARE_SCREEN) {
            return mShareScreenContainer.getScale() <= 1.f && mShareScreenContainer.isSingleFinger();
        } else if (pageIndex == INDEX_DOUBEL_VIDEO_SCREEN) {
            return mDoubleVideoView.isVolumnAdjustEnabled();
        }
        return true;
    }

    public boolean isSingleFinger() {

        // Both pages must report a single finger, because the pager uses this to decide whether to
        // intercept on either page.
        return mShareScreenContainer.isSingleFinger() && mDoubleVideoView.isSingleFinger();
    }

    @Override
    public void onZoomMax() {
        ToastUtil.toast(getContext(), R.string.tk_zoom_max);
    }

    @Override
    public void onZoomMin() {
        ToastUtil.toast(getContext(), R.string.tk_zoom_min);
    }

    public void onHoldByHim(boolean hold) {
        mDoubleVideoView.onHoldByHim(hold);
    }

    public void onMuteByHim(boolean mute) {
        mDoubleVideoView.onMuteByHim(mute);
    }

    public void updateIcons() {
        mDoubleVideoView.updateIcons();
    }

    public void setAdjustingVolumn(boolean adjusting) {
        mDoubleVideoView.setAdjustingVolumn(adjusting);
    }

    //smallVideo
    public void setSmallVideoMinimize(boolean minimize) {
        mDoubleVideoView.setSmallVideoMinimize(minimize);
    }

    public boolean isSmallVideoLocal() {
        return mDoubleVideoView.isSmallVideoLocal();
    }

    public void setSmallVideoLocal(boolean local) {
        mDoubleVideoView.setSmallVideoLocal(local);
    }

    public void setSmallVideoVisible(boolean b) {
        mDoubleVideoView.setSmallVideoVisible(b);
    }

    public void lockLayer(boolean lock) {
        mDoubleVideoView.lockLayer(lock);
    }

    /**
     * Resets both the big video's type and the local video in the double-video view.
     */
    public void resetVideoType() {
        mDoubleVideoView.resetBigVideoType();
        mDoubleVideoView.resetLocalVideo();
    }

    class MyAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            YLog.i(TAG, "instantiateItem " + position);
            switch (position) {
                case INDEX_SHARE_SCREEN:
                    if (mShareScreenContainer.getParent() == null) {
                        container.addView(mShareScreenContainer);
                    }
                    return mShareScreenContainer;
                case INDEX_DOUBEL_VIDEO_SCREEN:
                    if (mDoubleVideoView.getParent() == null) {
                        container.addView(mDoubleVideoView);
                    }
                    return mDoubleVideoView;

                default:
                    throw new IllegalArgumentException("position out of bound " + position);
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            YLog.i(TAG, "destroyItem " + position);
            // Only detaches the view; the instance is kept so that instantiateItem can add it
            // again.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity comparison works because each page object is the view itself.
            return view == o;
        }
    }

    class MyViewPager extends ViewPager {

        /**
         * Orientation seen last; zooms are reset only when a configuration change actually alters
         * it.
         */
        private int mScreenOrientation;

        public MyViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            mScreenOrientation = getResources().getConfiguration().orientation;
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            if (mScreenOrientation != newConfig.orientation) {
                mScreenOrientation = newConfig.orientation;
                if (mShareScreenContainer != null) {
                    mShareScreenContainer.scale(0.f);
                }
                if (mDoubleVideoView != null) {
                    mDoubleVideoView.resetBigVideoScale();
                }
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            ActionLog.logAction(ev, TAG + "onIntercept");
            // Without a share, during a drag-target press or with several fingers, the pager never
            // intercepts, so the children keep those gestures.
            if (!mHasScreenShare) {
                return false;
            }
            if (isDragTargetTouchDown()) {
                return false;
            }

            if (!isSingleFinger()) {
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            ActionLog.logAction(ev, TAG + "onTouchEvent");
            if (!mHasScreenShare) {
                return false;
            }

            if (!isSingleFinger()) {
                // multi-finger gestures cancel the pager's own drag handling
                int action = ev.getAction();
                // The action is changed to CANCEL so the ViewPager ends any drag it started, then
                // restored so later handlers see the original event.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);
                ev.setAction(action);
                return false;
            }

            return super.onTouchEvent(ev);
        }

        @Override
        public void onDraw(Canvas c) {
            // The children's drawing cache is turned off before every draw.
            setChildrenDrawingCacheEnabled(false);
            super.onDraw(c);
        }

    }

}
