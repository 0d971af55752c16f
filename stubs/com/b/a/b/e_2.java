// Stand-in for com.b.a.b.e_2, universal-image-loader's ImageLoaderConfiguration under its shortened
// name: hands on to com.nostra13.universalimageloader.core.ImageLoaderConfiguration.
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class e_2 {

    final ImageLoaderConfiguration configuration;

    private e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    /** The default configuration (ImageLoaderConfiguration.createDefault). */
    public static e_2 a(Context context) {
        return new e_2(ImageLoaderConfiguration.createDefault(context));
    }
}
