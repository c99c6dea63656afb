// Stands in for the HMS SDK's "download cancelled" signal.
package com.huawei.hms.update.http;

public class DownloadCanceledException extends Exception {
  public DownloadCanceledException(String message) {
    super(message);
  }
}
