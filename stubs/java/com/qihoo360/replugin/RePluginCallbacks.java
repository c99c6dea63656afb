// Stand-in for 360 RePlugin's RePluginCallbacks: the host's answers to plug-in events; a missing
// plug-in's activity is not handled.
package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;

public class RePluginCallbacks {
    protected final Context mContext;

    public RePluginCallbacks(Context context) { mContext = context; }

    public boolean onPluginNotExistsForActivity(Context context, String plugin, Intent intent, int process) { return false; }
}
