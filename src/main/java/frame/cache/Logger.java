/*
 * A thin gate over android.util.Log and System.out: every method writes only while enabled is
 * true, and enabled starts as BuildConfig.DEBUG.
 */
package frame.cache;

import cn.pelderix.meetoftuhao.BuildConfig;

public class Logger {
	
	/**
	 * Public and non-final, so other code can switch logging on or off at runtime.
	 */
	public static boolean enabled = BuildConfig.DEBUG;
	
	public static void error(final String tag, final String msg) {
		if (enabled) {
			android.util.Log.e(tag, msg);
		}
	}
	
	public static void debug(final String tag, final String msg) {
		if (enabled) {
			android.util.Log.d(tag, msg);
		}
	}
	
	public static void info(final String tag, final String msg) {
		if (enabled) {
			android.util.Log.i(tag, msg);
		}
	}
	
	public static void verbose(final String tag, final String msg) {
		if (enabled) {
			android.util.Log.v(tag, msg);
		}
	}
	
	public static void print(final String text) {
		if (enabled) {
			System.out.println(text);
		}
	}
}
