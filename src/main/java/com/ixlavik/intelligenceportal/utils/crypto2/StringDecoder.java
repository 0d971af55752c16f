package com.ixlavik.intelligenceportal.utils.crypto2;

import external.codec.binary.ByteCodec;

public final class StringDecoder {

    /**
     * Passes the bytes through ByteCodec.encode and builds a String with the platform default
     * charset.
     */
    public static String decodeToString(byte[] encoded) {
        return new String(ByteCodec.encode(encoded));
    }

}
