package com.gardetia.lcvideolib;

/**
 * The name under which the app's screens (splash and browser) call the video SDK helper; the
 * helper's static methods and CallResultListener are those of CallHelper.
 */
public final class LanvilioSdkHelper extends CallHelper {
    private LanvilioSdkHelper() {
    }
}
