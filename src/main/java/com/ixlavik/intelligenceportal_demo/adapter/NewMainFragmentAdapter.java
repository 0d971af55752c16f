/*
 * Pages a fixed list of fragments through FragmentPagerAdapter and records which fragment is
 * currently shown in currentFragment. Because getItemPosition always answers POSITION_NONE, every
 * notifyDataSetChanged makes the pager treat each page as removed and rebuild it.
 */
package com.ixlavik.intelligenceportal_demo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class NewMainFragmentAdapter extends FragmentPagerAdapter {
	//创建fragment的fragmentManager
	private final FragmentManager fragmentManager;
	List<Fragment> fragments;
	public Fragment currentFragment;

	public NewMainFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		fragmentManager = fm;
		this.fragments = fragments;
	}

	// 重写父类方法，设置当前选中的frgament
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Called by the pager whenever the displayed page changes, so currentFragment tracks the
		// visible page.
		currentFragment = (Fragment) object;
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

}
