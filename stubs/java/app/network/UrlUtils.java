// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// URL helpers.
package app.network;

import java.net.URL;

public final class UrlUtils {
  private UrlUtils() {}

  /** Trims the url and gives it "http://" when it names no scheme. */
  public static String normalizeUrl(String url) {
    String u = url == null ? "" : url.trim();
    return u.contains("://") ? u : "http://" + u;
  }

  /** host[:port] of a url, or "" when it cannot be parsed. */
  public static String getOnlineHost(String url) {
    try {
      URL u = new URL(normalizeUrl(url));
      return u.getPort() == -1 ? u.getHost() : u.getHost() + ":" + u.getPort();
    } catch (Exception e) {
      return "";
    }
  }

  public static String describe(Throwable t) {
    return t.getClass().getSimpleName() + ": " + t.getMessage();
  }
}
