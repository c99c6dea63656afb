// Stands in for the HMS SDK's stream helper.
package com.huawei.hms.utils;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
  private IoUtils() {}

  public static void closeQuietly(Closeable c) {
    if (c == null) return;
    try {
      c.close();
    } catch (IOException ignored) {
    }
  }
}
