package com.gardetia.smartcity.adapters.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the fragments of a ViewPager from a list given at construction: position indexes the
 * list and the page count is its size.
 */
public class MainViewPageAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments = null;
	private FragmentManager fragmentManager;

	public MainViewPageAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments) {
		// FragmentPagerAdapter keeps the fragments it creates in this manager and calls getItem
		// when it holds none yet for a position.
		super(fm);
		this.fragments = fragments;
		this.fragmentManager = fm;
	}

	@Override
	public Fragment getItem(int arg0) {

		return fragments.get(arg0);
	}

	@Override
	public int getCount() {

		return fragments.size();
	}
}
