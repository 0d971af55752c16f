package com.gardetia.smartcity.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

/** The pager of the education home banner. */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor. It behaves as a plain ViewPager.
     */
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
