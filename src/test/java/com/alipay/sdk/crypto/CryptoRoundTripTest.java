/*
 * Round-trips a sample order string through the DES, triple DES, gzip and Base64 helpers, checking
 * that decoding restores the input and that a short key or bad Base64 gives null.
 */
package com.alipay.sdk.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CryptoRoundTripTest {
  private static final String TEXT = "out_trade_no=20261217&total_amount=9.90&subject=会员";

  @Test
  public void desRoundTripsThroughBase64() {
    // DES takes an eight-byte key, and this one has eight characters; the encrypted text must
    // differ from the input.
    String enc = DesUtils.encrypt(TEXT, "8bytekey");
    assertNotEquals(TEXT, enc);
    assertEquals(TEXT, DesUtils.decrypt(enc, "8bytekey"));
  }

  @Test
  public void tripleDesRoundTripsAndWrongKeyFails() {
    // Triple DES takes a 24-byte key, and this one has 24 characters.
    String key = "0123456789abcdefghijklmn";
    String enc = DesedeUtils.encryptToBase64(key, TEXT);
    assertEquals(TEXT, DesedeUtils.decryptFromBase64(key, enc));
    // A five-character key is too short, and decrypt answers with null instead of throwing.
    assertNull(DesedeUtils.decrypt("short", Base64.decode(enc)));
  }

  @Test
  public void gzipRoundTrips() throws Exception {
    // The text is repeated 20 times so the compressed form comes out smaller than the input
    // despite gzip's fixed header.
    byte[] raw = TEXT.repeat(20).getBytes(StandardCharsets.UTF_8);
    byte[] packed = GzipUtils.compress(raw);
    assertEquals(true, packed.length < raw.length);
    assertArrayEquals(raw, GzipUtils.decompress(packed));
  }

  @Test
  public void base64RejectsBadInput() {
    assertArrayEquals(new byte[] {1, 2, (byte) 0xff}, Base64.decode(Base64.encode(new byte[] {1, 2, (byte) 0xff})));
    // Characters outside the Base64 alphabet make decode return null.
    assertNull(Base64.decode("@@@"));
  }
}
