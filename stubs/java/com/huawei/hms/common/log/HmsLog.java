// Stands in for the HMS SDK's logger under its common-package name (the same logger).
package com.huawei.hms.common.log;

public class HmsLog extends com.huawei.hms.utils.log.HmsLog {
  private HmsLog() {}
}
