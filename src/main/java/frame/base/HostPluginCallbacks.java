/*
 * RePlugin event callback for the host that logs failed plugin installs, successful installs and
 * finished plugin activity starts, then passes each event on to the superclass handler. Failure
 * details are logged only in debug builds, while the short messages under the "morse" tag are
 * logged in every build.
 */
package frame.base;

import android.content.Context;
import android.util.Log;

import cn.pelderix.meetoftuhao.BuildConfig;

import com.qihoo360.replugin.RePluginEventCallbacks;
import com.qihoo360.replugin.model.PluginInfo;

/**
 * 插件框架的事件回调
 * <p>
 * 记录插件安装和启动的日志
 */
class HostPluginCallbacks extends RePluginEventCallbacks {
	final FrameApplication application;

	public HostPluginCallbacks(FrameApplication application, Context context) {
		super(context);
		this.application = application;
	}

	@Override
	public void onInstallPluginFailed(String path, InstallResult r) {
		if (BuildConfig.DEBUG)
			Log.d("HostEventCallbacks", "onInstallPluginFailed: Failed! path=" + path + "; r=" + r);
		Log.d("morse", "安装插件失败了，好伤心");
		super.onInstallPluginFailed(path, r);
	}

	@Override
	public void onInstallPluginSucceed(PluginInfo info) {
		// A null info still logs a message instead of throwing.
		Log.d("morse", "恭喜你，插件安装成功：" + (null != info ? info.toString() : "没有获取到插件信息，是不是安装出错了呢"));
		super.onInstallPluginSucceed(info);
	}

	@Override
	public void onStartActivityCompleted(String plugin, String activity, boolean result) {
		Log.d("morse", "插件安装完成");
		super.onStartActivityCompleted(plugin, activity, result);
	}

}
