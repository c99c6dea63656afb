// Stands in for the HMS SDK's HTTP client: HttpURLConnection, copies the body while not cancelled.
package com.huawei.hms.update.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader implements HttpClient2 {
  private volatile boolean cancelled;
  private HttpURLConnection connection;

  private HttpURLConnection open(String url) throws IOException {
    if (connection != null) connection.disconnect();
    connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setConnectTimeout(30_000);
    connection.setReadTimeout(30_000);
    return connection;
  }

  private int copyBody(HttpURLConnection c, OutputStream to) throws IOException, DownloadCanceledException {
    int code = c.getResponseCode();
    if (code / 100 != 2) return code;
    try (InputStream in = c.getInputStream()) {
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) {
        if (cancelled) throw new DownloadCanceledException("cancelled");
        to.write(buf, 0, n);
      }
    }
    return code;
  }

  @Override
  public int get(String url, OutputStream to) throws IOException, DownloadCanceledException {
    return copyBody(open(url), to);
  }

  @Override
  public int post(String url, InputStream body, OutputStream to) throws IOException, DownloadCanceledException {
    HttpURLConnection c = open(url);
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
    try (OutputStream out = c.getOutputStream()) {
      byte[] buf = new byte[8192];
      for (int n; (n = body.read(buf)) > 0; ) out.write(buf, 0, n);
    }
    return copyBody(c, to);
  }

  @Override
  public int downloadRange(String url, OutputStream to, int start, int end) throws IOException, DownloadCanceledException {
    HttpURLConnection c = open(url);
    c.setRequestProperty("Range", "bytes=" + start + "-" + (end - 1));
    return copyBody(c, to);
  }

  @Override
  public void cancel() {
    cancelled = true;
  }

  @Override
  public void release() { // ends one request; a cancel applies to the request under way
    if (connection != null) connection.disconnect();
    connection = null;
    cancelled = false;
  }
}
