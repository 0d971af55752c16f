package app.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import app.apdu.HexUtil;

import org.junit.Test;

/**
 * The answer frames of the secure channel, read the way SecureMessage.decode reads them once the
 * body is decrypted: the frame goes to SecureMessage's (byte[]) constructor, which parses the
 * bitmap and the fields by SecureMessage's table of lengths and encodings. (The cipher that
 * decode applies first is named by a string the code keeps hidden, so the frames here are plain.)
 */
public class SecureMessageTest {

    /**
     * Fifteen zero bytes (30 hex digits) ahead of the bitmap in every frame here.
     */
    private static final String HEAD = "0000" + "00000000000000000000000000";

    /**
     * Field n sets bit 64-n, so field 1 is the top bit. For example, fields 2 and 3 give
     * 6000000000000000. Only 1 to 64 work, because Java shifts by -1 as if by 63.
     */
    private static String bitmap(int... fields) {
        long bits = 0;
        for (int field : fields) {
            bits |= 1L << (64 - field);
        }
        // Sixteen upper-case hex digits with leading zeros kept, giving the eight bitmap bytes.
        return String.format("%016X", bits);
    }

    private static String text(String s) throws Exception {
        // UTF-8 bytes as hex, so "AB" becomes "4142". Frame lengths count bytes, not hex digits.
        return HexUtil.toHex(s.getBytes("UTF-8"));
    }

    private static SecureMessage parse(String hex) throws Exception {
        // getDeclaredConstructor finds the constructor even when it is not public, and
        // setAccessible lets the test call it.
        Constructor<SecureMessage> c = SecureMessage.class.getDeclaredConstructor(byte[].class);
        c.setAccessible(true);
        return c.newInstance((Object) HexUtil.toBytes(hex));
    }

    @Test
    public void answerFieldsAreReadByTheirLengthsAndEncodings() throws Exception {
        // 2: LL text (one BCD length byte), 3: two-digit result code (one BCD byte), 9 and 10:
        // date and time digits (BCD), 59: LLL text (two BCD length bytes).
        String frame = HEAD + bitmap(2, 3, 9, 10, 59)
                + "02" + text("AB")
                + "00"
                + "20240131"
                + "235959"
                + "0012" + text("9876543210ab");
        SecureMessage message = parse(frame);

        assertTrue(message.isSuccess());
        assertEquals("AB", message.getText(2));
        assertEquals("20240131", message.getField(9));
        assertEquals("235959", message.getField(10));
        assertEquals("9876543210ab", message.getText(59));
    }

    @Test
    public void aNonZeroResultCodeIsAFailureAndAbsentFieldsReadAsNull() throws Exception {
        // "96" is the BCD result code, and "0002" is the two-byte BCD length of "no".
        SecureMessage message = parse(HEAD + bitmap(3, 59) + "96" + "0002" + text("no"));

        assertFalse(message.isSuccess());
        assertEquals(96, message.getInt(3));
        assertEquals("no", message.getText(59));
        // Fields missing from the bitmap, and numbers past 64, read as null.
        assertNull(message.getField(2));
        assertNull(message.getText(58));
        assertNull(message.getField(65));
    }

    @Test
    public void jsonSplitOverFields56To58AndSubFieldsOf31DoNotDisturbTheOtherFields() throws Exception {
        String part1 = "{\"a\":";
        String part2 = "1}";
        // 31: LLL bytes holding sub-fields, each with a four-digit length before it.
        String sub = "0002AB" + "0004CDEF";
        // Lengths are decimal digits packed as BCD. Field 31 gets "0008", because sub has 16 hex
        // digits, which is 8 bytes. Parts 56 and 57 get "0005" and "0002", since ASCII makes chars
        // equal bytes.
        String frame = HEAD + bitmap(3, 31, 56, 57, 59)
                + "00"
                + String.format("%04d", sub.length() / 2) + sub
                + String.format("%04d", part1.length()) + text(part1)
                + String.format("%04d", part2.length()) + text(part2)
                + "0003" + text("end");
        SecureMessage message = parse(frame);

        // Field 31 comes back raw, with its sub-field lengths still inside.
        assertEquals(sub, message.getField(31));
        assertEquals(part1, message.getText(56));
        assertEquals(part2, message.getText(57));
        assertEquals("end", message.getText(59));
    }
}
