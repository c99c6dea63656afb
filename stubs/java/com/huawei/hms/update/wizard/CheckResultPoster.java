// Stands in for the HMS SDK's worker-thread task that runs an update check, answering on the main thread.
package com.huawei.hms.update.wizard;

import com.huawei.hms.update.ota.api.CheckCallback;

class CheckResultPoster implements Runnable {
  private final ThreadedUpdate owner;
  private final CheckCallback callback;

  CheckResultPoster(ThreadedUpdate owner, CheckCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    owner.update.checkUpdate(ThreadedUpdate.wrapResultCallback(callback));
  }
}
