/*
 * Encrypts UTF-8 text with an RSA public key given as Base64 text. It splits the input into blocks
 * small enough for PKCS#1 v1.5 padding and concatenates the ciphertext blocks. Failures are logged
 * and produce null.
 */
package com.alipay.sdk.crypto;

import com.alipay.sdk.util.LogUtil2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    private static PublicKey buildPublicKey(final String algorithm,
                                            final String privateKey) throws NoSuchAlgorithmException,
            Exception {
        // The privateKey argument is Base64-decoded and parsed as an X.509 encoded key, so it must
        // hold public key data.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(
                Base64.decode(privateKey));
        return KeyFactory.getInstance(algorithm).generatePublic(keySpec);
    }

    public static byte[] encrypt(String data, String publicKey) {
        byte[] output = null;
        ByteArrayOutputStream out = null;

        try {
            byte[] cache;
            PublicKey pubKey = buildPublicKey("RSA", publicKey);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            byte[] input = data.getBytes("UTF-8");
            // Modulus size in bytes minus the 11 bytes that PKCS#1 v1.5 padding needs; e.g. a
            // 1024-bit key gives 128 - 11 = 117 bytes per block.
            int maxBlock = (((RSAPublicKey) pubKey).getModulus().bitLength() + 7) / 8 - 11;

            out = new ByteArrayOutputStream();

            int offSet = 0;

            // maxBlock即明文分组大小
            int inputLen = input.length;
            while (inputLen - offSet > 0) {

                if (inputLen - offSet > maxBlock) {
                    // Each doFinal encrypts one block into modulus-size output; e.g. 250 input
                    // bytes with a 1024-bit key become blocks of 117, 117 and 16 bytes, giving 384
                    // output bytes.
                    cache = cipher.doFinal(input, offSet, maxBlock);
                } else {
                    cache = cipher.doFinal(input, offSet, inputLen - offSet);
                }
                out.write(cache);
                offSet += maxBlock;
            }

            output = out.toByteArray();
        } catch (Exception e) {
            LogUtil2.logException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil2.logException(e);
                }
            }
        }
        return output;
    }
}
