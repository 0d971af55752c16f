/*
 * GridView that ignores touch moves and measures itself tall enough to show all its rows, so it
 * can sit inside a scrolling parent without taking that parent's scroll gestures.
 */
package com.gardetia.smartcity.activities.reservation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView 冲突
 * 禁止滑动
 * 设置GridView整体适应
 * 
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyGridView(Context context) {
		super(context);

	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	//屏蔽滑动引发的事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consuming ACTION_MOVE here keeps move events from reaching the grid, so it cannot
		// scroll; down and up still pass through, so taps work.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;

		}
		return super.dispatchTouchEvent(ev);
	}

	//指定高度
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits in a MeasureSpec's size bits, leaving the top bits free for the
		// mode. With AT_MOST, the grid sizes to its full content height.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec + 50);

	}

}
