/*
 * Groups static entry points for the BBLive feature, but each method has an empty body or returns
 * a constant. isOpenBBLive and useBBLivePlugin report false for every input, and showWifiTv
 * returns an empty string. The init, load, push, download and install calls change no state.
 */
package cn.pelderix.meetoftuhao.module.base.utils;

import android.content.Context;
import android.support.v4.app.FragmentManager;

public class BBLiveUtil {

    public static boolean isOpenBBLive() {
        return false;
    }

    public static boolean useBBLivePlugin(int type) {
        return false;
    }

    public static void killBaoBaoSdkPluginProcess() {
    }

    public static String showWifiTv(Context context) {
        return "";
    }

    public static void loadBBLiveFragment(FragmentManager mFragmentManager) {
    }

    public static void setBBLiveUserInfo() {
    }

    public static void handleBBLiveDealPush(Context c, String jump_json) {
    }

    public static void initBBLiveSdk(Context applicationContext) {
    }

    public static void initBBLiveSdkOnCreate(Context baseContext) {
    }

    public static void attachBaseContext(Context base) {
    }

    /**
     * The listener passed here is never invoked, so no success, failure or progress event follows
     * this call.
     */
    public static void downloadBBLivePlugin(Context context, BBLiveListener listener) {
    }

    public static void handlerBBLiveInstallResult(boolean success) {
    }
}
