/*
 * A static holder of an application context that opens the named preferences file on every call.
 * init must run first; otherwise getString and putString throw NullPointerException because
 * context is null.
 */
package com.cysaro.host.utils.common;

import android.content.Context;

/** String preferences in named files; init must run first. */
public class SharedPreferencesUtils {
	private static Context context;

	/**
	 * Stores the application context when there is one, so an Activity passed in is not retained.
	 */
	public static void init(Context c) {
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	public static String getString(String file, String key, String defValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(String file, String key, String value) {
		// apply writes in the background, but a getString made right after already sees the new
		// value.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
