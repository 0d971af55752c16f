// Stand-in for com.b.a.b.c_2, universal-image-loader's DisplayImageOptions under its shortened name,
// and c_2.a_2 its Builder (a: image while loading, b: image for an empty URI, c: image on failure,
// h: cache in memory, i: cache on disk): hands on to
// com.nostra13.universalimageloader.core.DisplayImageOptions.
package com.b.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class c_2 {

    final DisplayImageOptions options;

    private c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static final class a_2 {
        public int a;
        public int b;
        public int c;
        public boolean h;
        public boolean i;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public a_2 a(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public c_2 a() {
            return new c_2(new DisplayImageOptions.Builder()
                    .showImageOnLoading(a)
                    .showImageForEmptyUri(b)
                    .showImageOnFail(c)
                    .cacheInMemory(h)
                    .cacheOnDisk(i)
                    .bitmapConfig(bitmapConfig)
                    .build());
        }
    }
}
