// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// its HTTPS socket factory for one host. The caller passes an empty key store, so certificates are
// checked against the platform's default trust (not the empty store).
package app.network;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
  public final String host;

  public TlsSocketFactory(KeyStore trustStore, String host) throws NoSuchAlgorithmException {
    super(SSLContext.getDefault().getSocketFactory());
    this.host = host;
  }
}
