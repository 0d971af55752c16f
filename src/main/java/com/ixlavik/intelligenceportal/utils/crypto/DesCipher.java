/*
 * Encrypts a byte array with DES, using a key derived from a string's bytes, and returns the
 * ciphertext or null if any step throws.
 */
package com.ixlavik.intelligenceportal.utils.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Des算法.
 */
public final class DesCipher {

	/**
	 * 使用密钥加密data，失败时返回null.
	 */
	public static byte[] encrypt(final byte[] data, final String key) {
		// DESKeySpec uses the first 8 bytes of the key string in the platform default charset, so
		// a shorter key throws and the method returns null.
		try {
			// 随机数源
			SecureRandom sr = new SecureRandom();
			// 从原始密钥数据创建DESKeySpec对象
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			// 创建一个密钥工厂，然后用它把DESKeySpec转换成一个SecretKey对象
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance("DES");
			// 用密钥初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			// 正式执行加密操作
			return cipher.doFinal(data);

		} catch (final Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

}
