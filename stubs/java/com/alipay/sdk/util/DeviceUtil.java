// Stands in for the Alipay SDK's device helper: the user-agent suffix its web cashier appends.
package com.alipay.sdk.util;

import android.content.Context;
import android.os.Build;

public final class DeviceUtil {
  private DeviceUtil() {}

  public static String getUserAgentSuffix(Context context) {
    return " (" + Build.MODEL + "; Android " + Build.VERSION.RELEASE + "; " + context.getPackageName() + ")";
  }
}
