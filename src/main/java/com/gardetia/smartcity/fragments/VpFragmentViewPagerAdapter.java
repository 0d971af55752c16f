/*
 * Puts fragments' views straight into a ViewPager instead of a fragment container. The constructor
 * binds the adapter to the pager and registers it as page listener. instantiateItem adds each
 * fragment to the manager the first time its page is needed, and onPageSelected pauses the old
 * page and resumes the new one by hand.
 */
package com.gardetia.smartcity.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器
 */
public class VpFragmentViewPagerAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener 
{
	/**
	 * Page last reported as selected; it starts at 0, the pager's first page, and is the page
	 * onPageSelected pauses.
	 */
	private int currentPosition = 0;

	private List<VpMoudleFragment> fragments;

	private FragmentManager fragmentManager;

	private ViewPager viewPager;

	public VpFragmentViewPagerAdapter(FragmentManager fragmentManager,
			ViewPager viewPager, List<VpMoudleFragment> fragments)
	{
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;

		// 和ViewPager关联，并设置监听器
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
		
	}

	/**
	 * 获取Fragment页面的数量
	 */
	@Override
	public int getCount()
	{
		return fragments.size();
	}

	/**
	 * 判断要显示的View和此View是否是同一个View对象
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		// instantiateItem returns the fragment's view as the page key, so identity comparison is
		// enough.
		return arg0 == arg1;
	}

	/**
	 * 从容器中移除该位置Fragment的视图
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Only the view leaves the pager; the fragment stays added, so instantiateItem can put the
		// same view back later.
		container.removeView(fragments.get(position).getView());
	}

	/**
	 * 必要时添加Fragment，把它的视图加入容器并返回该视图
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Fragment fragment = fragments.get(position);
		
		if(!fragment.isAdded())
		{
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(fragment,fragment.getClass().getSimpleName());
			transaction.commit();
			// Runs the add at once so the fragment has created its view before getView() is read
			// below.
			fragmentManager.executePendingTransactions();
		}
		
		// A view that already has a parent must not be added again, since addView would throw.
		if (fragment.getView().getParent() == null)
		{
			container.addView(fragment.getView());
		}
		return fragment.getView();
	}

	/*
	 * 方法:onPageSelected(int position) 上一个fragment页面调用onPause,新的当前fragment页面调用onResume
	 */
	@Override
	public void onPageSelected(int position)
	{
		fragments.get(currentPosition).onPause(); // 调用切换前Fragment的onPause()
		if (fragments.get(position).isAdded())
		{
			fragments.get(position).onResume(); // 调用切换后Fragment的onResume()
		}
		currentPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		

	}

	/**
	 * 当前的页面滑动时触发
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels)
	{
		

	}


}
