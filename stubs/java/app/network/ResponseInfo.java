// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// one attempt's result (code, timings, body, raw response).
package app.network;

import org.apache.http.HttpResponse;

public class ResponseInfo implements NetResult {
  public int code;
  public int connectMs, readMs, totalMs;
  public byte[] body;
  public HttpResponse response;

  @Override
  public int getCode() {
    return code;
  }

  @Override
  public byte[] getBody() {
    return body;
  }
}
