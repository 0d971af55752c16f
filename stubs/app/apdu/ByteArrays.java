// Stand-in for app.apdu.ByteArrays, the byte-array helper of the outside smart-card (APDU)
// library that app.packet uses.
package app.apdu;

import java.util.Arrays;

public final class ByteArrays {

    private ByteArrays() {
    }

    public static byte[] copyOf(byte[] source, int length) {
        return Arrays.copyOf(source, length);
    }
}
