// Stands in for part of the Tencent "Halley" HTTP access SDK that app.network.RequestExecutor uses:
// an in-process event bus.
package app.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventCenter {
  private static final EventCenter INSTANCE = new EventCenter();
  private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

  public static EventCenter getInstance() {
    return INSTANCE;
  }

  public void register(Consumer<Object> listener) {
    listeners.add(listener);
  }

  public void post(Object event) {
    for (Consumer<Object> l : listeners) l.accept(event);
  }
}
