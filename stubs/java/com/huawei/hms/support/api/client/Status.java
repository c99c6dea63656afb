// Stands in for the HMS SDK's call status (0 = success).
package com.huawei.hms.support.api.client;

public class Status {
  public static final Status SUCCESS = new Status(0);
  private final int statusCode;

  public Status(int statusCode) {
    this.statusCode = statusCode;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public boolean isSuccess() {
    return statusCode == 0;
  }
}
