/*
 * Message of up to 64 hex-string fields whose presence is recorded in a 64-bit bitmap, where field
 * i is bit 64 - i. The parsing constructor hex-encodes the packet and takes a fixed 30-character
 * head as field 0. It then reads a 16-character bitmap and walks the present fields in ascending
 * order, sizing each from the subclass's lengthOf and typeOf, before calling the onParsed hook.
 * For output, putField and putText store fields and set their bits, and toPacketString joins the
 * set fields in index order. readPos is the only cursor and moves forward only.
 */
package app.packet;

import java.io.UnsupportedEncodingException;

import app.apdu.HexUtil;

public abstract class BitmapMessage {
    /**
     * Lengths above 999 are sentinels for variable-length fields whose value begins with a decimal
     * length prefix of 2 (varLen2) or 4 (varLen3) hex characters.
     */
    public static int varLen2 = 1002;
    public static int varLen3 = 1003;
    public static int defaultLength = 0;
    public static byte encodingBits = 0x00;
    public static byte encodingAlpha = 0x01;
    public static byte encodingNumeric = 0x02;
    public static byte encodingBytes = 0x03;
    public static byte encodingUnknown = 0x63;
    /**
     * Slot 0 holds the raw head; slots 1 to 64 hold field hex strings.
     */
    protected String[] fieldValues = new String[65];
    /**
     * Offset in hex characters, two per byte, into packetHex.
     */
    protected int readPos;
    protected int headLength;
    protected long bitmap = 0;
    protected String packetHex;

    public BitmapMessage() {
    }

    protected abstract int lengthOf(int index);

    protected abstract int typeOf(int index);

    protected void onParsed() {
    }

    /**
     * Converts a hex string's length into the field's length unit: bytes or alpha halve it ("3132"
     * is 2), bits multiply by 4, and numeric keeps the digit count.
     */
    private static int valueLength(String value, int encoding) {
        int length = value.length();
        if (encoding == encodingBytes || encoding == encodingAlpha) {
            length = length / 2;
        } else if (encoding == encodingBits) {
            length = length * 4;
        }
        return length;
    }

    /**
     * tag 数量对应的字节数
     */
    private static int encodedSize(int len, int encoding) {
        if (encoding == encodingNumeric) {
            len = (int) Math.ceil((double) len / 2.0D);
        } else if (encoding == encodingBits) {
            len = (int) Math.ceil((double) len / 8.0D);
        }

        return len;
    }


    private static boolean isValidIndex(int index) {
        return index > 0 && index < 65;
    }

    public BitmapMessage(byte[] packet) {
        this();
        this.packetHex = HexUtil.toHex(packet);
        // The head is 30 hex characters (15 bytes), so field reading starts right after it.
        this.readPos = 30;
        this.headLength = 30;
        this.fieldValues[0] = this.packetHex.substring(0, 30);
        // The next 16 hex characters are the bitmap, parsed as a base-16 long.
        this.bitmap = Long.parseLong(this.readField(16), 16);
        // The first 4 hex characters are read as a decimal number, and 2 is added for the length
        // bytes themselves.
        int len = Integer.parseInt(this.packetHex.substring(0, 4)) + 2;
        if (len * 2 > this.packetHex.length()) {
            String.format("Length check failed! Length Head=%d, packet_length=%d", len, this.packetHex.length() / 2);
        }
        // Positions are not encoded, so fields must be read in ascending index order for each read
        // to start where the previous one ended.
        for (int i = 1; i <= 64; ++i) {
            if (this.hasField(i)) {
                len = this.lengthOf(i);
                int encoding = this.typeOf(i);
                String value;
                // Example: a varLen3 numeric field with the prefix "0011" has 11 digits, which is
                // 6 bytes or 12 hex characters. The stored value keeps the prefix, and getField
                // strips it.
                if (len > 999) {
                    value = this.readField(len == BitmapMessage.varLen2 ? 2 : 4);
                    String readContent = this.readField(encodedSize(Integer.valueOf(value), encoding) * 2);
                    value = value + readContent;
                } else {
                    value = this.readField(encodedSize(len, encoding) * 2);
                }
                this.setField(i, value);
            }
        }
        onParsed();
    }

    /**
     * 更新帧结构内容进行tag
     */
    private void setField(int index, String value) {
        this.fieldValues[index] = value;
        // Index 1 sets the top bit (63) and index 64 sets bit 0, matching hasField.
        this.bitmap |= (long) 1 << (64 - index);
    }

    /**
     * 设置 tag 对应的byte
     */
    private void setFieldBytes(int index, byte[] value) {
        this.setField(index, HexUtil.toHex(value));
    }

    /**
     * If the request runs past the end, the method returns an empty string without advancing, so a
     * truncated packet yields empty field values.
     */
    private String readField(int length) {
        if (this.readPos + length > this.packetHex.length()) {
            return "";
        }
        String value = this.packetHex.substring(this.readPos, this.readPos + length);
        this.readPos += length;
        return value;
    }

    /**
     * 写入字段值
     */
    public final void putField(int index, String value) {
        // An index outside 1 to 64 is ignored silently.
        if (!isValidIndex(index)) {
            return;
        }
        int encoding = this.typeOf(index);
        int length = this.lengthOf(index);
        String format;
        int size;
        if (length <= 999) {
            size = value.length();
            if (encoding == encodingAlpha && (size / 2) < length) {
                format = "%" + Integer.valueOf(length - size / 2) + "";
                String prefix = String.format(format, "").replace(" ", String.valueOf("20"));
                value = prefix + value;
            }

            if (encoding == encodingNumeric && size < length) {
                format = "%" + ((Integer.valueOf(length) - value.length()) + "") + "";
                String prefix = String.format(format, "").replace(" ", "0");
                value = prefix + value;
            }
            assert valueLength(value, encoding) != length;
        }
        length = this.lengthOf(index);
        encoding = this.typeOf(index);
        if (length >= 1000) {
            format = length == BitmapMessage.varLen2 ? "" : "";
            size = valueLength(value, encoding);
            if (encoding == encodingNumeric && size % 2 != 0) {
                value = "" + value;
            }
            format = String.format(format, size);
            value = format + value;
        }
        // The hex is decoded and handed to setFieldBytes, which stores it and sets the field's
        // bitmap bit.
        this.setFieldBytes(index, HexUtil.toBytes(value));
    }

    public String toPacketString() {
        StringBuilder packetSB = new StringBuilder();
        packetSB.append(String.format("", this.bitmap));

        // Appends set fields in index order, the same order the parser reads them; unset slots add
        // nothing.
        for (int i = 1; i < 65; ++i) {
            if (this.fieldValues[i] != null) {
                packetSB.append(this.fieldValues[i]);
            }
        }
        return packetSB.toString();
    }

    /**
     * 设置字符串内容
     */
    public final void putText(int index, String value) {
        if (!isValidIndex(index)) {
            return;
        }
        try {
            // UTF-8 bytes are hex-encoded first, so "AB" becomes "4142".
            this.putField(index, HexUtil.toHex(value.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取tag对应的内容
     */
    public final String getField(int index) {
        // Returns null for an invalid or absent index; for a variable-length field, the 2- or
        // 4-character length prefix is removed.
        if (!isValidIndex(index)) {
            return null;
        } else if (!this.hasField(index)) {
            return null;
        } else {
            int len = this.lengthOf(index);
            int size = len == BitmapMessage.varLen3 ? 4 : 2;
            return len < 999 ? this.fieldValues[index] : this.fieldValues[index].substring(size);
        }
    }

    /**
     * 获取tag对应的整型值
     */
    public final int getInt(int index) {
        // An absent field yields null, which Integer.parseInt rejects with NumberFormatException;
        // the value is parsed as decimal.
        return Integer.parseInt(this.getField(index));
    }

    /**
     * 获取tag对应的字符串
     */
    public final String getText(int index) {
        // Decodes the field's hex back into bytes and reads them as UTF-8; null when the field is
        // absent.
        String bytes = this.getField(index);
        if (bytes != null) {
            try {
                return new String(HexUtil.toBytes(bytes), "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

        }
        return null;
    }

    protected final boolean hasField(int index) {
        if (!isValidIndex(index)) {
            return false;
        } else {
            // Subtraction binds tighter than the shift, and the shift tighter than &, so this
            // tests bit 64 - index.
            return (this.bitmap >> 64 - index & 1L) == 1L;
        }
    }
}
