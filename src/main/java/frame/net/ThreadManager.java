package frame.net;

import frame.base.RetryThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Keeps the running request threads of each owner (activity, fragment, service) with their tags. */
public class ThreadManager {
	private static final Map<Object, List<Object[]>> threads = new WeakHashMap<Object, List<Object[]>>();

	/** Starts the thread and records it under the owner with its tag (may be null). */
	public static synchronized void startThread(Object owner, RetryThread thread, String tag) {
		List<Object[]> list = threads.get(owner);
		if (list == null) {
			list = new ArrayList<Object[]>();
			threads.put(owner, list);
		}
		for (Iterator<Object[]> it = list.iterator(); it.hasNext();) {
			if (!((RetryThread) it.next()[0]).isAlive()) {
				it.remove();
			}
		}
		list.add(new Object[] { thread, tag });
		thread.start();
	}

	/** Stops the owner's threads that are this thread or carry this tag. */
	public static synchronized void stopThread(Object owner, RetryThread thread, String tag) {
		List<Object[]> list = threads.get(owner);
		if (list == null) {
			return;
		}
		for (Iterator<Object[]> it = list.iterator(); it.hasNext();) {
			Object[] e = it.next();
			if ((thread != null && e[0] == thread) || (tag != null && tag.equals(e[1]))) {
				((RetryThread) e[0]).stopRun();
				it.remove();
			}
		}
	}

	/** Stops every thread of the owner and forgets the owner. */
	public static synchronized void clear(Object owner) {
		List<Object[]> list = threads.remove(owner);
		if (list != null) {
			for (Object[] e : list) {
				((RetryThread) e[0]).stopRun();
			}
		}
	}
}
