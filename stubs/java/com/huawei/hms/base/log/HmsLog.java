// Stands in for the HMS SDK's logger under its base-package name (log/logException forms).
package com.huawei.hms.base.log;

public final class HmsLog {
  private HmsLog() {}

  public static void log(String tag, String msg) {
    com.huawei.hms.utils.log.HmsLog.i(tag, msg);
  }

  public static void logException(String tag, String msg, Throwable t) {
    com.huawei.hms.utils.log.HmsLog.e(tag, msg, t);
  }
}
