/*
 * Checks a licence string against the running app. The Base64 licence is RSA-decrypted with a
 * private key embedded in decode, and encrypt returns true only when the plaintext equals the
 * application's package name. Any failure in decoding or in the package lookup yields false.
 */
package com.lanvilio.sdk;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class EncryptUtils {

    /**
     * 解密许可证密文
     */
    private static String decode(String supLicenceBase64){
        final String PRIVATE_KEY = "PRIVATE_KEY_PLACEHOLDER";
        try {
            //1.还原私钥
            byte[] privateKeyByte = Base64.decode(PRIVATE_KEY,Base64.URL_SAFE);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyByte);
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            //2.解密算法为RSA, 填充方式为PKCS1Padding
            Cipher transformation = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            transformation.init(Cipher.DECRYPT_MODE,privateKey);
            //3.还原请求中的密文
            byte[] ciperContent = Base64.decode(supLicenceBase64,Base64.DEFAULT);
            //4.明文
            return new String(transformation.doFinal(ciperContent));
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取Application的包名，也是这里需要解析的明文
     */
    private static String getPackageName(Application app){
        PackageInfo packageInfo = null;
        try {
            // If the package lookup fails, the empty string returned below makes encrypt return
            // false.
            packageInfo = app.getPackageManager().getPackageInfo(
                    app.getPackageName(), PackageManager.GET_META_DATA);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 验证解密结果与包名是否一致
     */
    public static boolean encrypt(Application application, String supLicenceBase64){
        String packageName = getPackageName(application);
        String decodeInfo = decode(supLicenceBase64);
        // An empty package name, or a null or empty plaintext, returns false, so two failed
        // lookups never count as a match.
        return !TextUtils.isEmpty(packageName) &&
                !TextUtils.isEmpty(decodeInfo) &&
                packageName.equals(decodeInfo);
    }

}
