package com.gardetia.smartcity.views.city;

/** Told the vertical scroll position of a MyScrollView each time it changes. */
public interface ScrollViewListener {
    /**
     * scrollY is in pixels, 0 at the top.
     */
    void onScrollChanged(int scrollY);
}
