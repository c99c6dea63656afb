// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// the addresses to try for a request. With no scheduling server, they are the request's own host,
// once per port it names.
package app.network;

import java.util.ArrayList;
import java.util.List;

public class HostSelector {
  public final List<HostAddress> hosts = new ArrayList<>();
  public final String domain;
  public final int selectMs;

  public HostSelector(RequestConfig config) {
    long t = System.currentTimeMillis();
    domain = config.host;
    int[] ports = config.ports == null || config.ports.length == 0 ? new int[] {-1} : config.ports;
    for (int p : ports) hosts.add(new HostAddress(config.host, p));
    selectMs = (int) (System.currentTimeMillis() - t);
  }
}
