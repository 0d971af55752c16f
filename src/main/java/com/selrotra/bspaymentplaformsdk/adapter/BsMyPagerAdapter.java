/*
 * FragmentPagerAdapter that pages through a caller-supplied list of fragments, one page per entry,
 * looked up by index. The constructor is protected, so instances come from subclasses or this
 * package. The list reference is kept as passed, so later changes to that list change getCount and
 * getItem.
 */
package com.selrotra.bspaymentplaformsdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 描述：      适配器
 */
public class BsMyPagerAdapter extends FragmentPagerAdapter {
    // <editor-fold defaultstate="collapsed" desc="本地变量">
    private List<Fragment> fragments;
    // </editor-fold>

    // <editor-fold defaultstate="expanded" desc="复写函数">
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    // </editor-fold>

    protected BsMyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
}
