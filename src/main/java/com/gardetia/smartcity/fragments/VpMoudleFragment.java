/*
 * Hosts swipeable menu pages built from the WaterGroup passed under "moudleTypeInfo". When the
 * group is present, setupViewPager creates one MoudleTempFragment per CityMenuGroup, passing each
 * its group under the same argument key. It then hands them to a FragmentViewPagerAdapter on the
 * child fragment manager. With more than one page, addDots builds indicator dots that a page
 * listener keeps in step with the selected page.
 */
package com.gardetia.smartcity.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.adapters.main.CityMenuGroup;
import com.gardetia.smartcity.adapters.main.water.WaterGroup;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.utils.view.MyVp;

import java.util.ArrayList;
import java.util.List;

public class VpMoudleFragment extends BaseFragment
{
	private View rootView;
	
	private int screenWidth;
	
	private WaterGroup moudleGroupInfo;
	
	private MyVp moudleViewPager;
	
	private ArrayList<MoudleTempFragment> moudleFragments;
	
	private List<CityMenuGroup> moudleTypeInfos;
	
	private FragmentViewPagerAdapter pagerAdapter;
	
	private LinearLayout dotLayout;
	
	private List<ImageView> dotViews;
	
	int pageBase = 10000;
	
	@Override
	@SuppressWarnings("deprecation")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_vpmoudle, null);
		
		View root = rootView;
		
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		
		DisplayMetrics dm = new DisplayMetrics();
		
		wm.getDefaultDisplay().getMetrics(dm);
		
		screenWidth = dm.widthPixels;
		
		moudleGroupInfo = (WaterGroup) getArguments().getSerializable("moudleTypeInfo");
		
		moudleViewPager = (MyVp) root.findViewById(R.id.vp_moudle);
		
		if (null != moudleGroupInfo)
		{
			setupViewPager();
		}
		return rootView;
	}
	
	private void setupViewPager()
	{
		moudleTypeInfos = new ArrayList<CityMenuGroup>();
		
		// Replaces the new list above with the group's own items list, so both fields refer to the
		// same list.
		moudleTypeInfos = moudleGroupInfo.items;
		
		moudleFragments = new ArrayList<MoudleTempFragment>();
		
		moudleFragments.clear();
		
		if (null != moudleTypeInfos && moudleTypeInfos.size() > 0)
		{
			for (int i = 0; i < moudleTypeInfos.size(); i++)
			{
				MoudleTempFragment newFragment = new MoudleTempFragment();
				
				Bundle bundle = new Bundle();
				
				bundle.putSerializable("moudleTypeInfo", moudleTypeInfos.get(i));
				
				newFragment.setArguments(bundle);
				
				moudleFragments.add(newFragment);
			}
			
			// The child fragment manager ties the page fragments' lifecycle to this fragment.
			pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), moudleViewPager, moudleFragments);
			
			moudleViewPager.setAdapter(pagerAdapter);
			
			// A limit equal to the page count keeps every page alive instead of recreating pages
			// that were scrolled away.
			moudleViewPager.setOffscreenPageLimit(moudleTypeInfos.size());
			
			if(moudleTypeInfos.size()>1)
			{
				addDots();
			}
			
			moudleViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				
				@Override
				public void onPageSelected(int position)
				{
					// The modulo maps any position to a dot index; with three groups, position 4
					// lights dot 1 and turns the others white.
					int currPoint = position % moudleTypeInfos.size();
					
					for (int i = 0; i < moudleTypeInfos.size(); i++)
					{
						if (currPoint == i)
						{
							dotViews.get(i).setImageResource(R.drawable.zjsy_banner_spot_blue);
						}
						else
						{
							dotViews.get(i).setImageResource(R.drawable.zjsy_banner_spot_white);
						}
					}
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2)
				{
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0)
				{
					
				}
			});
		}
	}
	
	/**
	 * Builds one dot per group into lin_dot, the first blue to match the initial page and the rest
	 * white; index i in dotViews stands for page i.
	 */
	private void addDots()
	{
		dotViews = new ArrayList<ImageView>();

		dotLayout = (LinearLayout) rootView.findViewById(R.id.lin_dot);

		for (int i = 0; i < moudleTypeInfos.size(); i++)
		{
			ImageView point = new ImageView(getActivity());

			if (i == 0)
			{
				point.setImageResource(R.drawable.zjsy_banner_spot_blue);
			}
			else
			{
				point.setImageResource(R.drawable.zjsy_banner_spot_white);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// setMargins takes pixels, so the 15 px left gap does not scale with screen density.
			params.setMargins(15, 0, 0, 0);

			point.setLayoutParams(params);

			dotViews.add(point);

			dotLayout.addView(point);
		}
	}
}
