// Stand-in for RongCloud's RLog (IMLib logging): writes to android.util.Log.
package io.rong.common;

import android.util.Log;

public class RLog {
    public static int e(String tag, String msg) { return Log.e(tag, msg); }
    public static int d(String tag, String msg) { return Log.d(tag, msg); }
}
