// Stands in for the HMS SDK's digest helper: SHA-256 of bytes or of a file (null when unreadable).
package com.huawei.hms.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
  private HashUtils() {}

  public static byte[] digest(byte[] data) {
    try {
      return MessageDigest.getInstance("SHA-256").digest(data);
    } catch (NoSuchAlgorithmException e) {
      return null;
    }
  }

  public static byte[] digest(File file) {
    try (InputStream in = new FileInputStream(file)) {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
      return md.digest();
    } catch (IOException | NoSuchAlgorithmException e) {
      return null;
    }
  }
}
