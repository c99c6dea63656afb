// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// a request that cannot be built.
package app.network;

public class RequestException extends Exception {
  public RequestException(String message) {
    super(message);
  }
}
