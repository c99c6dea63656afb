// Stands in for the HMS SDK's HTTP client interface (status code returned; body written to a stream).
package com.huawei.hms.update.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HttpClient2 {
  int get(String url, OutputStream to) throws IOException, DownloadCanceledException;

  int post(String url, InputStream body, OutputStream to) throws IOException, DownloadCanceledException;

  int downloadRange(String url, OutputStream to, int start, int end) throws IOException, DownloadCanceledException;

  void cancel();

  void release();
}
