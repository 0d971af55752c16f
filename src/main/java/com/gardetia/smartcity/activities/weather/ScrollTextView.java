package com.gardetia.smartcity.activities.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the weather warnings. The text handed to setScrollText is already broken into lines
 * that fit the view's width; the view shows it scrolling upwards, line after line, and starts again
 * from below once the last line has passed.
 */
public class ScrollTextView extends TextView {
	/** Delay between two steps of the scroll, in milliseconds. */
	private static final long STEP_DELAY = 50;

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			// Pixel height of all the text; once the scroll position passes it, the last line has
			// left the top of the view.
			int textHeight = getLineCount() * getLineHeight();
			int y = getScrollY() + 1;
			// Restart just below the view: e.g. a height of 100 gives y = -100, so the first line
			// comes up again from the bottom edge.
			if (y > textHeight) {
				y = -getHeight();
			}
			scrollTo(0, y);
			// Reposts itself every STEP_DELAY ms, so the loop runs until its callback is removed.
			postDelayed(this, STEP_DELAY);
		}
	};

	public ScrollTextView(Context context) {
		super(context);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Shows the text from its first line and scrolls it. */
	public void setScrollText(String text) {
		// Dropping the pending step first keeps repeated calls from running two loops at double
		// speed.
		removeCallbacks(scrollStep);
		setText(text);
		scrollTo(0, 0);
		postDelayed(scrollStep, STEP_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop once the view leaves its window, so no step runs on a detached view.
		removeCallbacks(scrollStep);
		super.onDetachedFromWindow();
	}
}
