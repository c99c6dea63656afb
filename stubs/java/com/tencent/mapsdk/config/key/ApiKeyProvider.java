// Stands in for the Tencent map SDK's key lookup: the "TencentMapSDK" meta-data of the app's manifest.
package com.tencent.mapsdk.config.key;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ApiKeyProvider {
  private ApiKeyProvider() {}

  public static String getApiKey(Context context) {
    try {
      ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      return ai.metaData == null ? "" : String.valueOf(ai.metaData.get("TencentMapSDK"));
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }
}
