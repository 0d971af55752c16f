package com.lanvilio.callscreen.member;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the meeting control in tab order: the joined members, then the hall.
 */
public class ConfCtrlAdapter extends FragmentPagerAdapter {
    private final Fragment[] mPages;

    /**
     * The order of the pages is the tab order, so position 0 is the first tab.
     */
    public ConfCtrlAdapter(FragmentManager fm, ConfTabFragment... pages) {
        super(fm);
        mPages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks only for pages it has not added yet, so each page object comes
        // once from the caller.
        return mPages[position];
    }

    @Override
    public int getCount() {
        return mPages.length;
    }
}
