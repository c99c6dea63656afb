package cn.pelderix.meetoftuhao.module.base.view.floatview.manager;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import frame.cache.SpHelper;

/**
 * The app-wide floating window (MyApplication): shows the unread message count, refreshed when the
 * count changes, and is taken off the screen when the app closes.
 */
public class FloatWindowUtil {

	/** The floating window on screen, or null. */
	public static View mGlobalFloatWindow;

	/** Shows the current unread count (SpHelper "unreadCount") in the window's text. */
	public static void refreshFloatWindow(View window) {
		if (window instanceof TextView) {
			int n = SpHelper.getInt("unreadCount", 0);
			((TextView) window).setText(n > 99 ? "99+" : String.valueOf(n));
			window.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** Removes the window from the screen. */
	public static void removeFloatWindow(View window) {
		if (window != null && window.isAttachedToWindow()) {
			((WindowManager) window.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(window);
		}
	}
}
