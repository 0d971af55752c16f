package com.lanvilio.common;

/**
 * The video codecs of the engine's account settings by their index: 1 H.264 baseline, 2 H.264
 * high profile (set together with 1), 3 H.263, 4 H.265.
 */
public class VideoCodecHelp {
    private static final String[] NAMES = {"H264", "H264HP", "H263", "H265"};

    public static String getVideoCodecName(int index) {
        // index starts at 1; outside 1..4 the result is an empty string.
        return index >= 1 && index <= NAMES.length ? NAMES[index - 1] : "";
    }

    /** The codec's index, -1 for an unknown name. */
    public static int getVideoCodecIndex(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                // The match is exact and case-sensitive, so "h264" gives -1.
                return i + 1;
            }
        }
        return -1;
    }
}
