/*
 * A ScrollView that sits inside another ScrollView. On touch down it asks the registered parent to
 * stop intercepting touches so the inner view receives the scroll, and on up or cancel it lets the
 * parent intercept again. Its measured height is capped at maxHeight when that value is
 * non-negative.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 内部ScrollView类，防止ScrollView嵌套形成的滑动冲突
 */
public class InnerScrollView extends ScrollView {
	
	/**
	 * Must be set through setParentScrollView; while it is null, touches reach the parent
	 * unchanged.
	 */
	ScrollView parentScrollView;
	
	/**
	 * 默认最大高度
	 */
	private int maxHeight = 200;
	
	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollView getParentScrollView() {
		return parentScrollView;
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}
	
	

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int newHeight = 0;
		if (maxHeight >= 0) {
			// AT_MOST lets the view be shorter than maxHeight but never taller, for example at
			// most 200 by default. A negative maxHeight keeps the parent's spec.
			newHeight = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		} else {
			newHeight = heightMeasureSpec;
		}
		super.onMeasure(widthMeasureSpec, newHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.setParentScrollAble(false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.setParentScrollAble(true);
			break;
		}
		// Returns the normal ScrollView interception decision; only the parent's behaviour is
		// changed.
		return super.onInterceptTouchEvent(ev);
	}

	private void setParentScrollAble(boolean flag) {
		if (parentScrollView != null) {
			// The flag is inverted because requestDisallowInterceptTouchEvent(true) blocks the
			// parent from scrolling.
			parentScrollView.requestDisallowInterceptTouchEvent(!flag);
		}
	}
}
