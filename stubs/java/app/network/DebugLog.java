// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// its debug log switch; the messages are built by the caller and not passed, so nothing is written.
package app.network;

public final class DebugLog {
  private DebugLog() {}

  public static void debug() {}

  public static void info() {}

  public static void error() {}
}
