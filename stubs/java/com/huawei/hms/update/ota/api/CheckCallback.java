// Stands in for the HMS SDK's update-check listener.
package com.huawei.hms.update.ota.api;

public interface CheckCallback {
  void onCheckResult(int status, UpdateInfo2 info);
}
