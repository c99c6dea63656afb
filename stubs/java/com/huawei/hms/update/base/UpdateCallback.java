// Stands in for the HMS SDK's update listener: status/progress and the downloaded file.
package com.huawei.hms.update.base;

import java.io.File;

public interface UpdateCallback {
  void onProgress(int status, int received, int total);

  void onComplete(File file);
}
