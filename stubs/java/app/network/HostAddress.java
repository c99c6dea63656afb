// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// one address to try (port -1 = the scheme's default).
package app.network;

public class HostAddress {
  public final String host;
  public final int port;

  public HostAddress(String host, int port) {
    this.host = host;
    this.port = port;
  }

  @Override
  public String toString() {
    return port == -1 ? host : host + ":" + port;
  }
}
