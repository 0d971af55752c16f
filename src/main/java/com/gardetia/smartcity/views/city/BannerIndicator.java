/*
 * Row of dots that marks which banner page is showing. setTotal rebuilds the row with one dot
 * fewer than the page count and lights the first dot. setCurrent then paints only the dot at the
 * given index blue. An index one past the last dot lights the first dot again, so a final page
 * that loops back to the start shows as the first page.
 */
package com.gardetia.smartcity.views.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardetia.smartcity.R;

public class BannerIndicator extends LinearLayout {
	private int total;
	private int current;

	public BannerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public BannerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerIndicator(Context context) {
		super(context);
	}

	public int getTotal() {
		return this.total;
	}

	public void setTotal(int total) {
		this.total = total;
		this.removeAllViews();
		// Builds total - 1 dots, each with zjsy_main_16px margins on both sides. With 4 pages that
		// is 3 dots, and a total of 0 or 1 leaves the row empty.
		for (int i = 0; i < total - 1; i++) {
			ImageView img = new ImageView(this.getContext());
			img.setBackgroundResource(R.drawable.zjsy_banner_spot_white);
			LayoutParams layoutParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParam.leftMargin = getContext().getResources()
					.getDimensionPixelSize(R.dimen.zjsy_main_16px);
			layoutParam.rightMargin = getContext().getResources()
					.getDimensionPixelSize(R.dimen.zjsy_main_16px);
			this.addView(img, layoutParam);
		}
		this.setCurrent(0);
	}

	public int getCurrent() {
		return current;
	}

	/**
	 * With 3 dots, index 1 lights dot 1 and index 3 lights dot 0 through the check below. Index 5
	 * or -1 leaves every dot white, and the index is stored as given.
	 */
	public void setCurrent(int current) {
		for (int i = 0; i < this.getChildCount(); i++) {
			if (i == current) {
				this.getChildAt(i).setBackgroundResource(
						R.drawable.zjsy_banner_spot_blue);
			} else {
				this.getChildAt(i).setBackgroundResource(
						R.drawable.zjsy_banner_spot_white);
			}
		}
		// 位置等于指示点数时（循环到末页）高亮第一个指示点
		if (current == this.getChildCount() && this.getChildCount() > 0) {
			this.getChildAt(0).setBackgroundResource(
					R.drawable.zjsy_banner_spot_blue);
		}
		this.current = current;
	}
}
