/*
 * Resizes and moves this layout inside its parent by rewriting its RelativeLayout size and
 * margins, measured from the corner given by the margin mode. startScale records a starting size
 * and margins; setScale then scales from them while keeping the centre fixed, and scaleAndMove
 * centres the box on a point. Both clamp the box to the parent's padded area. The scale-gesture
 * callbacks call startScale and then setScale, and forward each event to an optional listener.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;

public class ScalableLayout extends RelativeLayout implements OnScaleGestureListener {
	private static final String TAG = ScalableLayout.class.getSimpleName();
	private static final boolean DEBUG = true;

	private static final boolean SCALE_GEGESTURE_ENABLE = DEBUG && false;

	/**
	 * The default anchors to the bottom-right, so the right and bottom margins are the ones read
	 * and written.
	 */
	private int mMarginMode = Gravity.BOTTOM | Gravity.RIGHT;;
	
	/**
	 * These are captured by startScale, so setScale scales from them rather than from the current
	 * size, and cumulative factors do not compound.
	 */
	private int mStartWidth;
	private int mStartHeight;
	private int mStartXMargin;
	private int mStartYMargin;

	private GestureDetector mGestureDetector;
	private OnScaleGestureListener mLsnr;
	private ScaleGestureDetector mScaleDetector;

	public ScalableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mGestureDetector = new GestureDetector(getContext(), mGestureLsnr);
	}

	/**
	 * Only logs the masked action and defers to RelativeLayout's default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		YLog.i(TAG, "onTouchEvent " + event.getActionMasked());
		return super.onTouchEvent(event);
	}

	public void setOnScaleLsnr(OnScaleGestureListener lsnr) {
		mLsnr = lsnr;
	}
	/**
	 * Requires both a vertical and a horizontal gravity; the value is stored before the checks, so
	 * it stays set even when one of them throws.
	 */
	public void setMarginMode(int gravity) {
		mMarginMode = gravity;
		if (!Gravity.isVertical(gravity)) {
            throw new IllegalArgumentException("vertical gravity not found!");
		}
		if (!Gravity.isHorizontal(gravity)) {
            throw new IllegalArgumentException("horizontal gravity not found!");
		}
	}

	/**
	 * Must run before setScale or scaleAndMove, since both divide by the size recorded here; the
	 * cast requires a RelativeLayout parent.
	 */
	public void startScale(int w, int h) {
		mStartWidth = w;
		mStartHeight = h;
		
		LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		if (DisplayUtils.hasGravity(mMarginMode, Gravity.LEFT)) {
			mStartXMargin = layoutParams.leftMargin;
		} else {
			mStartXMargin = layoutParams.rightMargin;
		}
		
		if (DisplayUtils.hasGravity(mMarginMode, Gravity.TOP)) {
			mStartYMargin = layoutParams.topMargin;
		} else {
			mStartYMargin = layoutParams.bottomMargin;
		}
	}
	
	public void setScale(float scale) {
		View parent = (View) getParent();
		int pw = parent.getWidth()  - parent.getPaddingLeft() - parent.getPaddingRight();
		int ph = parent.getHeight()  - parent.getPaddingTop() - parent.getPaddingBottom();
		// The upper bound is the largest factor that still fits the parent; the lower bound is the
		// factor that reaches the minimum size, and it wins because it is applied last. Example: a
		// 200x100 start in a 1000x400 area turns scale 5 into min(5, 5, 4) = 4, giving 800x400.
		scale = Math.max(
				Math.min(scale, Math.min(pw * 1.0f / mStartWidth , ph * 1.0f / mStartHeight)),
						Math.max(getMinimumWidth() * 1.0f / mStartWidth , getMinimumHeight() * 1.0f / mStartHeight));
		
		LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		layoutParams.width = (int)(mStartWidth * scale);
		layoutParams.height = (int)(mStartHeight * scale);
		if (DisplayUtils.hasGravity(mMarginMode, Gravity.LEFT)) {
			// Subtracting half the growth keeps the centre still: a start margin of 50, with width
			// grown from 200 to 300, gives 50 - 50 = 0.
			layoutParams.leftMargin = mStartXMargin - (layoutParams.width - mStartWidth)/2;
			// Pulls an overflowing box back inside; the zero check after it wins if the box is
			// wider than the parent.
			if (layoutParams.leftMargin + layoutParams.width > pw) {
				layoutParams.leftMargin = pw - layoutParams.width;
			}
			if (layoutParams.leftMargin <0 ) {
				layoutParams.leftMargin = 0;
			}
			YLog.i(TAG, "leftMargin " + layoutParams.leftMargin);
		} else {
			layoutParams.rightMargin = mStartXMargin - (layoutParams.width - mStartWidth)/2;
			if (layoutParams.rightMargin + layoutParams.width > pw) {
				layoutParams.rightMargin = pw - layoutParams.width;
			}
			if (layoutParams.rightMargin < 0) {
				layoutParams.rightMargin = 0;
			}
			YLog.i(TAG, "rightMargin " + layoutParams.rightMargin);
		}
		
		if (DisplayUtils.hasGravity(mMarginMode, Gravity.TOP)) {
			layoutParams.topMargin = mStartYMargin - (layoutParams.height - mStartHeight)/2;
			if (layoutParams.topMargin + layoutParams.height > ph) {
				layoutParams.topMargin = ph - layoutParams.height;
			}
			if (layoutParams.topMargin < 0) {
				layoutParams.topMargin = 0;
			}
			YLog.i(TAG, "topMargin " + layoutParams.topMargin);
		} else {
			layoutParams.bottomMargin = mStartYMargin - (layoutParams.height - mStartHeight)/2;
			if (layoutParams.bottomMargin + layoutParams.height > ph) {
				layoutParams.bottomMargin = ph - layoutParams.height;
			}
			if (layoutParams.bottomMargin < 0) {
				layoutParams.bottomMargin = 0;
			}
			YLog.i(TAG, "bottomMargin " + layoutParams.bottomMargin);
		}
		
		setLayoutParams(layoutParams);
	}
	
	
	/**
	 * Sizes the box like setScale but without the minimum-size bound, and centres it on (x, y),
	 * measured from the parent's padded left and top edges.
	 */
	public void scaleAndMove(float scale, int x, int y) {
		View parent = (View) getParent();
		int pw = parent.getWidth()  - parent.getPaddingLeft() - parent.getPaddingRight();
		int ph = parent.getHeight()  - parent.getPaddingTop() - parent.getPaddingBottom();
		scale = Math.min(scale,
				Math.min(pw * 1.0f / mStartWidth , ph * 1.0f / mStartHeight));

		LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		
		layoutParams.width = (int)(mStartWidth * scale);
		layoutParams.height = (int)(mStartHeight * scale);
		
		if (DisplayUtils.hasGravity(mMarginMode, Gravity.LEFT)) {
			layoutParams.leftMargin = x - layoutParams.width/2;
			if (layoutParams.leftMargin + layoutParams.width > pw) {
				layoutParams.leftMargin = pw - layoutParams.width;
			}
			if (layoutParams.leftMargin <0 ) {
				layoutParams.leftMargin = 0;
			}
			YLog.i(TAG, "leftMargin " + layoutParams.leftMargin);
		} else {
			// Converts the centre into a distance from the right edge: with pw 1000, x 800 and
			// width 200, this gives 1000 - 800 - 100 = 100.
			layoutParams.rightMargin = pw -x - layoutParams.width/2;
			if (layoutParams.rightMargin + layoutParams.width > pw) {
				layoutParams.rightMargin = pw - layoutParams.width;
			}
			if (layoutParams.rightMargin < 0) {
				layoutParams.rightMargin = 0;
			}
			YLog.i(TAG, "rightMargin " + layoutParams.rightMargin);
		}
		
		if (DisplayUtils.hasGravity(mMarginMode, Gravity.TOP)) {
			layoutParams.topMargin = y - layoutParams.height/2;
			if (layoutParams.topMargin + layoutParams.height > ph) {
				layoutParams.topMargin = ph - layoutParams.height;
			}
			if (layoutParams.topMargin < 0) {
				layoutParams.topMargin = 0;
			}
			YLog.i(TAG, "topMargin " + layoutParams.topMargin);
		} else {
			layoutParams.bottomMargin = ph - y - layoutParams.height/2;
			if (layoutParams.bottomMargin + layoutParams.height > ph) {
				layoutParams.bottomMargin = ph - layoutParams.height;
			}
			if (layoutParams.bottomMargin < 0) {
				layoutParams.bottomMargin = 0;
			}
			YLog.i(TAG, "bottomMargin " + layoutParams.bottomMargin);
		}
		
		setLayoutParams(layoutParams);
	}
	
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		YLog.i(TAG, "onScale " + detector.getScaleFactor() + " mStartXMargin:" + mStartXMargin + " mStartYMargin:" + mStartYMargin);

		if (mLsnr != null) {
			mLsnr.onScale(detector);
		}
		
		setScale(detector.getScaleFactor());
		// Returning false leaves the event unhandled, so the detector keeps measuring the factor
		// from the gesture's start span. This matches setScale scaling from the size recorded in
		// onScaleBegin.
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		YLog.i(TAG, "onScaleBegin " + detector.getScaleFactor());
		if (mLsnr != null) {
			mLsnr.onScaleBegin(detector);
		}
		// The current size becomes the base for every following factor; returning true lets the
		// gesture continue.
		startScale(getWidth(), getHeight());
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		YLog.i(TAG, "onScaleEnd " + detector.getScaleFactor());
		if (mLsnr != null) {
			mLsnr.onScaleEnd(detector);
		}
	}


	/**
	 * Turns single taps into clicks on this layout.
	 */
	private GestureDetector.OnGestureListener mGestureLsnr = new SimpleOnGestureListener() {

		// Returns false after clicking, leaving the tap unconsumed.
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			YLog.i(TAG, "onSingleTapUp");
			performClick();
			return false;
		}
	};
}
