package com.lanvilio.common;

/**
 * The audio codecs of the engine's account settings by their index (1 to 9). ARES and
 * OPUS-FB(48KHZ) exist for SIP (protocol 2) only, not for H.323 (protocol 1).
 */
public class AudioCodecHelp {
    private static final String[] NAMES = {"OPUS-FB(48KHZ)", "ARES", "G722.1C", "G722.1", "G722", "G711U",
            "G711A", "G729", "AACLC"};

    public static String getAudioCodexName(int index) {
        // index starts at 1; outside 1..9 the result is an empty string, not null.
        return index >= 1 && index <= NAMES.length ? NAMES[index - 1] : "";
    }

    /** The codec's index for the protocol, -1 for an unknown name or one the protocol lacks. */
    public static int getAudioCodecIndex(String name, int protocol) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                // Indices 1 and 2 are OPUS-FB(48KHZ) and ARES, so protocol 1 gets -1 for them; any
                // other protocol gets i + 1.
                return protocol == 1 && i < 2 ? -1 : i + 1;
            }
        }
        return -1;
    }
}
