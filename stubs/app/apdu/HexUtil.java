// Stand-in for app.apdu.HexUtil, the hex helper of the outside smart-card (APDU) library that
// app.packet and app.transit use: upper-case hex text and bytes, handed on to commons-codec.
package app.apdu;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public final class HexUtil {

    private HexUtil() {
    }

    public static String toHex(byte[] bytes) {
        return Hex.encodeHexString(bytes, false);
    }

    public static byte[] toBytes(String hex) {
        try {
            return Hex.decodeHex(hex);
        } catch (DecoderException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
