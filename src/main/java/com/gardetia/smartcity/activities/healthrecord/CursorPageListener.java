/*
 * Keeps the tab strip of HealthExaminationActivity in step with its ViewPager. Each time a page is
 * selected, it slides the cursor image from the old tab's slot to the new one and moves the
 * highlight colour between the two labels. It reads and then updates the activity's currentIndex,
 * so that field must hold the previous page whenever onPageSelected runs.
 */
package com.gardetia.smartcity.activities.healthrecord;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/** 滑动时图标跟随变化 */
final class CursorPageListener implements ViewPager.OnPageChangeListener {

	/** 所在的Activity */
	private final HealthExaminationActivity	activity;
	
	final TextView[] tabViews;
	
	/** 偏移量 */
	int	cursorStep;

	CursorPageListener(HealthExaminationActivity activity, TextView[] tabViews) {
		this.activity = activity;
		this.tabViews = tabViews;
		// One tab slot spans the offset on both sides plus the cursor width. With a 1080-pixel
		// screen and a 200-pixel cursor, the offset is 170 and the step is 540, which is half the
		// screen. The activity's static values must be set before this runs.
		cursorStep = HealthExaminationActivity.cursorOffset * 2 + HealthExaminationActivity.cursorWidth;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int index) {
		// Moves from the old slot to the new one: going from page 0 to page 1 with a step of 540
		// translates x from 0 to 540.
		Animation animation = new TranslateAnimation(cursorStep * activity.currentIndex, cursorStep
				* index, 0, 0);
		// True:图片停在动画结束位置
		animation.setFillAfter(true);
		animation.setDuration(200);
		activity.cursor.startAnimation(animation);
		tabViews[activity.currentIndex].setTextColor(Color.parseColor("#333333"));
		tabViews[index].setTextColor(Color.parseColor("#4d7bfe"));
		// Updated last, because the lines above need the old index both for the start position and
		// for resetting its colour.
		activity.currentIndex = index;
	}

}
