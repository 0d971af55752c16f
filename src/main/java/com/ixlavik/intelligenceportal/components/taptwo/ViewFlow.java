package com.ixlavik.intelligenceportal.components.taptwo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A flow of pages; the circle indicator shows one dot for each. */
public class ViewFlow extends FrameLayout {
	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each child view is one page, so it is also one indicator dot.
	 */
	public int getViewsCount() {
		return getChildCount();
	}
}
