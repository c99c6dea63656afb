// Stands in for the HMS SDK's hex encoder (upper or lower case digits).
package com.huawei.hms.utils;

public final class HexUtils {
  private HexUtils() {}

  public static String toHexString(byte[] data, boolean upperCase) {
    if (data == null) return "";
    String digits = upperCase ? "0123456789ABCDEF" : "0123456789abcdef";
    StringBuilder sb = new StringBuilder(data.length * 2);
    for (byte b : data) sb.append(digits.charAt((b >> 4) & 15)).append(digits.charAt(b & 15));
    return sb.toString();
  }
}
