// Stands in for the HMS SDK's update constants.
package com.huawei.hms.update;

public final class UpdateConstants {
  public static final String UPDATE_FILE = "hms/HwMobileService.apk";
  public static final String HMS_PACKAGE_NAME = "com.huawei.hwid";

  private UpdateConstants() {}
}
