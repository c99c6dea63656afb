// Stands in for the Alipay SDK's internal logger: writes to logcat.
package com.alipay.sdk.util;

import android.util.Log;

public final class LogUtil2 {
  private LogUtil2() {}

  public static void logException(Throwable t) {
    Log.w("msp", t);
  }

  public static void logException(String tag, Throwable t) {
    Log.w(tag, t);
  }

  public static void printException(Throwable t) {
    Log.w("msp", t);
  }
}
