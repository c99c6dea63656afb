/*
 * Host-side RePlugin callbacks: when an activity's plugin is missing, they log and then return
 * whatever the library's default handling returns.
 */
package frame.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.pelderix.meetoftuhao.BuildConfig;

import com.qihoo360.replugin.RePluginCallbacks;

class HostCallbacks extends RePluginCallbacks {

	final FrameApplication application;

	HostCallbacks(FrameApplication application,Context context) {
		super(context);
		this.application = application;
	}

	@Override
	public boolean onPluginNotExistsForActivity(Context context, String plugin, Intent i, int process) {
		// Plugin name and intent are logged only in debug builds; the next log line runs in every
		// build.
		if (BuildConfig.DEBUG) {
			Log.d("HostCallbacks", "onPluginNotExistsForActivity: Start download... p=" + plugin + "; i=" + i);
		}

		Log.d("PluginLog","没有发现插件哦");

		boolean ret = super.onPluginNotExistsForActivity(context, plugin, i, process);

		return ret;
	}
}
