package cn.pelderix.meetoftuhao;

import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test support, run by Robolectric before each test (named in META-INF/services): waits until no thread
 * is still running the app's code (request threads, the cache writer, timers' tasks, plug-in calls in OkHttp, the
 * server stand-in's handlers) that an earlier test started, so nothing they store lands in this test.
 * What they posted to the main looper is dropped when Robolectric then resets the loopers.
 */
public class SettleLeftoverWork implements TestEnvironmentLifecyclePlugin {
	private static final String[] APP = {"cn.pelderix.", "frame.", "com.cysaro.", "io.rong.", "io.agora.", "stubserver.", "com.squareup.okhttp.Call"};

	@Override
	public void onSetupApplicationState() {
		long start = System.currentTimeMillis();
		String first = null;
		// quiet twice in a row: a pool thread between two queued tasks looks idle for a moment
		for (int quiet = 0; quiet < 2;) {
			String busy = busy();
			first = first == null ? busy : first;
			quiet = busy == null ? quiet + 1 : 0;
			if (busy != null && System.currentTimeMillis() - start > 10000) {
				System.err.println("Left running by an earlier test: " + busy);
				return;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
		if (first != null && Boolean.getBoolean("settle.debug")) System.err.println("SETTLE waited " + (System.currentTimeMillis() - start) + " ms for " + first);
	}

	/** A thread (other than this one) now running the app's code, with the frame, or null. */
	private static String busy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : e.getValue()) {
				for (String p : APP) {
					if (e.getKey() != Thread.currentThread() && f.getClassName().startsWith(p)) {
						return e.getKey().getName() + " at " + f;
					}
				}
			}
		}
		return null;
	}
}
