/*
 * Hosts a given view as a floating system overlay window and lets the user drag it. The
 * constructor resolves the action bar height and touch slop, builds the WindowManager layout
 * params anchored at the top right, and attaches a touch listener. The touch listener starts a
 * drag only once the finger passes the slop, then moves the window by each touch delta through
 * updateWmParams. show adds the window, resetSize changes its size, and destory removes it; the
 * static isShow flag tracks whether a window is showing.
 */
package com.lanvilio.callscreen.view;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;

public class FloatViewWrapper {

    public static final String TAG = "FloatViewWrapper";
    private Application mContext;
    private WindowManager mWindowManager;
    private Resources mResources;
    private int mActionBarHeight;
    private View mFloatLayout;
    /**
     * 悬浮窗View的参数
     */
    private WindowManager.LayoutParams mWmParams;

    /**
     * Static, so every instance shares it; show sets it and destory clears it.
     */
    public static boolean isShow = false;

    /**
     * 悬浮窗在屏幕上的位置
     */
    private float mCurrentX;
    private float mCurrentY;
    /**
     * 记录上一次触摸的坐标
     */
    private float mLastX;
    private float mLastY;
    private boolean mStartMove;
    private float mDownX;
    private float mDownY;
    /**
     * Scaled touch slop times 1.5, truncated; for example a system slop of 8 px gives 12.
     */
    private int mTouchSlop;// 最小滑动距离


    /**
     * init must run before createFloatView because it creates mWmParams, and mFloatLayout must be
     * assigned before createFloatView attaches the touch listener to it.
     */
    public FloatViewWrapper(Application context, View floatLayout) {
        this.mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mResources = mContext.getResources();
        init();
        mFloatLayout = floatLayout;
        createFloatView();
    }

    private void init() {
        TypedValue typedValue = new TypedValue();
        // If the theme has no action bar size attribute, mActionBarHeight stays 0 and the window
        // starts just at the top margin.
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            mActionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, mResources.getDisplayMetrics());
        }

        mWmParams = new WindowManager.LayoutParams();

        mTouchSlop = (int) (ViewConfiguration.get(mContext).getScaledTouchSlop() * 1.5);

    }

    private boolean mTouchDown;

    private void createFloatView() {
        setWmParams();
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获取相对屏幕的坐标，即以屏幕左上角为原点
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        mLastX = mDownX;
                        mLastY = mDownY;
                        mTouchDown = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mTouchDown) {
                            // Once dragging, each move shifts the window by the distance since the
                            // previous event, then records the new point as the next reference.
                            if (mStartMove) {
                                updateWmParams(event.getRawX() - mLastX, event.getRawY() - mLastY);
                                mLastX = event.getRawX();
                                mLastY = event.getRawY();
                            } else {
                                int x = (int) Math.abs(event.getRawX() - mDownX);
                                int y = (int) Math.abs(event.getRawY() - mDownY);
                                // Compares squared distances to avoid a square root. With a slop
                                // of 12, a move of 8 and 9 px gives 64+81 = 145 > 144, which
                                // starts the drag.
                                if ((x * x + y * y) > (mTouchSlop * mTouchSlop)) {
                                    mStartMove = true;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        YLog.i(TAG, "ACTION_UP");
                        // Returning true after a drag means the view's own touch handling does not
                        // see this up, so a drag does not also register as a tap. Without a drag
                        // the flags stay as they are and false lets the tap through.
                        if (mStartMove) {
                            // 手指抬起时，如果已经开始拖动，则重置状态并消费本次事件
                            resetState();
                            return true;
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    private void resetState() {
        mTouchDown = false;
        mStartMove = false;
    }

    /**
     * The size is always stored, but it is pushed to the window manager only while the window is
     * visible. Otherwise the next show applies it through addView.
     */
    public void resetSize(int width, int height) {
        if (mWmParams != null) {
            mWmParams.width = width;
            mWmParams.height = height;
            if (mFloatLayout != null) {
                if (mFloatLayout.getWindowVisibility() == View.VISIBLE) {
                    mWindowManager.updateViewLayout(mFloatLayout, mWmParams);
                }
            }
        }
    }

    private void setWmParams() {
        final int margetTop = mResources.getDimensionPixelOffset(R.dimen.tk_float_win_margin_top);
        // 设置Window Type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        //设置图片格式，效果为背景透明
        mWmParams.format = PixelFormat.RGBA_8888;

        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        //设置悬浮窗的对齐方式：右上角
        mWmParams.gravity = Gravity.TOP | Gravity.RIGHT;

        mCurrentX = 0f;
        //标题栏高度加上边距
        mCurrentY = margetTop + mActionBarHeight;

        mLastX = mCurrentX;
        mLastY = mCurrentY;
        mWmParams.x = 0;
        mWmParams.y = Math.round(mCurrentY);
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 更新悬浮窗位置参数
     */
    private void updateWmParams(float deltaX, float deltaY) {
        YLog.i(TAG, "deltaX,Y : " + deltaX + "," + deltaY);

        // x is subtracted because it counts from the right edge. A finger moving 30 px right
        // lowers x by 30, which moves the window 30 px toward the right edge.
        mCurrentX -= deltaX;
        mCurrentY += deltaY;

        mWmParams.x = Math.round(mCurrentX);
        mWmParams.y = Math.round(mCurrentY);

        //刷新
        mWindowManager.updateViewLayout(mFloatLayout, mWmParams);
    }

    /**
     * Adds the window with the current params, then measures the layout with unbounded specs so it
     * has a measured size right away.
     */
    public void show() {
        YLog.i(TAG, "show");
        //添加mFloatLayout
        mWindowManager.addView(mFloatLayout, mWmParams);

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mFloatLayout.measure(widthMeasureSpec, heightMeasureSpec);

        isShow = true;
    }

    /**
     * Removes the window only if it is currently visible, so calling this twice, or calling it
     * before show, does nothing.
     */
    public void destory() {
        if (mFloatLayout != null && mFloatLayout.getWindowVisibility() == View.VISIBLE) {
            YLog.i(TAG, "destory");
            mWindowManager.removeView(mFloatLayout);
            isShow = false;
        }
    }
}
