// Stands in for the HMS SDK's argument and thread checks.
package com.huawei.hms.common;

import android.os.Looper;

public class Preconditions {
  protected Preconditions() {}

  public static <T> T checkNotNull(T value, Object message) {
    if (value == null) throw new NullPointerException(String.valueOf(message));
    return value;
  }

  public static void checkMainThread(String message) {
    if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException(message);
  }
}
