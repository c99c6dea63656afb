package app.event;

import io.rong.imlib.model.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each received IM message (and how many are still to come) to the registered listeners. */
public class MessageDispatcher {

	public interface OnMessageListener {
		void onMessage(Message message, int left);
	}

	private static final MessageDispatcher instance = new MessageDispatcher();
	private final CopyOnWriteArrayList<OnMessageListener> listeners = new CopyOnWriteArrayList<OnMessageListener>();

	public static MessageDispatcher getInstance() {
		return instance;
	}

	public void register(OnMessageListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void dispatch(Message message, int left) {
		for (OnMessageListener l : listeners) {
			l.onMessage(message, left);
		}
	}
}
