/*
 * Converts between bytes and standard Base64 text using the A–Z, a–z, 0–9, + and / alphabet with =
 * padding. encode packs each three bytes into four table characters and pads a one- or two-byte
 * tail. decode strips spaces, tabs, CR and LF in place and treats only the last quartet as
 * possibly padded. It returns null for a length not divisible by four or for characters outside
 * the alphabet. DECODE_TABLE is the inverse of ENCODE_TABLE and is built once in the static block.
 */
package com.alipay.sdk.crypto;

/**
 * Base64 utilities.
 *
 */
public final class Base64 {
    private static final char[] ENCODE_TABLE = new char[] { 'A', 'B', 'C', 'D',
            'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
            'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd',
            'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
            'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', '+', '/' };

    /**
     * Maps an ASCII code to its 6-bit value, or to -1 outside the alphabet; it has only 128
     * entries, so callers check c < 128 before indexing, as isBase64Char does.
     */
    private static final byte[] DECODE_TABLE = new byte[128];

    static {
        int i;
        // Every slot starts as -1, so anything not set below counts as invalid.
        for (i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }

        for (i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPadding(char c) {
        return c == '=';
    }

    private static boolean isBase64Char(char c) {
        return c < 128 && DECODE_TABLE[c] != -1;
    }

    /**
     * Base64 encode
     */
    public static String encode(byte[] in) {
        if (in == null) {
            return null;
        }

        int bits = in.length * 8;
        if (bits == 0) {
            return "";
        }

        int remain = bits % 24;
        int groups = bits / 24;
        // Four characters per full group plus one padded quartet for a tail; e.g. 4 input bytes
        // are 32 bits, one group with remain 8, so 8 characters.
        int expect = 4 * (remain == 0 ? groups : 1 + groups);
        char[] out = new char[expect];
        int i = 0;
        int j = 0;

        for (int g = 0; g < groups; g++) {
            byte b0 = in[j++];
            byte b1 = in[j++];
            byte b2 = in[j++];

            byte low4 = (byte) (b1 & (byte) 0xf);
            byte low2 = (byte) (b0 & 3);

            // Bytes are signed, so >> copies the sign bit; the XOR clears those copied bits,
            // keeping b0_ in 0..63, b1_ in 0..15 and b2_ in 0..3. E.g. for b0 = -1, b0 >> 2 is -1
            // and XOR 0xc0 gives 63.
            byte b0_ = ((b0 & (byte) 0x80) != 0) ? ((byte) ((b0 >> 2) ^ (byte) 0xc0))
                    : ((byte) (b0 >> 2));
            byte b1_ = ((b1 & (byte) 0x80) != 0) ? ((byte) ((b1 >> 4) ^ (byte) 0xf0))
                    : ((byte) (b1 >> 4));
            byte b2_ = ((b2 & (byte) 0x80) != 0) ? ((byte) ((b2 >> 6) ^ (byte) 0xfc))
                    : ((byte) (b2 >> 6));

            // E.g. "Man" is 0x4D 0x61 0x6E: 0x4D >> 2 = 19 gives T, 6 | 1<<4 = 22 gives W, 1<<2 |
            // 1 = 5 gives F, and 0x2E = 46 gives u, so TWFu.
            out[i++] = ENCODE_TABLE[b0_];
            out[i++] = ENCODE_TABLE[b1_ | (low2 << 4)];
            out[i++] = ENCODE_TABLE[(low4 << 2) | b2_];
            out[i++] = ENCODE_TABLE[b2 & (byte) 0x3f];
        }

        // A one-byte tail (remain 8) gives two characters plus ==, and a two-byte tail (remain 16)
        // gives three plus =.
        switch (remain) {
        case 8: {
            byte b0 = in[j];
            byte low2 = (byte) (b0 & 3);
            byte b0_ = ((b0 & (byte) 0x80) != 0) ? ((byte) ((b0 >> 2) ^ (byte) 0xc0))
                    : ((byte) (b0 >> 2));
            out[i++] = ENCODE_TABLE[b0_];
            out[i++] = ENCODE_TABLE[low2 << 4];
            out[i++] = '=';
            out[i++] = '=';
            break;
        }
        case 16: {
            byte b0 = in[j++];
            byte b1 = in[j++];
            byte low4 = (byte) (b1 & (byte) 0xf);
            byte low2 = (byte) (b0 & 3);
            byte b0_ = ((b0 & (byte) 0x80) != 0) ? ((byte) ((b0 >> 2) ^ (byte) 0xc0))
                    : ((byte) (b0 >> 2));
            byte b1_ = ((b1 & (byte) 0x80) != 0) ? ((byte) ((b1 >> 4) ^ (byte) 0xf0))
                    : ((byte) (b1 >> 4));
            out[i++] = ENCODE_TABLE[b0_];
            out[i++] = ENCODE_TABLE[b1_ | (low2 << 4)];
            out[i++] = ENCODE_TABLE[(low4 << 2)];
            out[i++] = '=';
            break;
        }
        default:
            break;
        }

        return new String(out);
    }

    /**
     * Base64 decode
     */
    public static byte[] decode(String base64) {
        if (base64 == null) {
            return null;
        }

        char[] chars = base64.toCharArray();
        // length also compacts chars in place, so only the first len entries are meaningful from
        // here on.
        int len = Base64.length(chars);
        if (len % 4 != 0) {//无效字符串
            return null;
        }
        int meals = len / 4;
        if (meals == 0) {
            return new byte[0];
        }

        int i = 0;
        int p = 0;
        byte[] out = new byte[meals * 3];

        // Every quartet but the last must be four alphabet characters, so an = earlier than the
        // final quartet returns null.
        for (int m = 0; m < meals - 1; m++) {
            char c0 = chars[p++];
            char c1 = chars[p++];
            char c2 = chars[p++];
            char c3 = chars[p++];

            if (!isBase64Char(c0) || !isBase64Char(c1) || !isBase64Char(c2)
                    || !isBase64Char(c3)) {
                return null;// 无效字符
            }

            byte b0 = DECODE_TABLE[c0];
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];

            // Decoded values are 0..63, so these shifts see no sign bits; the cast drops bits
            // above the low eight.
            out[i++] = (byte) ((b0 << 2) | (b1 >> 4));
            out[i++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            out[i++] = (byte) ((b2 << 6) | b3);
        }

        char c0 = chars[p++];
        char c1 = chars[p++];

        if (!isBase64Char(c0) || !isBase64Char(c1)) {
            return null;// 无效字符串
        }

        byte b0 = DECODE_TABLE[c0];
        byte b1 = DECODE_TABLE[c1];
        char c2 = chars[p++];
        char c3 = chars[p++];

        if (isBase64Char(c2) && isBase64Char(c3)) {
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            out[i++] = (byte) ((b0 << 2) | (b1 >> 4));
            out[i++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            out[i++] = (byte) ((b2 << 6) | b3);
            return out;
        } else if (isPadding(c2) && isPadding(c3)) {
            // With ==, only b0 and the top two bits of b1 carry data. E.g. TQ== gives b0 = 19 and
            // b1 = 16, so the single byte is 76 | 1 = 77.
            if ((b1 & 0xf) != 0) {
                return null;// 后4位须为零
            }
            byte[] tmp = new byte[i + 1];
            System.arraycopy(out, 0, tmp, 0, i);
            tmp[i++] = (byte) ((b0 << 2) | (b1 >> 4));
            return tmp;
        } else if (!isPadding(c2) && isPadding(c3)) {
            byte b2 = DECODE_TABLE[c2];
            // With one =, the low two bits of b2 are unused and must be zero; two bytes are
            // emitted.
            if ((b2 & 3) != 0) {
                return null;// 后2位须为零
            }

            byte[] tmp = new byte[i + 2];
            System.arraycopy(out, 0, tmp, 0, i);
            tmp[i++] = (byte) ((b0 << 2) | (b1 >> 4));
            tmp[i++] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
            return tmp;
        } else {
            // An = followed by a data character, or any character outside the alphabet, lands
            // here.
            return null;
        }
    }

    /**
     * Returns 0 for null; otherwise moves the non-whitespace characters to the front in order and
     * returns their count.
     */
    private static int length(char[] chars) {
        if (chars == null) {
            return 0;
        }

        int count = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            if (!isWhitespace(chars[i])) {
                chars[count++] = chars[i];
            }
        }
        return count;
    }

}
