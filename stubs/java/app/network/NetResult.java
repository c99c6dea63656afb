// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// the outcome of RequestExecutor.send (code 0 = body read).
package app.network;

public interface NetResult {
  int getCode();

  byte[] getBody();
}
