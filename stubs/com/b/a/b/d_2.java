// Stand-in for com.b.a.b.d_2, universal-image-loader's ImageLoader under its shortened name: hands
// on to com.nostra13.universalimageloader.core.ImageLoader.
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class d_2 {

    private static final d_2 INSTANCE = new d_2();

    private d_2() {
    }

    /** ImageLoader.getInstance(). */
    public static d_2 a() {
        return INSTANCE;
    }

    /** ImageLoader.init(configuration); a second init keeps the first configuration. */
    public void a(e_2 configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }

    /** ImageLoader.displayImage(uri, view, options). */
    public void a(String uri, ImageView view, c_2 options) {
        ImageLoader.getInstance().displayImage(uri, view, options.options);
    }
}
