// Stands in for the HMS SDK's main-thread poster of a download status.
package com.huawei.hms.update.wizard;

class ProgressPoster implements Runnable {
  private final MainThreadProgressCallback owner;
  private final int status, received, total;

  ProgressPoster(MainThreadProgressCallback owner, int status, int received, int total) {
    this.owner = owner;
    this.status = status;
    this.received = received;
    this.total = total;
  }

  @Override
  public void run() {
    owner.callback.onDownloading(status, received, total);
  }
}
