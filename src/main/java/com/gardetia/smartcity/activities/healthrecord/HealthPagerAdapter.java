/*
 * Supplies the two pages of the health examination ViewPager: page 0 is an ExaminationInfoFragment
 * and page 1 is a HealthAppraiseFragment. Each page is created when FragmentPagerAdapter first
 * asks for that position.
 */
package com.gardetia.smartcity.activities.healthrecord;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** Fragment对应的ViewPager适配 */
final class HealthPagerAdapter extends FragmentPagerAdapter {

	/** 所在的Activity */
	private final HealthExaminationActivity	activity;
	
	HealthPagerAdapter(HealthExaminationActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public final Fragment getItem(int i) {
		Fragment fragment = null;
		switch (i) {
			case 0:// 体检信息
				fragment = new ExaminationInfoFragment();
				break;
			case 1:// 健康评估
				fragment = new HealthAppraiseFragment();
				break;
		}
		return fragment;
	}

	@Override
	public final int getCount() {
		// Must match the cases in getItem, which returns null for any other position.
		return 2;
	}
}
