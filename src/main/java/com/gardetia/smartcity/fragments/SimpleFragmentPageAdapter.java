/*
 * Pages a fixed list of fragments in a ViewPager, keeping each fragment in the manager and only
 * showing or hiding it as the pager creates and drops pages.
 */
package com.gardetia.smartcity.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SimpleFragmentPageAdapter extends FragmentPagerAdapter {  
    private FragmentManager fragmentManager;  
  
    private List<String> itemTags = new ArrayList<String>();  
    private List<MoudleTempFragment> fragments;


    protected SimpleFragmentPageAdapter(FragmentManager fm, List<MoudleTempFragment> fragments) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
	}


	@Override  
    public Fragment getItem(int position) {  
        return fragments.get(position);
    }  
  
    @Override  
    public int getCount() {  
        return fragments.size();  
    }  
  
    @Override  
    public Object instantiateItem(ViewGroup container, int position) {  
        // Uses the same tag format the base class uses to find an existing fragment for this
        // container and item id, and records it in itemTags.
        String tag = "android:switcher:" + container.getId() + ":" + getItemId(position);
        itemTags.add(tag);

        Fragment result = (Fragment)super.instantiateItem(container, position);

        fragmentManager.beginTransaction().show(result).commit();
  
        return result;  
    }  
  
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
        Fragment f = fragments.get(position);
        // Hides the fragment instead of detaching or removing it, so the fragment and its view
        // survive being scrolled away.
        fragmentManager.beginTransaction().hide(f).commit();
    }  
  
    @Override  
    public int getItemPosition(Object object) {  
        // Reports every page as moved, so notifyDataSetChanged re-instantiates all pages.
        return POSITION_NONE;  
    } 
    
    
  
}
