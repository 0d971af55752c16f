/*
 * Shows a LocalVideoSurface inside a frame over a black background. The constructor creates the
 * surface and attaches it as a child that fills the frame. The other public methods pass their
 * calls straight to that surface. onLayout keeps the background black before handing layout to
 * FrameLayout.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;

public class LocalVideoView extends FrameLayout {
    private final String TAG = "LocalVideoView";
    /**
     * The one surface child, created in the constructor. The forwarding methods call it without a
     * null check, which relies on it being set there.
     */
    private LocalVideoSurface mView;
    private boolean mIsMinimize = false;
    //background color
    private int mBackground = Color.BLACK;

    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //set default background black
        setBackgroundColor(mBackground);
        // The surface receives the same XML attributes as this container.
        mView = new LocalVideoSurface(context, attrs);
        // Neither the surface nor the frame takes focus, so key focus skips the video area.
        mView.setFocusable(false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(mView, params);
        setFocusable(false);
    }

    public LocalVideoSurface getSurface() {
        return mView;
    }

    public void resetVideoType() {
        mView.resetVideoType();
    }

    public void lockLayer(boolean lock) {
        mView.lockLayer(lock);
    }

    // Minimized mode is never switched on; mIsMinimize stays false.
    public void setMinimize(boolean minimize) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mIsMinimize) {
            Point point = DisplayUtils.getScreenSize(getContext());
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child == mView) {
                    l += point.x;
                    r += point.x;
                    YLog.i(TAG, "set local surfaceview l:" + l + " t:" + t + " r:" + r + " b:" + b);
                }
                child.layout(l, t, r, b);
            }
            if (mBackground != Color.TRANSPARENT) {
                mBackground = Color.TRANSPARENT;
                setBackgroundColor(mBackground);
            }
            return;
        } else {
            // The comparison skips setBackgroundColor when the color is already black, so repeated
            // layout passes do not set the background again.
            if (mBackground != Color.BLACK) {
                mBackground = Color.BLACK;
                setBackgroundColor(mBackground);
            }
        }
        // On this path FrameLayout places the surface from the MATCH_PARENT, CENTER params given
        // in the constructor.
        super.onLayout(changed,l,t,r,b);
    }

    public void updateWindow() {
        mView.updateWindow();
    }

}
