/*
 * Thin wrappers over android.util.Log at five levels, each forwarding tag and message only while
 * the private static DEBUG flag is true; it starts true and nothing here changes it.
 */
package cn.pelderix.meetoftuhao.utils;

import android.util.Log;

public class LogUtil {
    private static boolean DEBUG = true;

    public static void v(String TAG, String msg) {
        if (DEBUG) Log.v(TAG, msg);
    }

    public static void d(String TAG, String msg) {
        if (DEBUG) Log.d(TAG, msg);
    }

    public static void i(String TAG, String msg) {
        if (DEBUG) Log.i(TAG, msg);
    }

    public static void w(String TAG, String msg) {
        if (DEBUG) Log.w(TAG, msg);
    }

    public static void e(String TAG, String msg) {
        if (DEBUG) Log.e(TAG, msg);
    }
}
