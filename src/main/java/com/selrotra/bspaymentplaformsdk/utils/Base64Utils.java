/*
 * Converts between byte arrays and Base64 text with '=' padding, using a 64-entry encode table and
 * a 128-entry reverse table. encode emits four characters per three input bytes, plus one final
 * padded group for one or two leftover bytes. decode ignores whitespace, requires a multiple of
 * four characters, and returns null for any character outside the alphabet or any misplaced
 * padding. Both methods return null for null input and an empty result for empty input.
 */
package com.selrotra.bspaymentplaformsdk.utils;

/**
 * BASE64编码、解码类
 */
public final class Base64Utils {

    /**
     * Indexed by 6-bit value, 0 to 63, giving the output character for each value.
     */
    private static final char[] encodeTable = new char[64];

    static {
/* encode table */
        encodeTable[0] = 'A';
        encodeTable[1] = 'B';
        encodeTable[2] = 'C';
        encodeTable[3] = 'D';
        encodeTable[4] = 'E';
        encodeTable[5] = 'F';
        encodeTable[6] = 'G';
        encodeTable[7] = 'H';
        encodeTable[8] = 'I';
        encodeTable[9] = 'J';
        encodeTable[10] = 'K';
        encodeTable[11] = 'L';
        encodeTable[12] = 'M';
        encodeTable[13] = 'N';
        encodeTable[14] = 'O';
        encodeTable[15] = 'P';
        encodeTable[16] = 'Q';
        encodeTable[17] = 'R';
        encodeTable[18] = 'S';
        encodeTable[19] = 'T';
        encodeTable[20] = 'U';
        encodeTable[21] = 'V';
        encodeTable[22] = 'W';
        encodeTable[23] = 'X';
        encodeTable[24] = 'Y';
        encodeTable[25] = 'Z';
        encodeTable[26] = 'a';
        encodeTable[27] = 'b';
        encodeTable[28] = 'c';
        encodeTable[29] = 'd';
        encodeTable[30] = 'e';
        encodeTable[31] = 'f';
        encodeTable[32] = 'g';
        encodeTable[33] = 'h';
        encodeTable[34] = 'i';
        encodeTable[35] = 'j';
        encodeTable[36] = 'k';
        encodeTable[37] = 'l';
        encodeTable[38] = 'm';
        encodeTable[39] = 'n';
        encodeTable[40] = 'o';
        encodeTable[41] = 'p';
        encodeTable[42] = 'q';
        encodeTable[43] = 'r';
        encodeTable[44] = 's';
        encodeTable[45] = 't';
        encodeTable[46] = 'u';
        encodeTable[47] = 'v';
        encodeTable[48] = 'w';
        encodeTable[49] = 'x';
        encodeTable[50] = 'y';
        encodeTable[51] = 'z';
        encodeTable[52] = '0';
        encodeTable[53] = '1';
        encodeTable[54] = '2';
        encodeTable[55] = '3';
        encodeTable[56] = '4';
        encodeTable[57] = '5';
        encodeTable[58] = '6';
        encodeTable[59] = '7';
        encodeTable[60] = '8';
        encodeTable[61] = '9';
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Reverse lookup indexed by character code. The value -1 marks characters outside the
     * alphabet, including '='.
     */
    private static final byte[] decodeTable = new byte[128];

    static {
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }


    private static boolean isValidBase64Char(char c) {
        // Characters at or above 128 are rejected before they can index past the 128-entry table.
        return (c < 128) && (decodeTable[c] != -1);
    }

    /**
     * Encodes a byte array into Base64 format
     *
     * @param in byte array to encode
     * @return Base64 string
     */
    public static String encode(byte[] in) {
        int numBytes = 8;
        final int byteMask = 0x3F;
        final byte byteMask2bits = 0x03;
        final byte byteMask4bits = 0x0F;
        final byte byteMark2bWithSignBit = (byte) 0xC0;
        final byte byteMark4bWithSignBit = (byte) 0xF0;
        final byte byteMark6bWithSignBit = (byte) 0xFC;
        if (in == null) {
            return null;
        }
        // From here on numBytes holds the input length in bits.
        if ((numBytes = in.length * numBytes) == 0) {
            return "";
        }
        // These are the bits left after whole 24-bit groups: 0, 8 or 16. Four input bytes give 32
        // bits, so one full group with 8 bits left, and 8 output characters ending in "==".
        int paddingAdded = numBytes % 24;
        int base64Len = numBytes / 24;
        char[] out = new char[(int) (paddingAdded == 0 ? base64Len * 4 : (base64Len + 1) * 4)];
        /* i: input position, o: output position */
        int i = 0;
        int o = 0;
        int ct = 0;
        while (ct < base64Len) {
            /* store the octets */
            byte b0 = in[i++];
            byte b1 = in[i++];
            byte b2 = in[i++];
            byte byte2Masked2bits = (byte) (b1 & byteMask4bits);
            byte byte0Masked2bits = (byte) (b0 & byteMask2bits);
            // Java bytes are signed, so >> on a negative byte copies the sign bit into the high
            // bits, and the XOR with the mask clears them. For b0 = -1, -1 >> 2 is -1, and XOR
            // with 0xFFFFFFC0 gives 63.
            byte b0part = (byte) ((b0 & ~0x7F) == 0 ? (b0 >> 2)
                    : ((b0 >> 2) ^ byteMark2bWithSignBit));
            byte b1part = (byte) ((b1 & ~0x7F) == 0 ? (b1 >> 4)
                    : ((b1 >> 4) ^ byteMark4bWithSignBit));
            byte b2part = (byte) ((b2 & ~0x7F) == 0 ? (b2 >> 6)
                    : ((b2 >> 6) ^ byteMark6bWithSignBit));
            out[o++] = encodeTable[b0part]; /* top 6 bits */
            out[o++] = encodeTable[b1part | (byte0Masked2bits << 4)]; /* remaining 2 bits of b0 + first 4 bits b1 */
            out[o++] = encodeTable[b2part | (byte2Masked2bits << 2)]; /* remaining 4 bits of b1 + first 2 bits b2 */
            // Masking with 0x3F yields 0 to 63 even when b2 is negative.
            out[o++] = encodeTable[b2 & byteMask]; /* last 6 bits b2 */
            ct++;
        }
        if (paddingAdded == 8) {
            /* last octet */
            byte b0 = in[i];
            byte byte0Masked2bits = (byte) (b0 & byteMask2bits);
            byte b0part = (byte) ((b0 & ~0x7F) == 0 ? (b0 >> 2)
                    : ((b0 >> 2) ^ byteMark2bWithSignBit));
            out[o++] = encodeTable[b0part];
            // With one byte left, its low 2 bits become the top of the second index, and two '='
            // close the group.
            out[o++] = encodeTable[(byte0Masked2bits << 4)];
            out[o++] = '=';
            out[o++] = '=';
        } else if (paddingAdded == 16) {
            /* last 2 octets */
            byte b0 = in[i++];
            byte b1 = in[i];
            byte byte2Masked4bits = (byte) (b1 & byteMask4bits);
            byte byte0Masked2bits = (byte) (b0 & byteMask2bits);
            byte b0part = (byte) ((b0 & ~0x7F) == 0 ? (b0 >> 2)
                    : ((b0 >> 2) ^ byteMark2bWithSignBit));
            byte b1part = (byte) ((b1 & ~0x7F) == 0 ? (b1 >> 4)
                    : ((b1 >> 4) ^ byteMark4bWithSignBit));
            out[o++] = encodeTable[b0part];
            out[o++] = encodeTable[b1part | (byte0Masked2bits << 4)];
            // With two bytes left, b1's low 4 bits become the top of the third index, and one '='
            // closes the group.
            out[o++] = encodeTable[(byte2Masked4bits << 2)];
            out[o++] = '=';
        }
        return new String(out);
    }

    /**
     * Decodes an array of Base64 characters to byte array
     *
     * @param s a String to be decoded into bytes
     * @return an array of bytes representing the decoded Base64 input
     */
    public static byte[] decode(String s) {
        if (s == null) {
            return null;
        }
        char[] in = s.toCharArray();
        if (in == null) {
            return new byte[0];
        }
        int iLen = in.length;
        int ct = 0;
        for (int ix = 0; ix < iLen; ix++) {
            char c = in[ix];
            // Drops space, LF, CR and tab by compacting the array in place; ct counts the
            // characters kept.
            if (!(c == 0x20 || c == 0xA || c == 0xD || c == 0x9)) {
                in[ct++] = in[ix];
            }
        }
        iLen = ct;
        /* output length */
        int oLen = iLen;
        // Returns null, not an empty array, when the stripped length is not a multiple of 4.
        if (oLen % 4 != 0) {
            return null;
        }
        /*
         * 3 bytes per 4 characters.
         */
        oLen = oLen / 4;
        if (oLen == 0) {
            return new byte[0];
        }
        byte[] result = new byte[oLen * 3];
        /* current group, character position and output position */
        int group = 0;
        int i = 0;
        int o = 0;
        // Decodes every group except the last. Since '=' is not in decodeTable, padding inside
        // these groups makes the result null.
        while (group < (oLen - 1)) {
            char c0by = in[i++];
            if (!isValidBase64Char(c0by)) {
                return null;
            }
            char c1by = in[i++];
            if (!isValidBase64Char(c1by)) {
                return null;
            }
            char c2by = in[i++];
            if (!isValidBase64Char(c2by)) {
                return null;
            }
            char c3by = in[i++];
            if (!isValidBase64Char(c3by)) {
                return null;
            }
            byte b0 = decodeTable[c0by];
            byte b1 = decodeTable[c1by];
            byte b2 = decodeTable[c2by];
            byte b3 = decodeTable[c3by];
            result[o++] = (byte) (b0 << 2 | b1 >> 4); /* 6 bits of b0 and first 2 of b1 */
            /* 00001111 mask for 4 bits */
            result[o++] = (byte) ((b1 & 0xF) << 4 | (b2 >> 2) & 0xF); /* 4 bits first 4 of b2 */
            result[o++] = (byte) (b2 << 6 | b3); /* 6 bits */
            group++;
        }
        char c0 = in[i++];
        if (!isValidBase64Char(c0)) {
            return null;
        }
        char c1 = in[i++];
        if (!isValidBase64Char(c1)) {
            return null;
        }
        byte b0 = decodeTable[c0];
        byte b1 = decodeTable[c1];
        c0 = in[i++];
        c1 = in[i++];
        // The last group decides the output length: four alphabet characters give 3 bytes, "xx=="
        // gives 1 byte, "xxx=" gives 2 bytes, and any other pattern gives null.
        if (isValidBase64Char(c0) && isValidBase64Char(c1)) {
            byte b2 = decodeTable[c0];
            byte b3 = decodeTable[c1];
            result[o++] = (byte) (b0 << 2 | b1 >> 4); /* 6 bits of b0 and first 2 of b1 */
            result[o++] = (byte) ((b1 & 0xF) << 4 | (b2 >> 2) & 0xF); /* 4 bits first 4 of b2 */
            result[o++] = (byte) (b2 << 6 | b3); /* 6 bits */
        } else if (isPadding(c0) && isPadding(c1)) {
            // Rejects non-zero leftover bits. In "QQ==" both characters are 16, and 16 & 0xF is 0,
            // so the single byte is 16 << 2 | 16 >> 4 = 65.
            if ((b1 & 0xF) != 0) { /* last 4 bits is not 0 */
                return null;
            }
            byte[] tmp = new byte[o + 1]; /* one byte */
            System.arraycopy(result, 0, tmp, 0, o); /* copy everything */
            /* first 6 bits of b0 and first 2 bits of b1 */
            tmp[o] = (byte) (b0 << 2 | b1 >> 4);
            return tmp;
        } else if (!isPadding(c0) && isPadding(c1)) {
            byte b2 = decodeTable[c0];
            if ((b2 & 0x3) != 0) {/* last 2 bits is not 0 */
                return null;
            }
            byte[] tmp = new byte[o + 2]; /* two bytes */
            System.arraycopy(result, 0, tmp, 0, o); /* copy everything */
            tmp[o++] = (byte) (b0 << 2 | b1 >> 4); /* 6 bits b0 | 2 bits b1 */
            tmp[o] = (byte) ((b1 & 0xf) << 4 | ((b2 >> 2) & 0xf)); /* 4bits b1 | 4 bits b2 */
            return tmp;
        } else {
            return null;
        }
        return result;
    }

    private static boolean isPadding(char c) {
        return c == '=';
    }
}
