package com.cysaro.host.utils.common;

import android.util.Log;

/**
 * 功能描述：输出调试信息工具类
 */
public class LogUtil {
    /**
     * 功能描述：在LOG窗口显示错误信息
     *
     * @param msg 错误信息
     */
    public static void e(String TAG, String msg) {
        Log.e(TAG, CheckUtils.stringIsEmpty(msg) ? "" : msg);

    }

    /**
     * 功能描述：在LOG窗口显示调试信息
     *
     * @param msg 调试信息
     */
    public static void d(String TAG, String msg) {
        Log.d(TAG, CheckUtils.stringIsEmpty(msg) ? "" : msg);
    }

    /**
     * 功能描述：在LOG窗口显示警告信息
     *
     * @param msg 警告信息
     */
    public static void w(String TAG, String msg) {
        Log.w(TAG, CheckUtils.stringIsEmpty(msg) ? "" : msg);
    }

    /**
     * 功能描述：在LOG窗口显示调试信息
     *
     * @param msg 调试信息
     */
    public static void i(String TAG, String msg) {
        Log.i(TAG, CheckUtils.stringIsEmpty(msg) ? "" : msg);
     }
}
