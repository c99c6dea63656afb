// Stands in for the HMS SDK's logger: writes to logcat.
package com.huawei.hms.utils.log;

import android.util.Log;

public class HmsLog {
  protected HmsLog() {}

  public static void i(String tag, String msg) { Log.i(tag, msg); }

  public static void i(String tag, String msg, Throwable t) { Log.i(tag, msg, t); }

  public static void w(String tag, String msg) { Log.w(tag, msg); }

  public static void e(String tag, String msg) { Log.e(tag, msg); }

  public static void e(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
}
