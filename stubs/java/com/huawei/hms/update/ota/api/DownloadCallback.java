// Stands in for the HMS SDK's download progress listener.
package com.huawei.hms.update.ota.api;

public interface DownloadCallback {
  void onDownloading(int status, int received, int total);
}
