/*
 * A single instance, set up once by init, links the app to the live plug-in: init configures
 * HostCommUtils and installs AppHostCallback, checkLivePlugin downloads and reinstalls the plug-in
 * on a background thread while pluginInstallState tracks progress, and every open method goes
 * through startPlugin, which does nothing unless the plug-in is installed. startGroupCallDialog
 * and openGroupCall share groupCallDialogTime so only the latest request opens the group-call
 * screen. The remaining methods report device and network details.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cysaro.host.utils.Config;
import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.UpdateInfoModelImpl;
import com.cysaro.host.utils.UserInfoData;
import com.cysaro.host.utils.mode.CommonParams;
import com.qihoo360.replugin.RePlugin;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.module.calling.data.PluginUpdateData;
import cn.pelderix.meetoftuhao.module.calling.model.GroupCallModel;
import cn.pelderix.meetoftuhao.module.calling.ui.GroupCallActivity;

import frame.cache.SpHelper;

import org.json.JSONObject;

import java.io.File;

/**
 * The host side of the "cysaro" live-video plug-in: starts HostCommUtils, keeps the plug-in's
 * install state and version, opens its screens (when it is installed) and reports device info.
 * Live users are the RongIM ids that start with "a".
 */
public class BaseManager {
	/**
	 * Name under which RePlugin installs the plug-in, also used as the package of every activity
	 * startPlugin opens.
	 */
	public static final String PLUGIN_NAME = "com.cysaro.plugin";
	/** False only for the production live host with its plain file. */
	public static boolean IS_SWITCH_HOST = false;

	/**
	 * Created eagerly, so getInstance never returns null, but context stays null until init runs.
	 */
	private static final BaseManager instance = new BaseManager();
	private Application context;
	/**
	 * Starts at 0 and moves through the values listed at setPluginInstallState.
	 */
	private int pluginInstallState;
	/**
	 * Starts true; openGroupCall does nothing while it is false.
	 */
	private boolean showGroupCallAty = true;
	private boolean getAnchorList;
	private Activity lastActivity;
	/**
	 * Time passed to the latest startGroupCallDialog; a delayed open carrying a different time is
	 * dropped.
	 */
	private long groupCallDialogTime;

	public static BaseManager getInstance() {
		return instance;
	}

	public void init(Application app) {
		context = app;
		HostCommUtils.getInstance().init(app, Constants.liveHost(), "1.0", "yuehui");
		HostCommUtils.getInstance().initServerInfo(Constants.liveHost(), "1.0", "yuehui"); // the setting wins over a stored srv_ip
		HostCommUtils.getInstance().setHostCallback(new AppHostCallback(app));
	}

	public Context getContext() {
		return context;
	}

	public Config getSpConfig() {
		return HostCommUtils.getInstance().getSpConfig();
	}

	// ------------------------------------------------------------------ plug-in

	public boolean checkPluginInstalled() {
		return RePlugin.isPluginInstalled(PLUGIN_NAME);
	}

	/** 0 none, 1 downloading, 2 installing, 3 installed. */
	public void setPluginInstallState(int state) {
		pluginInstallState = state;
	}

	public int getPluginInstallState() {
		return pluginInstallState;
	}

	public String getPluginVersion() {
		// Stored as a string with default 0 and updated only after a download and an install both
		// succeed.
		return SpHelper.getString("cysaro_plugin_version", "0");
	}

	public String getProductId() {
		// Fixed product id, also handed to the plug-in through AppHostCallback.getProductId.
		return "1014";
	}

	public String getHostVersionName(Context ctx) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Installs the plug-in from apkPath (a copy named fileName is kept); null when it failed. */
	public Object reinstallPlugin(Context ctx, String apkPath, String fileName) {
		// An installed copy is removed first, so between uninstall and install the plug-in counts
		// as not installed.
		if (checkPluginInstalled()) {
			RePlugin.uninstall(PLUGIN_NAME);
		}
		setPluginInstallState(2);
		Object info = RePlugin.install(new File(apkPath).getAbsolutePath());
		// A null install result resets the state to 0 rather than to its earlier value.
		setPluginInstallState(info != null ? 3 : 0);
		return info;
	}

	/** Asks the plug-in server whether a newer plug-in exists; a newer one is downloaded. */
	public void checkPluginNewVersion(final Context ctx) {
		checkLivePlugin(ctx);
	}

	public void checkLivePlugin(final Context ctx) {
		// Without a logged-in user no check is made.
		if (MyApplication.user == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HostCommUtils h = HostCommUtils.getInstance();
				// Joined from liveScheme, then ://, the server host, /api/, the server version and
				// /checkPluginVer, with host and version taken from HostCommUtils.
				String url = Constants.liveScheme() + "://" + h.getmServerHost() + "/api/" + h.getmServerVersion() + "/checkPluginVer";
				PluginUpdateData data = PluginUtil.checkPluginVer(ctx, url, getHostVersionName(ctx),
						getPluginVersion(), "1");
				// Versions are compared for inequality, not order, so any server version that
				// differs from the stored one, even an older one, triggers a download; a null
				// result or empty download URL does nothing.
				if (data != null && !TextUtils.isEmpty(data.purl) && !TextUtils.equals(data.pver, getPluginVersion())) {
					setPluginInstallState(1);
					try {
						if (PluginUtil.downloadCysaroPlugin(data.purl, null)
								&& reinstallPlugin(ctx, PluginUtil.getPluginPath(), "cysaro.apk") != null) {
							SpHelper.putString("cysaro_plugin_version", data.pver);
						}
					} finally {
						// A failed download leaves the state at 1, which is reset to 0; once
						// reinstallPlugin has run, the state has already moved on and is left
						// alone.
						if (getPluginInstallState() == 1) {
							setPluginInstallState(0);
						}
					}
				}
			}
		}).start();
	}

	/** Opens the plug-in's welcome screen (log in to it, optionally showing it). */
	public void openCysaroWelcome(Context ctx, boolean autoLogin, boolean show) {
		Bundle b = new Bundle();
		b.putBoolean("autoLogin", autoLogin);
		b.putBoolean("show", show);
		// The current host token travels with the autoLogin and show flags.
		b.putString("token", MyApplication.getToken());
		startPlugin(ctx, "com.cysaro.plugin.WelcomeActivity", b);
	}

	public void openUserInfoActivityEx(Activity activity, Bundle bundle) {
		startPlugin(activity, "com.cysaro.plugin.UserInfoActivity", bundle);
	}

	public void jump2OneToOneVideoActivity(Context ctx, String liveId, JSONObject info) {
		Bundle b = new Bundle();
		b.putString("liveId", liveId);
		b.putString("info", String.valueOf(info));
		startPlugin(ctx, "com.cysaro.plugin.OneToOneVideoActivity", b);
	}

	public void startVideoDatingActivity(Context ctx, Bundle bundle) {
		startPlugin(ctx, "com.cysaro.plugin.VideoDatingActivity", bundle);
	}

	private boolean startPlugin(Context ctx, String activity, Bundle extras) {
		// Returns false without a context or without the installed plug-in, so every open method
		// quietly does nothing before installation.
		if (ctx == null || !checkPluginInstalled()) {
			return false;
		}
		Intent intent = new Intent().setComponent(new ComponentName(PLUGIN_NAME, activity));
		if (extras != null) {
			intent.putExtras(extras);
		}
		// A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start a screen.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			ctx.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Sends the fields that changed between two copies of the plug-in profile to its server. */
	public void updateUserInfo(UserInfoData before, UserInfoData last) {
		// Nothing is sent without both copies or without a plug-in session.
		if (before == null || last == null || TextUtils.isEmpty(HostCommUtils.getInstance().getSession())) {
			return;
		}
		CommonParams params = new CommonParams();
		params.setUrl("spectator/mine/personalInfor/updatePersonalInfo.do");
		int changed = 0;
		if (!TextUtils.equals(before.getNickName(), last.getNickName())) {
			params.put("nickname", last.getNickName());
			changed++;
		}
		if (!TextUtils.equals(before.getSign(), last.getSign())) {
			params.put("sign", last.getSign());
			changed++;
		}
		if (before.getSex() != last.getSex()) {
			params.put("sex", last.getSex());
			changed++;
		}
		if (before.getAge() != last.getAge()) {
			params.put("age", last.getAge());
			changed++;
		}
		// Only changed fields are put, and no request is made when nothing changed; a new nickname
		// alone, for example, sends just nickname.
		if (changed > 0) {
			new UpdateInfoModelImpl().updateUserInfo(params);
		}
	}

	// ------------------------------------------------------------------ live users and calls

	public boolean isLiveUser(String userId) {
		// Case-sensitive prefix test; null is never a live user.
		return userId != null && userId.startsWith("a");
	}

	public boolean isShowGroupCallAty() {
		return showGroupCallAty;
	}

	public void setShowGroupCallAty(boolean show) {
		showGroupCallAty = show;
	}

	public boolean isGetAnchorList() {
		return getAnchorList;
	}

	public void setGetAnchorList(boolean get) {
		getAnchorList = get;
	}

	public void setLastActivity(Activity activity) {
		lastActivity = activity;
	}

	/** Fetches the anchors to greet and opens the group-call screen a moment after time (once the home screen is up). */
	public void startGroupCallDialog(long time) {
		groupCallDialogTime = time;
		new GroupCallModel().getGroupCallAnchors();
		// The anchor request starts at once, while the open is posted to the main looper 3000 ms
		// later and carries this call's time.
		new Handler(Looper.getMainLooper()).postDelayed(new BaseManagerLambda(time, this), 3000);
	}

	void openGroupCall(long time) {
		// A later call replaces groupCallDialogTime, so an earlier pending open sees a different
		// time and stops: with calls at 100 and then 200, only the open for 200 goes ahead.
		if (time != groupCallDialogTime || !showGroupCallAty || context == null) {
			return;
		}
		// Uses the last activity handed in while it is not finishing, otherwise
		// BaseActivity.curContext; with neither, nothing opens.
		Activity top = lastActivity != null && !lastActivity.isFinishing() ? lastActivity : BaseActivity.curContext;
		if (top != null) {
			GroupCallActivity.jump2Me(top);
		}
	}

	// ------------------------------------------------------------------ device info

	public int getStateBarHeight(Context ctx) {
		// Looks up the system status_bar_height dimension by name; id 0 means it was not found,
		// and 0 is returned.
		int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
	}

	public String getPhoneBrand() {
		return Build.BRAND;
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}

	public int getBuildLevel() {
		return Build.VERSION.SDK_INT;
	}

	public String getBuildVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getAbis() {
		// Comma-joined list of the ABIs the device supports.
		return TextUtils.join(",", Build.SUPPORTED_ABIS);
	}

	/** "wifi", "mobile", another network's type name, or "none". */
	public String getNetworkType(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
				: info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName().toLowerCase();
	}
}
