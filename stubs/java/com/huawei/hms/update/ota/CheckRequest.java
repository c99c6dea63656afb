// Stands in for the HMS SDK's update-check request body: which HMS package and version this device has.
package com.huawei.hms.update.ota;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.huawei.hms.update.UpdateConstants;

import org.json.JSONException;
import org.json.JSONObject;

class CheckRequest {
  private final Context context;

  CheckRequest(Context context) {
    this.context = context;
  }

  JSONObject buildRequest() {
    JSONObject o = new JSONObject();
    try {
      o.put("packageName", UpdateConstants.HMS_PACKAGE_NAME);
      int installed = 0;
      try {
        PackageInfo pi = context.getPackageManager().getPackageInfo(UpdateConstants.HMS_PACKAGE_NAME, 0);
        installed = pi.versionCode;
      } catch (Exception ignored) {
      }
      o.put("versionCode", installed);
      o.put("deviceType", Build.MODEL);
      o.put("sdkVersion", Build.VERSION.SDK_INT);
    } catch (JSONException ignored) {
    }
    return o;
  }
}
