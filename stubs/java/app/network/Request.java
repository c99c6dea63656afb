// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// a request handed to RequestExecutor.send.
package app.network;

public interface Request {
  String getKey();
}
