package com.gardetia.smartcity.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

/** The pager of the city home banner. */
public class MyVp extends ViewPager {
    public MyVp(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor. It behaves as a plain ViewPager.
     */
    public MyVp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
