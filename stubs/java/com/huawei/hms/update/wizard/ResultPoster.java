// Stands in for the HMS SDK's main-thread poster of a check result.
package com.huawei.hms.update.wizard;

import com.huawei.hms.update.ota.api.UpdateInfo2;

class ResultPoster implements Runnable {
  private final MainThreadResultCallback owner;
  private final int status;
  private final UpdateInfo2 info;

  ResultPoster(MainThreadResultCallback owner, int status, UpdateInfo2 info) {
    this.owner = owner;
    this.status = status;
    this.info = info;
  }

  @Override
  public void run() {
    owner.callback.onCheckResult(status, info);
  }
}
