// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// keep a connection alive for the server's "Keep-Alive: timeout=N" seconds, else 30 s.
package app.network;

import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HttpContext;

public class KeepAliveStrategy implements ConnectionKeepAliveStrategy {
  @Override
  public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
    BasicHeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator("Keep-Alive"));
    while (it.hasNext()) {
      HeaderElement e = it.nextElement();
      if ("timeout".equalsIgnoreCase(e.getName()) && e.getValue() != null) {
        try {
          return Long.parseLong(e.getValue()) * 1000;
        } catch (NumberFormatException ignored) {
        }
      }
    }
    return 30_000;
  }
}
