// Stand-in for external.codec.binary.ByteCodec, a renamed copy of commons-codec's Base64 codec:
// hands on to org.apache.commons.codec.binary.Base64.
package external.codec.binary;

import org.apache.commons.codec.binary.Base64;

public final class ByteCodec {

    private ByteCodec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encodeBase64(data);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decodeBase64(data);
    }
}
