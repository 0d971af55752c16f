/*
 * A ListView whose width is the widest measured child row, computed once and then cached, with
 * every row's layout width set to match; setListWidth can preset that width instead.
 */
package com.lanvilio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WrapListView extends ListView {
	private int mWidth = 0;

	public WrapListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WrapListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int height = getMeasuredHeight();

		int width = mWidth;

		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Only the rows attached at the first measure with a zero width are considered; later
		// passes reuse the cached value.
		if (mWidth == 0) {
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				width = Math.max(width, v.getMeasuredWidth());
			}
			mWidth = width;
		}

		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// Each row is stretched to the common width so rows line up.
			v.getLayoutParams().width = mWidth;
		}

		setMeasuredDimension(mWidth, height);
	}

	protected void setListWidth(int width) {
		mWidth = width;
	}
}
