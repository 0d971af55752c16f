package com.gardetia.smartcity.cache;

import com.gardetia.smartcity.cache2.DiskLruImageCache;

/**
 * Holds the one image cache (memory and disk) that image loaders of the smart city screens share.
 */
public final class CacheManager2 {
    private static DiskLruImageCache imageCache;

    private CacheManager2() {
    }

    public static DiskLruImageCache getCacheDir() {
        // Built on the first call; every later call returns that same instance.
        if (imageCache == null) {
            imageCache = new DiskLruImageCache();
        }
        return imageCache;
    }
}
