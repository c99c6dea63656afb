// Stands in for the HMS SDK's base of every API result: carries a Status.
package com.huawei.hms.support.api.client;

public abstract class Result {
  private Status status;

  public Status getStatus() {
    return status;
  }

  public void setStatus(Status status) {
    this.status = status;
  }
}
