// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// the record of one attempt that is reported.
package app.network;

public class RequestLog {
  public String domain, url, redirectUrl, errorMsg = "", errorType, requestId, contentType, source;
  public int queueMs, selectMs, prepareMs, connectMs, readMs, bytesRead, totalMs, costMs, bodyLength;
  public int accessType, maxRetries, retryIndex, resultCode, okFlag = -1;
  public boolean hostHeaderSet, useHttps, fallback, redirected, success;
  public HostAddress accessAddress;

  @Override
  public String toString() {
    return requestId + " " + url + " code=" + resultCode + " total=" + totalMs + "ms" + (errorType == null ? "" : " " + errorType + ": " + errorMsg);
  }
}
