// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// the event that carries a RequestLog to EventCenter listeners.
package app.network;

public class LogEvent {
  public final RequestLog log;

  public LogEvent(RequestLog log) {
    this.log = log;
  }
}
