package com.ixlavik.intelligenceportal.utils.crypto2;

import org.apache.commons.codec.binary.Base64;

public final class StringEncoder {

    /**
     * Passes the bytes through Base64.encodeBase64 and builds a String with the platform default
     * charset.
     */
    public static String encodeToString(byte[] encoded) {
        // Base64 output is plain ASCII, so any ASCII-compatible default charset gives the same
        // text.
        return new String(Base64.encodeBase64(encoded));
    }

}
