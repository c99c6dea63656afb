// Stand-in for 360 RePlugin's host API: no plug-in is installed in this host and none can be: installs
// and preloads fail plainly, lookups find nothing, and the host's Application hooks do nothing.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.qihoo360.replugin.model.PluginInfo;

public class RePlugin {
    public static class App {
        public static void attachBaseContext(Application app) {}
        public static void onCreate() {}
        public static void onConfigurationChanged(Configuration config) {}
        public static void onTrimMemory(int level) {}
    }

    public static boolean isPluginInstalled(String pluginName) { return false; }

    /** Always fails (null): this host cannot load plug-in APKs. */
    public static PluginInfo install(String path) {
        Log.w("RePlugin", "plug-in install not supported: " + path);
        return null;
    }

    public static boolean preload(PluginInfo info) { return false; }

    public static boolean uninstall(String pluginName) { return false; }

    public static PluginInfo getPluginInfo(String pluginName) { return null; }
}
