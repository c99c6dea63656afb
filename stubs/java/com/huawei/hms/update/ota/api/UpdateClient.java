// Stands in for the HMS SDK's update client interface.
package com.huawei.hms.update.ota.api;

import java.io.File;

public interface UpdateClient {
  void cancel();

  void checkUpdate(CheckCallback callback);

  void download(UpdateInfo2 info, File localFile, DownloadCallback callback);
}
