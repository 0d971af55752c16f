package com.selrotra.bspaymentplaformsdk.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with a Base64 PKCS#8 private key.
 */
public final class RsaUtils {

    private static PrivateKey privateKey(String base64Key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(base64Key)));
    }

    /** Decrypts Base64 data (RSA/ECB/PKCS1Padding, block by block); null when it cannot. */
    public static String decryptWithPrivateKey(String data, String base64Key) {
        try {
            PrivateKey key = privateKey(base64Key);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] in = Base64Utils.decode(data);
            int block = (((java.security.interfaces.RSAKey) key).getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < in.length; offset += block) {
                out.write(cipher.doFinal(in, offset, Math.min(block, in.length - offset)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** SHA1withRSA signature of the UTF-8 text, in Base64; null when it cannot sign. */
    public static String signWithSha1(String data, String base64Key) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(privateKey(base64Key));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64Utils.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
