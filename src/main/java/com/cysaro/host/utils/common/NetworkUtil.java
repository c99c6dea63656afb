/*
 * Asks ConnectivityManager, always through the application context, about the currently active
 * network and reports whether it is connected, Wi-Fi or mobile. Each call reads fresh state, and
 * nothing is cached. Only the connectivity check is synchronized, on the class.
 */
package com.cysaro.host.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 功能描述： 用来检测网络连接状态的工具类
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * 功能描述：判断是否联网
     *
     * @param context Context对象
     * @return ture:联网，false:没有联网
     */
    public synchronized static boolean isNetworkAvaliable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        // With no active network the device counts as offline; otherwise the network must be both
        // available and connected.
        return null != ni && ni.isAvailable() && ni.isConnected();

    }

    /**
     * 功能描述：判断当前是否为wifi
     *
     * @param context Context对象
     * @return ture:是Wifi,false:非Wifi
     */
    public static boolean isWiFiEnabled(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Checks only the transport type of the active network, not whether that network is
        // currently connected.
        return null != networkInfo
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 功能描述：判断当前是否为3G网络
     *
     * @param context Context对象
     * @return ture:是3G网络,false:非3G网络
     */
    public static boolean is3GEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Any network of TYPE_MOBILE counts here, whatever its generation.
        return null != networkInfo
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
