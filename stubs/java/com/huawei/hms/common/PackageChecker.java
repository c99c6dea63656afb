// Stands in for the HMS SDK's installed-package check (asks the PackageManager).
package com.huawei.hms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageChecker {
  public enum InstallStatus { INSTALLED, NOT_INSTALLED }

  private final Context context;

  public PackageChecker(Context context) {
    this.context = context;
  }

  public InstallStatus getInstallStatus(String packageName) {
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return InstallStatus.INSTALLED;
    } catch (PackageManager.NameNotFoundException e) {
      return InstallStatus.NOT_INSTALLED;
    }
  }
}
