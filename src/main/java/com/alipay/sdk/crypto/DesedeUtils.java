/*
 * Encrypts and decrypts with triple DES in CBC mode with PKCS5 padding, either as raw bytes or
 * through Base64 text. The key comes from key.getBytes() in the platform default charset. The IV
 * is eight zero bytes in both directions, so a round trip needs only the same key string.
 */
package com.alipay.sdk.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesedeUtils {
	private static String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

	public static byte[] encrypt(String key, byte[] src) {
		byte[] enc = null;
		try {
			SecretKeySpec sk = new SecretKeySpec(key.getBytes(), "DESede");
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			Cipher cipher;
			cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, sk, iv);
			enc = cipher.doFinal(src);
		} catch (Exception e) {
			// Failures print a stack trace and leave enc null, so callers get null instead of an
			// exception.
			e.printStackTrace();
		}
		return enc;
	}

	public static byte[] decrypt(String key, byte[] crypt) {
		byte[] dec = null;
		try {
			SecretKeySpec sk = new SecretKeySpec(key.getBytes(), "DESede");
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			Cipher cipher;
			cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, sk, iv);
			dec = cipher.doFinal(crypt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dec;
	}

	public static String encryptToBase64(String key, String data) {
		String out = null;
		try {
			byte[] b = encrypt(key, data.getBytes());
			// If encrypt returned null, Base64.encode returns null as well, so out stays null.
			String encrypted = Base64.encode(b);
			out = encrypted;
		} catch (Exception e) {
		}
		return out;
	}

	public static String decryptFromBase64(String key, String encryptedData) {
		String result = null;
		try {
			byte[] b = decrypt(key, Base64.decode(encryptedData));
			// A null from decode or decrypt makes this constructor throw, and the empty catch
			// turns that into a null result.
			result = new String(b);
		} catch (Exception e) {
		}
		return result;
	}
}
