/*
 * Encrypts and decrypts strings with AES through AesUtil, using one shared key. On any exception,
 * encrypt returns its input unchanged and decrypt returns an empty string.
 */
package com.gardetia.smartcity.utils;

import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;

/**
 * 本地文件加密解密
 */

public final class LocalFileEncryptUtils {

    /**
     * Computed once, when the class is first used, as an MD5 of an MD5 of "lc_" plus a string
     * resource. The application instance must therefore already exist at that point.
     */
    public static String key = Md5Util.md5(Md5Util.md5("lc_" + ZjsyApplication.getInstance().getResources().getString(R.string.local_key)));

    /**
     * 加密
     */
    public static String encrypt(String sSrc) {
        String result = sSrc;
        try {
            String encrypted = AesUtil.encryptAes(sSrc, key);
            result = encrypted;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 解密
     */
    public static String decrypt(String sSrc) {
        String result = "";
        try {
            String decrypted = AesUtil.decryptAesUtf8(sSrc, key);
            // A null result from decryptAesUtf8 becomes "", so callers never receive null from
            // this method.
            if (decrypted == null) {
                decrypted = "";
            }
            result = decrypted;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
