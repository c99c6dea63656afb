// Stands in for the HMS SDK's log worker-thread listener.
package com.huawei.hms.support.log.worker;

public interface LoopListener {
  void onThreadFinished(LoopThread thread);
}
