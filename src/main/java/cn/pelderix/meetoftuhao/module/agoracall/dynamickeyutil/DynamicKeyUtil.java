/*
 * Computes HMAC-SHA1 signatures and turns the result bytes into lowercase hex text, using one
 * overload per key type.
 */
package cn.pelderix.meetoftuhao.module.agoracall.dynamickeyutil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 signing and hex encoding helpers.
 */
public class DynamicKeyUtil {
    static byte[] encodeHMAC(String key, byte[] data) throws NoSuchAlgorithmException, InvalidKeyException {
        // The string key is turned into bytes with the platform default charset, so the signature
        // depends on that charset for non-ASCII keys.
        return encodeHMAC(key.getBytes(), data);
    }

    static byte[] encodeHMAC(byte[] key, byte[] data) throws NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec signingKey = new SecretKeySpec(key, "RAW");

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);

        return mac.doFinal(data);
    }

    static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Negative bytes print as their unsigned value, for example -1 becomes "ff", so each
            // byte always gives exactly two digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
