// Stands in for the HMS SDK's update file provider: the download target under the app's external
// files directory (null when there is none).
package com.huawei.hms.update.provider;

import android.content.Context;

import java.io.File;

public final class UpdateProvider {
  private UpdateProvider() {}

  public static File getLocalFile(Context context, String name) {
    File dir = context.getExternalFilesDir(null);
    return dir == null ? null : new File(dir, name);
  }
}
