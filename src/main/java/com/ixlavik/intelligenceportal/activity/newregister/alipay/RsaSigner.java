package com.ixlavik.intelligenceportal.activity.newregister.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs a string with SHA1withRSA using a Base64 PKCS#8 private key and returns the signature as
 * Base64 text. It returns null when the key cannot be built or signing throws.
 */
public final class RsaSigner{

    /**
     * sign the authInfo
     */
    public static String sign(String authInfo,String privateKey) {
        String 					info = "";
        PKCS8EncodedKeySpec 	pkcs8EncodedKeySpec = null;
        KeyFactory 				keyFact 			= null;
        
        PrivateKey priKey = null;
        try {
			// The key text must be Base64 of a PKCS#8 structure; Base64Codec.decode skips any
			// whitespace in it.
			pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
			keyFact = KeyFactory.getInstance("RSA");
			priKey = keyFact.generatePrivate(pkcs8EncodedKeySpec);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
        Signature signature = null;
        try {
            signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            // The message is signed as its UTF-8 bytes, so a verifier must hash the same encoding.
            signature.update(authInfo.getBytes("UTF-8"));
            info = Base64Codec.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

}
