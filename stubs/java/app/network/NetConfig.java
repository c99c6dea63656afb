// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// network-quality hints and client set-up. No network classifier runs here, so conditions are
// "unknown" (default timeouts); the JVM's http.proxyHost/http.proxyPort setting is applied.
package app.network;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public final class NetConfig {
  public static boolean sendOnlineHost = false;

  private NetConfig() {}

  public static void configureClient(DefaultHttpClient client) {
    String host = System.getProperty("http.proxyHost");
    if (client == null || host == null || host.isEmpty()) return;
    int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
    client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
  }

  public static boolean isFastNetwork() { return false; }

  public static boolean isMediumNetwork() { return false; }

  public static boolean isSlowNetwork() { return false; }

  public static boolean shouldClassifyError() { return true; }
}
