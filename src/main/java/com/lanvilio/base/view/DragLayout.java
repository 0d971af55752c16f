/*
 * Lets a single child of a RelativeLayout be dragged with one finger, keeping it inside this
 * layout's bounds. All gesture tracking happens in onInterceptTouchEvent, which only observes
 * events and returns the superclass's result, so children still receive them. A down inside the
 * target snapshots its margins, movement past the touch slop starts the drag, and each move shifts
 * the margins by the finger delta. mMarginMode picks which edges those margins measure from.
 * Nothing drags until setDragTarget supplies a child.
 */
package com.lanvilio.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.lanvilio.base.util.DisplayUtils;

/**
 * 可拖动到目标边框内的控制
 */
public class DragLayout extends RelativeLayout {
    private static final String TAG = "DragLayout";
    private static final boolean DEBUG = false;
    /**
     * Truncated pixel offset between the current event and the last applied finger position.
     */
    protected int mDeltaX;
    protected int mDeltaY;
    private DragListener mLsnr;
    /**
     * 是否已开始拖动
     */
    private boolean mStartDrag;
    /**
     * 启动拖动的最小距离
     */
    private float mTouchSlop;
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * 屏蔽多指按下移动
     */
    private boolean mSingleFinger;
    // Gravity.BOTTOM|Gravity.RIGHT
    private int mMarginMode = 85;
    /**
     * Margins saved by updateCurrentState, measured from the edges chosen by mMarginMode; drag
     * offsets from these, not from the live params.
     */
    private int mLastXMargin;
    private int mLastYMargin;
    /**
     * Target center in this layout's coordinates, saved with the margins; dragTo measures its
     * requested position against it.
     */
    private int mLastCenterX;
    private int mLastCenterY;
    /**
     * 被拖移的view
     */
    private View mDragTarget;
    /**
     * Touch事件落在了mDragTarget内部
     */
    private boolean mDragTargetTouchDown;
    private float mDragTargetDownX;
    private float mDragTargetDownY;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setDragListener(DragListener listener) {
        mLsnr = listener;
    }

    public void setMarginMode(int mode) {
        mMarginMode = mode;
    }

    public void setDragTarget(View dragTarget) {
        // Margins and hit-testing use the child's bounds in this layout's coordinates, so only a
        // direct child is accepted.
        if (dragTarget.getParent() != this) {
            throw new IllegalArgumentException("setDragTarget view must be child of VideoLayer");
        }
        mDragTarget = dragTarget;
    }

    public boolean isDragTargetTouchDown() {
        return mDragTargetTouchDown;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mSingleFinger = ev.getPointerCount() == 1;
                // The hit test uses the target's left/top/right/bottom, which share the event's
                // coordinate space because the target is a direct child.
                if (isInDragTargetRect(ev) && mDragTarget.getVisibility() == View.VISIBLE) {
                    if (mLsnr != null) {
                        mLsnr.onDragDown();
                    }
                    mDragTargetTouchDown = true;
                    mDragTargetDownX = ev.getX();
                    mDragTargetDownY = ev.getY();
                    updateCurrentState();
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                mSingleFinger = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mStartDrag && mLsnr != null) {
                    mLsnr.onDragFinish();
                }
                mStartDrag = false;
                // Resetting here lets the next gesture's down decide afresh whether it is
                // single-finger.
                mSingleFinger = true;
                mDragTargetTouchDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragTargetTouchDown) {
                    if (!mStartDrag) {
                        // Slop is measured from the original down point, so slow movement still
                        // accumulates toward starting.
                        mStartDrag = shouldStartDrag(ev);
                        if ( mStartDrag) {
                            if (mLsnr != null) {
                                mLsnr.onStartDrag();
                            }
                            // Anchoring here makes the first applied delta start from zero instead
                            // of jumping by the slop distance.
                            mLastMotionX = ev.getX();
                            mLastMotionY = ev.getY();
                        }
                    }
                    // After a second finger lands, the target freezes for the rest of the gesture,
                    // though mStartDrag stays set until up or cancel.
                    if (mStartDrag && mDragTarget != null && mSingleFinger) {
                        drag(ev);
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    private void drag(MotionEvent ev) {
        // The finger position is only re-anchored when a whole pixel of movement exists, so
        // sub-pixel moves add up. With steps of 0.6 px, the first gives delta 0, and the second,
        // 1.2 from the anchor, applies 1.
        mDeltaX = (int) (ev.getX() - mLastMotionX);
        mDeltaY = (int) (ev.getY() - mLastMotionY);
        if (mDeltaX != 0 || mDeltaY != 0) {
            drag(mDeltaX, mDeltaY);
            updateCurrentState();
            mLastMotionX = ev.getX();
            mLastMotionY = ev.getY();
        }
    }

    /**
     * Right and bottom margins grow toward the opposite edge, so the delta is subtracted there.
     * Each margin is capped so margin plus child size fits the parent, then floored at 0. Example:
     * parent 1000 wide, right mode, base 50, deltaX +100 gives -50, clamped to 0.
     */
    private void drag(int deltaX, int deltaY) {
        RelativeLayout.LayoutParams lp = (LayoutParams) mDragTarget.getLayoutParams();
        if (DisplayUtils.hasGravity(mMarginMode, Gravity.LEFT)) {
            lp.leftMargin = mLastXMargin + deltaX;
            if (lp.leftMargin + mDragTarget.getWidth() > getWidth()) {
                lp.leftMargin = getWidth() - mDragTarget.getWidth();
            }
            if (lp.leftMargin < 0) {
                lp.leftMargin = 0;
            }

        } else {
            lp.rightMargin = mLastXMargin - deltaX;
            if (lp.rightMargin + mDragTarget.getWidth() > getWidth()) {
                lp.rightMargin = getWidth() - mDragTarget.getWidth();
            }
            if (lp.rightMargin < 0) {
                lp.rightMargin = 0;
            }
        }

        if (DisplayUtils.hasGravity(mMarginMode, Gravity.TOP)) {
            lp.topMargin = mLastYMargin + deltaY;
            if (lp.topMargin + mDragTarget.getHeight() > getHeight()) {
                lp.topMargin = getHeight() - mDragTarget.getHeight();
            }
            if (lp.topMargin < 0) {
                lp.topMargin = 0;
            }
        } else {
            lp.bottomMargin = mLastYMargin - deltaY;
            if (lp.bottomMargin + mDragTarget.getHeight() > getHeight()) {
                lp.bottomMargin = getHeight() - mDragTarget.getHeight();
            }
            if (lp.bottomMargin < 0) {
                lp.bottomMargin = 0;
            }
        }
        mDragTarget.setLayoutParams(lp);
        if (mLsnr != null) {
            mLsnr.onDragTo(lp);
        }
    }

    /**
     * Must run before drag, since drag adds deltas to these saved values; it is called on down and
     * after every applied step.
     */
    private void updateCurrentState() {
        /*
         * 记录当前的水平边距和垂直边距
         */
        RelativeLayout.LayoutParams lp = (LayoutParams) mDragTarget.getLayoutParams();
        if (DisplayUtils.hasGravity(mMarginMode, Gravity.LEFT)) {
            mLastXMargin = lp.leftMargin;
        } else {
            mLastXMargin = lp.rightMargin;
        }
        if (DisplayUtils.hasGravity(mMarginMode, Gravity.TOP)) {
            mLastYMargin = lp.topMargin;
        } else {
            mLastYMargin = lp.bottomMargin;
        }
        mLastCenterX = mDragTarget.getLeft() + mDragTarget.getWidth() / 2;
        mLastCenterY = mDragTarget.getTop() + mDragTarget.getHeight() / 2;
    }

    public void dragTo(int x, int y) {
        // Moves the target so its center lands at (x, y) in this layout's coordinates. With the
        // saved center at 300 and x = 350, the left margin grows by 50. No new snapshot is taken,
        // so repeated calls all offset from the same base.
        drag(x - mLastCenterX, y - mLastCenterY);
    }

    private boolean shouldStartDrag(MotionEvent ev) {
        float xDiff = Math.abs(ev.getX() - mDragTargetDownX);
        float yDiff = Math.abs(ev.getY() - mDragTargetDownY);
        // Compares squared distances to skip a square root. With slop 8, a move of (6, 6) gives 72
        // > 64, so dragging starts.
        return xDiff * xDiff + yDiff * yDiff > mTouchSlop * mTouchSlop;
    }

    private boolean isInDragTargetRect(MotionEvent event) {
        if (mDragTarget == null) {
            return false;
        }
        Rect frame = new Rect(mDragTarget.getLeft(), mDragTarget.getTop(), mDragTarget.getRight(),
                mDragTarget.getBottom());
        return frame.contains((int)event.getX(), (int)event.getY());
    }

    /**
     * Order of calls: onDragDown when a touch lands on the target, onStartDrag once past slop,
     * onDragTo for each applied position (also from dragTo), and onDragFinish on up or cancel only
     * if a drag started.
     */
    public interface DragListener {
        void onDragTo(RelativeLayout.LayoutParams lp);

        void onDragFinish();

        void onDragDown();

        void onStartDrag();
    }
}
