package com.lanvilio.media;

/**
 * Describes the capture sources (cameras) that video can be taken from.
 */
public class VideoCaptureSourceFactory {

    /** A capture source: its url names the camera ("Facing front", ...), capture_cap its mounting. */
    public static class VideoCaptureSourceDescribe {
        public String url;
        /**
         * Created with each describe, so capture_cap is never null unless someone reassigns it.
         */
        public CaptureCapability capture_cap = new CaptureCapability();
    }

    /** How the camera is mounted: its orientation in degrees. */
    public static class CaptureCapability {
        public int orientation;
    }
}
