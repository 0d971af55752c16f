/*
 * Classifies a single-finger gesture as vertical or not once it moves beyond a touch slop, then
 * reports the vertical movement to a listener as begin, scroll and end steps. State lives in the
 * fields between calls, so every event of the gesture must be passed to onTouchEvent in order. A
 * gesture first judged non-vertical is ignored until the next down, and a second finger ends
 * tracking.
 */
package com.lanvilio.base.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalScrollDetector {

    private static final String TAG = "VerticalScrollDetector";
    private static final boolean DEBUG = true;

    public interface VerticalScrollListener {
        boolean onVerticalScrollBegin(int dy);
        boolean onVerticalScroll(int dy);
        void onVerticalScrollEnd();
    }

    private VerticalScrollListener mLsnr;
    private int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mTouchDown;
    private boolean mStartVerticalScroll;
    private boolean mSkipVerticalScroll;  //一旦判定为非垂直滑动，则直接忽略之后的事件

    public VerticalScrollDetector(Context context) {
        // One and a half times the system slop; a scaled slop of 24 gives 36.
        mTouchSlop = (int) (ViewConfiguration.get(context).getScaledTouchSlop() * 1.5);
    }

    public void setListener(VerticalScrollListener l) {
        mLsnr = l;
    }

    public boolean isVerticalScrollStarted() {
        return mStartVerticalScroll;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // The end callback is sent only if a vertical scroll had begun.
                if (mStartVerticalScroll) {
                    mLsnr.onVerticalScrollEnd();
                }
                resetState();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger ends tracking: mTouchDown goes false, so later moves are ignored
                // and a scroll in progress is reported as ended.
                if (mStartVerticalScroll) {
                    mLsnr.onVerticalScrollEnd();
                }
                resetState();
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Clears any flags left from the previous gesture before starting a new one.
                resetState();
                mTouchDown = true;
                mDownX = event.getX();
                mLastY = mDownY = event.getY();
                // Returning true for the down keeps the caller feeding the rest of the gesture.
                ret = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                boolean shouldUpdatePos = false;
                if (mTouchDown && !mSkipVerticalScroll) {
                    if (mStartVerticalScroll) {
                        // The delta is measured from the last position the listener accepted, not
                        // from the previous event.
                        shouldUpdatePos = mLsnr.onVerticalScroll((int) (event.getY() - mLastY));
                    } else {
                        int dx = (int) Math.abs(event.getX() - mDownX);
                        int dy = (int) Math.abs(event.getY() - mDownY);
                        // Squared distance is compared with the squared slop; dx 10 and dy 40 give
                        // 1700, above 36 squared (1296), so the gesture is classified.
                        int dis = (int) (Math.pow(dx, 2) + Math.pow(dy, 2));
                        if (dis > Math.pow(mTouchSlop, 2)) {
                            // A pure vertical move with dx 0 gives an infinite float ratio, which
                            // counts as vertical; dx 30 and dy 25 give 0.83 and mark the gesture
                            // as skipped.
                            if (dy * 1.0F / dx > 1) {
                                mStartVerticalScroll = true;
                                // The first delta is taken from the down point and keeps its sign.
                                shouldUpdatePos = mLsnr.onVerticalScrollBegin((int) (event.getY() - mDownY));
                            } else {
                                mSkipVerticalScroll = true;
                            }
                        }
                    }
                    ret = true;
                }
                // mLastY moves only when the listener returns true, so refused movement builds up
                // into the next delta.
                if (shouldUpdatePos) {
                    mLastY = event.getY();
                }
                break;
            }
        }
        return ret;
    }

    private void resetState() {
        mTouchDown = false;
        mStartVerticalScroll = false;
        mSkipVerticalScroll = false;
    }
}
