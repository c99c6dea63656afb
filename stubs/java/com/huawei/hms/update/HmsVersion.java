// Stands in for the HMS SDK's version of the HMS Core app it requires.
package com.huawei.hms.update;

public final class HmsVersion {
  public static final int versionCode = 20503300;

  private HmsVersion() {}
}
