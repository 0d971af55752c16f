/*
 * Hosts one content child and lets the user pinch or double-tap to enlarge it between 1x and a
 * maximum scale, then pan it by single-finger drags and flings. scale() turns a scale value into a
 * pair of pixel offsets and requests layout; onMeasure and onLayout use the scale and offsets to
 * size the child and centre it around the viewport. Panning is done by scrolling this view, and
 * scrollTo clamps every scroll to the child's bounds, so drags, flings and relayouts all stay
 * inside the enlarged content. Pulling past a bound drives one of four edge effects, which draw()
 * paints over the content while one finger is down. An extra empty view is added on attach and
 * laid out over the viewport.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.lanvilio.base.util.YLog;
import com.lanvilio.utils.ActionLog;

/**
 * The child at index 0 is the zoom target; onAttachedToWindow requires exactly one child before it
 * appends the overlay at index 1.
 */
public class ZoomLayout extends ViewGroup implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "ZoomLayout";
    private static final float MAX_SCALE = 2.0f;
    private static final boolean DEBUG = true;
    /**
     * Multiplies the accumulated overscroll before it is divided by the view size to give the pull
     * fraction; 1 passes the raw fraction.
     */
    private static final float OVER_SCROLL_RATIO = 1f;

    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * How far the target extends past this view on the left (and on the right), which is also the
     * largest scroll in either direction; for example, width 1080 at scale 1.5 gives 270, so
     * scrollX ranges over -270..270.
     */
    private int mOffsetX; //偏移
    private int mOffsetY;
    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mMinimumVelocity;
    private boolean mStartDrag; //是否开始拖拽
    private boolean mTouchDown; //手指是否在屏幕上
    private float mDownX;
    private float mDownY;
    private int mTouchSlop;
    private boolean mSingleFinger = true; //是否单指，单指可拖拽滑动
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private float mMaxScale = MAX_SCALE;
    /**
     * scale() keeps this between 1 and mMaxScale; onMeasure multiplies the parent size by it to
     * measure the target.
     */
    private float mScale = 1.0f;

    /**
     * 对上下左右的越界拖动，保存状态，使用EdgeEffect显示效果
     */
    private boolean mIsOverScrollLeft;
    private boolean mIsOverScrollRight;
    private boolean mIsOverScrollTop;
    private boolean mIsOverScrollBottom;
    private int mOverScrollLeftDistance;
    private int mOverScrollRightDistance;
    private int mOverScrollTopDistance;
    private int mOverScrollBottomDistance;

    private MyEdgeEffect mLeftEdgeEffect;
    private MyEdgeEffect mRightEdgeEffect;
    private MyEdgeEffect mTopEdgeEffect;
    private MyEdgeEffect mBottomEdgeEffect;

    /**
     * Negative forces canScrollHorizontally(-1) to report true, positive forces it for positive
     * directions, and 0 leaves both to the scroll bounds.
     */
    private int mAlwaysCanScrollDirection;

    private boolean mZoomMaxNotified; //防止重复通知
    private boolean mZoomMinNotified;
    private ZoomListener mZoomLsnr;
    /**
     * Created once and kept across detach and reattach, so a second attach finds two children and
     * skips the count check.
     */
    private View mOverlayView;

    public interface ZoomListener {
        void onZoomMax();

        void onZoomMin();
    }

    public void setZoomListener(ZoomListener zoomLsnr) {
        mZoomLsnr = zoomLsnr;
    }

    /**
     * Double tap toggles between fully zoomed in and 1x; the flags are cleared first so the limit
     * that is reached is reported again.
     */
    private GestureDetector.OnGestureListener mGestureLsnr = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (DEBUG) {
                YLog.i(TAG, "onDoubleTap");
            }
            mZoomMaxNotified = false;
            mZoomMinNotified = false;
            // scale(0) gives 0, which clamps to 1; scale(Float.MAX_VALUE) gives a huge or infinite
            // product, which clamps to mMaxScale.
            if (mScale >= mMaxScale) {
                scale(0);
            } else {
                scale(Float.MAX_VALUE);
            }
            return true;
        }
    };

    /**
     * 按给定倍数缩放，结果限制在1和最大缩放值之间
     *
     * @param scaleNumber 相对当前缩放值的倍数
     * @return 偏移发生变化并重新布局时返回true，否则返回false
     */
    public boolean scale(float scaleNumber) {
        boolean notifyZoomMax = false;
        boolean notifyZoomMin = false;

        // The argument multiplies the current scale, so pinch factors compound across events.
        float newScale = mScale * scaleNumber;

        if (newScale > mMaxScale) {
            newScale = mMaxScale;
            notifyZoomMax = true;
        }
        if (newScale < 1) {
            newScale = 1;
            notifyZoomMin = true;
        }

        // Example: width 1080 at newScale 1.5 gives newWidth 1620 and offsetX (1620-1080)/2 = 270.
        int newWidth = (int) (this.getWidth() * newScale);
        int newHeight = (int) (this.getHeight() * newScale);

        int offsetX = (newWidth - getWidth()) / 2;
        int offsetY = (newHeight - getHeight()) / 2;

        if (offsetX < 0) {
            offsetX = 0;
        }
        if (offsetY < 0) {
            offsetY = 0;
        }

        if (DEBUG) {
            YLog.i(TAG, "onScale " + newScale);
        }

        // Changes too small to move the offsets by a whole pixel are rejected and mScale stays
        // put. Because the return value goes back to ScaleGestureDetector, it keeps accumulating
        // movement until an event is accepted. Example: 1080 * 1.001 truncates to 1081, which
        // gives offset 0, so nothing changes.
        if (mOffsetX == offsetX && mOffsetY == offsetY) {
            return false;
        }

        // Listeners hear about each limit only when the offsets actually changed, and only once
        // until onScaleBegin or a double tap clears the flag.
        if (notifyZoomMax && !mZoomMaxNotified && mZoomLsnr != null) {
            mZoomMaxNotified = true;
            mZoomLsnr.onZoomMax();
        }
        if (notifyZoomMin && !mZoomMinNotified && mZoomLsnr != null) {
            mZoomMinNotified = true;
            mZoomLsnr.onZoomMin();
        }

        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mScale = newScale;
        // The new offsets take effect only in onLayout, which repositions the target and re-clamps
        // the scroll.
        requestLayout();
        return true;
    }

    public float getScale() {
        return mScale;
    }

    public boolean isSingleFinger() {
        return mSingleFinger;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mScroller = new OverScroller(getContext());
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(getContext(), this);
        // Quick scale (double-tap then drag) is turned off, so a double tap reaches mGestureLsnr
        // as a plain zoom toggle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mScaleDetector.setQuickScaleEnabled(false);
        }
        mGestureDetector = new GestureDetector(getContext(), mGestureLsnr);
        mLeftEdgeEffect = new MyEdgeEffect(context);
        mRightEdgeEffect = new MyEdgeEffect(context);
        mTopEdgeEffect = new MyEdgeEffect(context);
        mBottomEdgeEffect = new MyEdgeEffect(context);
        // Without this a ViewGroup skips draw(), and the edge effects would never be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Obtained here and recycled in onDetachedFromWindow, so touch handling needs the view to
        // be attached.
        mVelocityTracker = VelocityTracker.obtain();
        if (mOverlayView == null) {
            if (getChildCount() != 1) {
                throw new IllegalStateException("getChildCount() != 1"
                        + ", bad count " + getChildCount());
            }
            // The overlay goes after the target, so it stays at index 1 and draws above the
            // content.
            mOverlayView = new View(getContext());
            addView(mOverlayView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVelocityTracker.recycle();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Leftward scrolling is possible while scrollX is still right of the target's left edge,
        // which is -mOffsetX.
        if (direction < 0) { //可以向左
            if (mAlwaysCanScrollDirection < 0) {
                //如果一直可判断为可以
                return true;
            }
            return getScrollX() > getZoomTarget().getLeft();
        }
        // Direction 0 also falls through to this rightward check.
        if (mAlwaysCanScrollDirection > 0) {
            //如果一直可判断为可以
            return true;
        }
        // The right limit is target.right minus the view width; at 1x both limits are 0, so only
        // the always-scroll flag can report true.
        return getScrollX() < getZoomTarget().getRight() - getWidth();
    }

    /**
     * 设置一直可以滑动的方向，负数为向左，正数为向右，0则根据getScrollX判断
     */
    public void setAlwaysCanScrollHorizontally(int flag) {
        mAlwaysCanScrollDirection = flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (DEBUG) {
            ActionLog.logAction(event, TAG + "onTouchEvent");
        }

        // Every event goes to the tracker, including multi-finger ones, so the release velocity
        // reflects the whole gesture.
        mVelocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                /**
                 * Stop any running fling when the user touches.
                 */
                mScroller.abortAnimation();
                // A second finger turns this off through ACTION_POINTER_DOWN, and only UP or
                // CANCEL turns it back on.
                mSingleFinger = (event.getPointerCount() == 1);

                mTouchDown = true;
                mDownX = event.getX();
                mDownY = event.getY();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mSingleFinger = false;
                // Only the left effect is finished here; the others stay until release, and draw()
                // hides all of them while more than one finger is down.
                mLeftEdgeEffect.finish();
                break;

            case MotionEvent.ACTION_MOVE:
                if (mTouchDown) {
                    if (!mStartDrag) {
                        // The last position is reset when dragging starts, so the first drag step
                        // does not jump by the touch-slop distance.
                        mStartDrag = shouldStartDrag(event);
                        if (mStartDrag) {
                            mLastMotionX = event.getX();
                            mLastMotionY = event.getY();
                        }
                    }
                    // Multi-finger moves are left to the scale detector and never pan.
                    if (mStartDrag && mSingleFinger) {
                        drag(event);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending the gesture clears all four overscroll states, so the next drag starts
                // its edge pulls from zero.
                mStartDrag = false;
                mSingleFinger = true;
                mTouchDown = false;

                mIsOverScrollLeft = false;
                mOverScrollLeftDistance = 0;
                mLeftEdgeEffect.onRelease();

                mIsOverScrollTop = false;
                mOverScrollTopDistance = 0;
                mTopEdgeEffect.onRelease();

                mIsOverScrollRight = false;
                mOverScrollRightDistance = 0;
                mRightEdgeEffect.onRelease();

                mIsOverScrollBottom = false;
                mOverScrollBottomDistance = 0;
                mBottomEdgeEffect.onRelease();

                // Velocity is in pixels per second and negated, because scroll coordinates move
                // opposite to the finger.
                mVelocityTracker.computeCurrentVelocity(1000);
                int initialVelocityX = (int) -mVelocityTracker.getXVelocity();
                int initialVelocityY = (int) -mVelocityTracker.getYVelocity();
                if (Math.abs(initialVelocityX) > mMinimumVelocity
                        || Math.abs(initialVelocityY) > mMinimumVelocity) {
                    if (DEBUG) {
                        YLog.i(TAG, "fling xv:" + initialVelocityX + " yv:" + initialVelocityY);
                    }
                    // The fling bounds match the clamp in scrollTo, and overscroll is 0, so the
                    // scroller stops exactly at the target's edges.
                    mScroller.fling(getScrollX(), getScrollY(), initialVelocityX,
                            initialVelocityY, getZoomTarget().getLeft(),
                            getZoomTarget().getRight() - getWidth(),
                            getZoomTarget().getTop(),
                            getZoomTarget().getBottom() - getHeight(),
                            0,
                            0);
                    postInvalidateOnAnimation();
                }
                // Clearing keeps this gesture's samples out of the next one's velocity.
                mVelocityTracker.clear();
                break;
        }

        // Both detectors see every event after the local handling, so a double tap or pinch can
        // change the scale during the same gesture.
        mGestureDetector.onTouchEvent(event);
        if (mScaleDetector.onTouchEvent(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Called each frame while a fling runs; each frame ends by posting another, until the
        // scroller reports it is finished.
        if (mScroller.computeScrollOffset()) {
            // An edge absorbs velocity only when the fling is at or past that bound and still
            // differs from the current scroll, which is the frame it reaches the edge.
            if (mScroller.getCurrX() <= getZoomTarget().getLeft()
                    && mScroller.getCurrX() != getScrollX()) {
                mLeftEdgeEffect.onAbsorb((int) mScroller.getCurrVelocity());
            }
            if (mScroller.getCurrX() >= getZoomTarget().getRight() - getWidth() &&
                    mScroller.getCurrX() != getScrollX()) {
                mRightEdgeEffect.onAbsorb((int) mScroller.getCurrVelocity());
            }
            if (mScroller.getCurrY() <= getZoomTarget().getTop() &&
                    mScroller.getCurrY() != getScrollY()) {
                mTopEdgeEffect.onAbsorb((int) mScroller.getCurrVelocity());
            }
            if (mScroller.getCurrY() >= getZoomTarget().getBottom() - getHeight() &&
                    mScroller.getCurrY() != getScrollY()) {
                mBottomEdgeEffect.onAbsorb((int) mScroller.getCurrVelocity());
            }

            // scrollTo clamps again, so the scroll never leaves the target even if the scroller's
            // value does.
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /**
     * Index 0 is the target because addZoomView inserts at 0 and the overlay is appended after it.
     */
    private View getZoomTarget() {
        return getChildAt(0);
    }

    public void addZoomView(View view, LayoutParams params) {
        // Inserting at index 0 keeps the new view as the zoom target ahead of any overlay.
        addView(view, 0, params);
    }

    public void addZoomView(View view) {
        addView(view, 0);
    }

    private void drag(MotionEvent event) {
        // Deltas are truncated to whole pixels.
        int dx = (int) (event.getX() - mLastMotionX);
        int dy = (int) (event.getY() - mLastMotionY);
        // The last position is not updated on a zero step, so sub-pixel moves build up; three
        // moves of 0.4 px produce a 1-pixel step on the third.
        if (dx == 0 && dy == 0) {
            if (DEBUG) {
                YLog.i(TAG, "drag not changed skipped");
            }
            return;
        }

        drag(dx, dy);

        mLastMotionX = event.getX();
        mLastMotionY = event.getY();
    }

    /**
     * 根据当前的拖动x轴距离,y轴距离，进行拖动ZoomLayout
     *
     * @param dx x轴拖动距离
     * @param dy y轴拖动距离
     */
    private void drag(int dx, int dy) {
        if (DEBUG) {
            YLog.i(TAG, "drag dx:" + dx + " dy:" + dy);
        }
        boolean redraw = false;
        // Moving the finger right (dx > 0) lowers the scroll, which shows content further left.
        int newScrollX = getScrollX() - dx;
        int newScrollY = getScrollY() - dy;
        if (newScrollX < getZoomTarget().getLeft()) {
            // The first event past the left bound only arms the state; pulling starts with the
            // next event. The accumulated distance and the pull fraction are measured against the
            // view width.
            if (mIsOverScrollLeft) {
                mOverScrollLeftDistance += Math.abs(newScrollX - getZoomTarget().getLeft());
                mLeftEdgeEffect.onPull(mOverScrollLeftDistance * OVER_SCROLL_RATIO / getWidth());
                redraw = true;
            } else {
                mIsOverScrollLeft = true;
                mOverScrollLeftDistance = 0;
            }
        } else {
            // Landing exactly on the bound leaves the overscroll state as it is; only moving back
            // inside releases the effect.
            if (newScrollX > getZoomTarget().getLeft()) {
                mIsOverScrollLeft = false;
                mOverScrollLeftDistance = 0;
                mLeftEdgeEffect.onRelease();
            }
        }

        // This mirrors the left case against the right limit, target.right minus the width; the
        // overshoot is newScrollX minus that limit.
        if (newScrollX > getZoomTarget().getRight() - getWidth()) {
            if (mIsOverScrollRight) {
                mOverScrollRightDistance += Math.abs(newScrollX - getZoomTarget().getRight() + getWidth());
                mRightEdgeEffect.onPull(mOverScrollRightDistance * OVER_SCROLL_RATIO / getWidth());
                redraw = true;
            } else {
                mIsOverScrollRight = true;
                mOverScrollRightDistance = 0;
            }
        } else if (newScrollX < getZoomTarget().getRight() - getWidth()) {
            mIsOverScrollRight = false;
            mOverScrollRightDistance = 0;
            mRightEdgeEffect.onRelease();
        }

        // The vertical edges repeat the same steps, dividing by the view height instead of the
        // width.
        if (newScrollY < getZoomTarget().getTop()) {
            if (mIsOverScrollTop) {
                mOverScrollTopDistance += Math.abs(newScrollY - getZoomTarget().getTop());
                mTopEdgeEffect.onPull(mOverScrollTopDistance * OVER_SCROLL_RATIO / getHeight());
                redraw = true;
            } else {
                mIsOverScrollTop = true;
                mOverScrollTopDistance = 0;
            }
        } else if (newScrollY > getZoomTarget().getTop()) {
            mIsOverScrollTop = false;
            mOverScrollTopDistance = 0;
            mTopEdgeEffect.onRelease();
        }

        if (newScrollY > getZoomTarget().getBottom() - getHeight()) {
            if (mIsOverScrollBottom) {
                mOverScrollBottomDistance += Math.abs(newScrollY - getZoomTarget().getBottom() + getHeight());
                mBottomEdgeEffect.onPull(mOverScrollBottomDistance * OVER_SCROLL_RATIO / getHeight());
                redraw = true;
            } else {
                mIsOverScrollBottom = true;
                mOverScrollBottomDistance = 0;
            }
        } else if (newScrollY < getZoomTarget().getBottom() - getHeight()) {
            mIsOverScrollBottom = false;
            mOverScrollBottomDistance = 0;
            mBottomEdgeEffect.onRelease();
        }

        // An invalidate is posted only when some edge pulled, so draw() can paint the effect.
        if (redraw) {
            postInvalidateOnAnimation();
        }

        // scrollBy goes through the clamped scrollTo below, so past an edge the scroll stays on
        // the bound; each overshoot then equals that event's full delta, which is added to the
        // total.
        scrollBy(-dx, -dy);
    }

    /**
     * 滚动到指定位置，位置限制在缩放目标的范围内
     *
     * @param x 目标x坐标
     * @param y 目标y坐标
     */
    @Override
    public void scrollTo(int x, int y) {
        if (DEBUG) {
            YLog.i(TAG, "scrollTo " + x + "," + y);
        }

        // Each axis is clamped to [target start, target end minus view size]; at 1x this pins the
        // scroll to 0,0.
        if (x < getZoomTarget().getLeft()) {
            x = getZoomTarget().getLeft();
        }
        if (x > getZoomTarget().getRight() - getWidth()) {
            x = getZoomTarget().getRight() - getWidth();
        }
        if (y < getZoomTarget().getTop()) {
            y = getZoomTarget().getTop();
        }
        if (y > getZoomTarget().getBottom() - getHeight()) {
            y = getZoomTarget().getBottom() - getHeight();
        }

        super.scrollTo(x, y);
    }

    private boolean shouldStartDrag(MotionEvent event) {
        float xdiff = Math.abs(event.getX() - mDownX);
        float ydiff = Math.abs(event.getY() - mDownY);
        // Compares squared distances, so no square root is needed; with slop 8, a move of (6,6)
        // gives 72 > 64 and starts the drag.
        return (xdiff * xdiff + ydiff * ydiff) > (mTouchSlop * mTouchSlop);
    }

    /**
     * 上下左右滑动越界后，绘制越界拖动效果
     *
     * @param canvas 画布
     */
    @Override
    public void draw(Canvas canvas) {
        // The effects are drawn after the content, so they appear on top of it.
        super.draw(canvas);
        boolean needsInvalidate = false;
        // Effects draw only during single-finger use, even when they are not finished.
        if (!mLeftEdgeEffect.isFinished() && mSingleFinger) {
            final int restoreCount = canvas.save();
            // The canvas is in scrolled content coordinates, so shifting by the scroll pins each
            // effect to the visible viewport.
            canvas.translate(getScrollX(), getScrollY());
            // The effect draws along the top edge of a width-by-height area; this rotation and the
            // swapped size turn that into the left edge.
            canvas.rotate(-90, getHeight() / 2, getHeight() / 2);
            mLeftEdgeEffect.setSize(getHeight(), getWidth());
            mLeftEdgeEffect.draw(canvas);
            canvas.restoreToCount(restoreCount);
            needsInvalidate = true;
        }
        if (!mTopEdgeEffect.isFinished() && mSingleFinger) {
            final int restoreCount = canvas.save();
            canvas.translate(getScrollX(), getScrollY());
            mTopEdgeEffect.setSize(getWidth(), getHeight());
            mTopEdgeEffect.draw(canvas);
            canvas.restoreToCount(restoreCount);
            needsInvalidate = true;
        }
        if (!mRightEdgeEffect.isFinished() && mSingleFinger) {
            final int restoreCount = canvas.save();
            canvas.translate(getScrollX(), getScrollY());
            // Rotating about the centre only lands on the right edge when width equals height, so
            // the next translate moves it by half the width-height difference.
            canvas.rotate(90, getWidth() / 2, getHeight() / 2);
            canvas.translate((getWidth() - getHeight()) / 2, -(getWidth() - getHeight()) / 2);
            mRightEdgeEffect.setSize(getHeight(), getWidth());
            mRightEdgeEffect.draw(canvas);
            canvas.restoreToCount(restoreCount);
            needsInvalidate = true;
        }
        if (!mBottomEdgeEffect.isFinished() && mSingleFinger) {
            final int restoreCount = canvas.save();
            canvas.translate(getScrollX(), getScrollY());
            // A half turn about the centre maps the top edge onto the bottom edge.
            canvas.rotate(180, getWidth() / 2, getHeight() / 2);
            mBottomEdgeEffect.setSize(getWidth(), getHeight());
            mBottomEdgeEffect.draw(canvas);
            canvas.restoreToCount(restoreCount);
            needsInvalidate = true;
        }
        // Keeps redrawing each frame until every visible effect reports finished.
        if (needsInvalidate) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        if (DEBUG) {
            YLog.i(TAG, "onMeasure " + MeasureSpec.toString(widthMeasureSpec)
                    + " " + MeasureSpec.toString(heightMeasureSpec));
        }

        // The target is measured at the parent size times the scale, using the same modes; this
        // layout itself takes the unscaled size via super.
        int maxWidth = (int) (wSize * mScale);
        int maxHeight = (int) (hSize * mScale);

        int childWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth, wMode);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, hMode);
        getZoomTarget().measure(childWidthSpec, childHeightSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;

        // The target is centred by extending mOffsetX and mOffsetY past each side, so it is width
        // plus two offsets wide.
        getZoomTarget().layout(-mOffsetX, -mOffsetY, width + mOffsetX, height + mOffsetY);
        // Re-applying the current scroll clamps it to the new bounds, so zooming out cannot leave
        // the view scrolled past the smaller target.
        scrollTo(this.getScrollX(), this.getScrollY());
        // The overlay, if present, covers the viewport area at zero scroll.
        View child = getChildAt(1);
        if (child != null) {
            child.layout(0, 0, width, height);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleMultiplier = scaleGestureDetector.getScaleFactor();
        // The factor is relative to the last event the detector accepted, so returning scale()'s
        // result lets rejected steps carry over.
        return scale(scaleMultiplier);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        if (DEBUG) {
            YLog.i(TAG, "onScaleBegin");
        }
        // Each new pinch can report reaching a limit once; returning true accepts the gesture, so
        // onScale events follow.
        mZoomMaxNotified = false;
        mZoomMinNotified = false;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }
}
