/*
 * Encrypts strings with DES into Base64 text and back, with the key taken from the bytes of sKey;
 * encrypt and decrypt both delegate to crypt with the matching Cipher mode.
 */
package com.alipay.sdk.crypto;

import com.alipay.sdk.util.LogUtil2;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {
    public static String encrypt(String data, String sKey) {
        return crypt(Cipher.ENCRYPT_MODE, data, sKey);
    }

    public static String decrypt(String data, String sKey) {
        return crypt(Cipher.DECRYPT_MODE, data, sKey);
    }

    public static String crypt(int crptMode, String data, String sKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(sKey.getBytes(),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(crptMode, key);
            // Encryption takes the UTF-8 bytes of data, while decryption expects Base64 text and
            // rebuilds its plaintext with the platform default charset.
            byte[] input = Cipher.DECRYPT_MODE == crptMode ? Base64
                    .decode(data) : data.getBytes("UTF-8");
            byte[] output = cipher.doFinal(input);
            if (Cipher.DECRYPT_MODE == crptMode) {
                return new String(output);
            } else {
                return Base64.encode(output);
            }

        } catch (Exception e) {
            // Any exception is logged and crypt returns null.
            LogUtil2.logException(e);
        }
        return null;
    }
}
