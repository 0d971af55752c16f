package com.gardetia.smartcity.views.banner.transformers;

import android.support.v4.view.ViewPager;

/** Page animations of the XBanner. Default slides the pages as a plain ViewPager does. */
public enum BannerTransformers {
    /**
     * A null transformer leaves ViewPager's own sliding.
     */
    Default(null);

    public final ViewPager.PageTransformer transformer;

    BannerTransformers(ViewPager.PageTransformer transformer) {
        this.transformer = transformer;
    }
}
