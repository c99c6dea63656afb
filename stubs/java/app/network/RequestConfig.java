// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// the request's target, body, headers and retry policy.
package app.network;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request settings; each key is "req" plus a shared counter (req1, req2, ...), and report keeps
 * only the latest log.
 */
public class RequestConfig implements Request {
  private static final AtomicInteger counter = new AtomicInteger();
  public final String host;
  public final int[] ports;
  public final String key = "req" + counter.incrementAndGet();
  public final Map<String, String> headers = new HashMap<>();
  public String path;
  public byte[] body;
  public boolean useHttps;
  public boolean reporting = true;
  public boolean followRedirects = true;
  public boolean readBody = true;
  public int bufferSize = 64 * 1024;
  public int maxRetries = 2;
  public long windowMs = 30_000;
  public long startTime;
  public int accessType;
  public String source = "";
  public RequestLog lastLog;

  public RequestConfig(String host, int[] ports) {
    this.host = host;
    this.ports = ports;
  }

  public void setHeader(String name, String value) {
    headers.put(name, value);
  }

  public void report(RequestLog log) {
    lastLog = log;
  }

  @Override
  public String getKey() {
    return key;
  }
}
