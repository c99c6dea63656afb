package app.event;

import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Message;

/**
 * Hands each IM message the app receives (and each signalling message, with left = -110) on to the
 * listeners registered with it, such as a live-video plug-in's screens.
 */
public class MessageDispatcher {

	public interface Listener {
		void onMessage(Message message, int left);
	}

	private static final MessageDispatcher INSTANCE = new MessageDispatcher();
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

	public static MessageDispatcher getInstance() {
		return INSTANCE;
	}

	public void addListener(Listener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public void dispatch(Message message, int left) {
		for (Listener listener : listeners) {
			listener.onMessage(message, left);
		}
	}
}
