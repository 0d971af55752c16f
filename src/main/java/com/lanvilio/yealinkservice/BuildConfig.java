package com.lanvilio.yealinkservice;

/**
 * Build constants of the video-call SDK library: a release build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
