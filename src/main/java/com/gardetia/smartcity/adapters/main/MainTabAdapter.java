package com.gardetia.smartcity.adapters.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gardetia.smartcity.framework.BaseFragment;

import java.util.List;

/**
 * Pages a list of BaseFragment through a FragmentStatePagerAdapter, where each position returns
 * the fragment at the same index and the count is the list size.
 */
public class MainTabAdapter extends FragmentStatePagerAdapter {

	private List<BaseFragment> fragments;
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	protected MainTabAdapter() {
		super(null);
	}

}
