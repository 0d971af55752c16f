/*
 * Encrypts a byte array with an RSA public key given as Base64 text, using PKCS#1 v1.5 padding.
 * The key text is decoded into an X.509 public key spec. The input is cut into chunks small enough
 * for one RSA block each, and the encrypted blocks are joined in order. Any failure in key
 * decoding, key creation or the cipher is passed to the caller as a checked exception.
 */
package com.ixlavik.intelligenceportal.utils.crypto2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

public final class RsaEncryptor {

    public static byte[] encrypt(byte[] plain, String publicKeyBase64)
            throws IOException,
                   InvalidKeyException,
                   NoSuchAlgorithmException,
                   InvalidKeySpecException,
                   BadPaddingException,
                   IllegalBlockSizeException,
                   NoSuchPaddingException {
        // getBytes uses the platform default charset, which leaves Base64 text unchanged because
        // it is plain ASCII.
        byte[] xx = publicKeyBase64.getBytes();
        xx = Base64.decodeBase64(xx);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(xx);
        KeyFactory keyf = KeyFactory.getInstance("RSA");
        PublicKey pubk = keyf.generatePublic(spec);

        // ECB mode means each doFinal encrypts one independent block, and after doFinal the cipher
        // is ready for the next chunk with the same key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubk);

        // encrypt in blocks of at most 117 bytes (PKCS#1 limit for a 1024-bit key)
        int dataLen = plain.length;
        int offSet = 0;
        byte[] tmp;
        int i = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 250 input bytes give chunks of 117 bytes at 0, 117 bytes at 117 and 16 bytes at
        // 234, so three blocks. Each block is as long as the key modulus, so the output is three
        // modulus lengths long. Empty input skips the loop and returns an empty array.
        while (dataLen - offSet > 0) {
            if (dataLen - offSet > 117) {
                tmp = cipher.doFinal(plain, offSet, 117);
            } else {
                tmp = cipher.doFinal(plain, offSet, dataLen - offSet);
            }
            out.write(tmp, 0, tmp.length);
            i++;
            // The offset is derived from the chunk count rather than added up, so it moves by 117
            // after every chunk, including the last short one.
            offSet = i * 117;
        }
        byte[] cipherText = out.toByteArray();
        out.close();

        return cipherText;
    }


}
