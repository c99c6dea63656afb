/*
 * Acts as the app's process-wide Application object and the holder of state that the whole app
 * shares. On startup it restores the saved user and operations config, builds device info and
 * date-type icon tables, and starts the plugin, analytics and activation components in the main
 * process. In the main process and the push process it initialises the RongIM client. When a saved
 * user exists, it calls concet, which registers the chat listeners and message types and calls
 * rongConcet to connect. Most state sits in public static fields and getters that other classes
 * read and write directly. Balance setters change user and then persist it through save, and the
 * close helpers finish the tracked activities and end the process.
 */
package cn.pelderix.meetoftuhao.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.BuildConfig;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AcceptPeople;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.RedPointNews;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.bean.UserSaveData;
import cn.pelderix.meetoftuhao.bean.VideoCallEndMessage;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.db.UserInfoTable;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.base.http.HostCommonParams;
import cn.pelderix.meetoftuhao.module.base.utils.BBLiveUtil;
import cn.pelderix.meetoftuhao.module.base.view.floatview.manager.FloatWindowUtil;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.module.message.message.OptionsMessage;
import cn.pelderix.meetoftuhao.module.message.provider.CustomizeMessageItemProvider;
import cn.pelderix.meetoftuhao.module.message.provider.OptionsMessageItemProvider;
import cn.pelderix.meetoftuhao.module.message.provider.IDefaultExtensionModule;
import cn.pelderix.meetoftuhao.module.message.provider.MyCustomerServiceConversationProvider;
import cn.pelderix.meetoftuhao.module.message.provider.MyPrivateConversationProvider;
import cn.pelderix.meetoftuhao.module.message.provider.MyRichContentMessageItemProvider;
import cn.pelderix.meetoftuhao.module.message.provider.MyTextMessageItemProvider;
import cn.pelderix.meetoftuhao.module.message.util.CommandMessageUtil;
import cn.pelderix.meetoftuhao.module.message.util.FreeToChatUtil;
import cn.pelderix.meetoftuhao.module.message.util.SpecialMessageUtil;
import cn.pelderix.meetoftuhao.module.message.util.StampToChatUtil;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.recevier.Receiver;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.chatroom.message.AcceptJoinVideoRoomMessage;
import com.cysaro.host.utils.chatroom.message.JoinVideoRoomMessage;
import com.cysaro.host.utils.chatroom.message.MenJoinVideoRoomMessage;
import com.cysaro.host.utils.chatroom.message.VirtualJoinVideoRoomMessage;
import com.cysaro.host.utils.common.CrashHandler;
import com.cysaro.host.utils.mode.HttpType;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.qihoo360.replugin.RePlugin;

import frame.image.ImageFilterUtil;
import frame.analytics.Analytics;
import frame.analytics.config.BuriedPointConfig;
import frame.analytics.service.MyBackService;
import frame.net.ApiRequest;
import frame.base.FrameApplication;
import frame.cache.DataCache;
import frame.cache.FileUtils;
import frame.cache.HashUtils;
import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.net.request.HttpRequest;
import frame.service.SysTimeService;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.tools.RongWebviewActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.event.MessageDispatcher;

/**
 * Application subclass whose static members are used from anywhere in the app. instance is set
 * only when onCreate runs in the main process, so getInstance and every helper that relies on it
 * return or use null in the app's other processes.
 */
@SuppressLint("NewApi")
public class MyApplication extends FrameApplication{
	/**
	 * Set at the start of onCreate in every process, unlike instance, which is set only in the
	 * main process.
	 */
	public static Context context;
	/**
	 * The logged-in user, or null when nobody is logged in. It is restored from the "user" cache
	 * entry in the main process, written back by save, and set to null by loginOut.
	 */
	public static User user ;
	public static String becauseWhoUserId;//因为谁注销账号
	public static User editUser;
	public static User giveUser;

	public static Dynamic deDynamic;
	/**
	 * These three maps are parsed from asset files the first time their getters run and are null
	 * until then.
	 */
	public static HashMap<String,String[]> citiesMap=null; 
	public static HashMap<String,String[]> filterCitiesMap=null; 
	public static HashMap<String,String[]> lngAndLatMap=null; 
	/**
	 * Read once from the analytics channel config by getUMENG_CHANNEL and kept for later calls.
	 */
	private static String UMENG_CHANNEL = null;
	public static String curPrivateUserId = null;//记录当前私聊的用户id
	/**
	 * Set true when the IM connection reports CONNECTED and set false on the first
	 * NETWORK_UNAVAILABLE after that.
	 */
	public static boolean isReset = true;
	public static boolean mAppDidBecomeActive = false;
	public static Boolean isBackstage = true;//判断s是否在后台
	public static String IMAGE_CACHE;//缓存图片路径
	public static String AUDIO_CACHE;//缓存音频文件路径
	public static String VIDEO_CACHE;//缓存视频文件路径
	public static PhoneInfo phoneInfo ;//手机信息
	public static RedPointNews redPointNews = new RedPointNews();//红点主播消息
	public static Vector<Goods> giveGoods = new Vector<Goods>();
	/**
	 * Activities passed to add, kept in order so that close, closeAll and closeOthersActivity can
	 * finish them; closeAll empties the list from the head.
	 */
	private static LinkedList<Activity> acys=new LinkedList<Activity>();
	/**
	 * A separate list, filled by addToClear and emptied only by removeToClear.
	 */
	private static  LinkedList<Activity> clearAcys=new LinkedList<Activity>();
	/**
	 * Assigned only inside the main-process branch of onCreate.
	 */
	private static MyApplication instance;
	/**
	 * Starts as an empty config so checks never see null before login. onCreate replaces it with
	 * the cached copy, or with a new one if the cached config is null.
	 */
	public static UserDataConfig dataConfig = new UserDataConfig();//运营配置数据
	/**
	 * acceptPeople and aMessage are read through getters that fall back to DataCache when the
	 * field is null.
	 */
	private static AcceptPeople acceptPeople = null;//直播间获取当前连麦对象
	private static AppointmentMessage aMessage = null;//直播间主播约会信息
	public static Dynamic dynamic;//当前概念鱼动态
	public static ConcurrentHashMap<Long,Dynamic> dynamicMap;//概念鱼动态
	public static JumpMall jumpMall;
	public static Class returnClass = null;
	public static Class returnClassAfterPay = null;
	public static boolean mIsCheckPlugin = true;

	/**
	 * Sent together with user to analytics by close(Context).
	 */
	public static boolean isNewUser;//是否是新注册用户
	/**
	 * Each of these maps goes from a date-type number to a drawable id and is built once in
	 * onCreate. Key 12 is missing from the first four maps, so a lookup for 12 returns null.
	 */
	public static HashMap<Integer, Integer> dateTypeMap;
	public static HashMap<Integer, Integer> dateTypeRunningMap;
	public static HashMap<Integer, Integer> dateTypeVideoMap;
	public static HashMap<Integer, Integer> dateTypeVideoCustomMap;
	public static HashMap<Integer, Integer> dateTypefinishMap;
	/**
	 * Category labels; index 0 is the "all" entry.
	 */
	public static String[] title = new String[] { "全部", "头部", "包包", "上装", "手部",
			"鞋子", "下装", "颈部", "美妆", "宠物", "房产","代步", "其他" };
	public static String[] temperament = new String[] { "", "嫩萝莉", "成熟女人", "青春靓丽",
			"阳光女孩", "文艺少女", "温柔典雅", "小正太", "成熟大叔", "帅气少年", "时尚潮男 ", "忧郁少年",
			"阳光男孩" };

	/**
	 * Date-type labels indexed by date-type number, 0 to 17, the same numbers used as keys in the
	 * date-type icon maps.
	 */
	public static String[] dateType = new String[] { "其他", "美食", "电影", "唱歌", "运动",
			"游戏", "泡吧", "旅行", "兴趣", "演出展览", "学习", "技能","购物", "逛街", "游玩", "度假","美容养生","刺激冒险"};
	/**
	 * The filter list has 30 entries: it groups the four municipalities under one entry and the
	 * two special regions under another. provinceContent lists all 34 separately.
	 */
	public static String[] filter_province = new String[]{"直辖市", "特别行政区", "河北", "山西", "内蒙古","辽宁", "吉林",
			"黑龙江", "江苏", "浙江", "安徽","福建", "江西","山东","河南", "湖北","湖南", "广东","广西", "海南", "四川",
			"贵州", "云南","西藏", "陕西", "甘肃", "青海","宁夏", "新疆", "台湾"};
	public static String[] provinceContent = new String[]{"北京", "上海", "天津", "重庆", "香港", "澳门", "河北", "山西",
			"内蒙古", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建", "江西",
			"山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "四川", "贵州", "云南",
			"西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾"};
	/**
	 * Runs once in every process of the app. Work meant only for the main process is guarded by
	 * the process-name check. IM setup runs in both the main process and the push process, while
	 * the plugin SDK, crash handler and context setup run everywhere.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		context = getApplicationContext();

		// Cache folders sit under the app's external files directory and are computed in every
		// process.
		IMAGE_CACHE = this.getExternalFilesDir(null)+ "/imageCache";
		AUDIO_CACHE = this.getExternalFilesDir(null) + "/audioCache";
		VIDEO_CACHE = this.getExternalFilesDir(null) + "/videoCache";

		// Android creates this Application in each process the app runs, so the process name
		// decides which setup steps run here.
		String mCurProcessName = getCurProcessName(getApplicationContext());

		// The main process is the one whose name equals the package name. If getCurProcessName
		// returned null, this test is false and the whole block is skipped.
		if (getApplicationInfo().packageName.equals(mCurProcessName)) {

			// The start time is also used at the log call below to report how many milliseconds
			// this block took.
			long startTime = System.currentTimeMillis();
			SpHelper.putString("this_time_start_up", startTime + "");
		
			//----------------
			instance = this;
			//
			UserSaveData userSaveData = new DataCache<UserSaveData>().get("user");
			// When nothing is cached, user keeps its null default and dataConfig keeps its empty
			// default. A cached entry whose config is null still gets a non-null dataConfig.
			if(userSaveData!=null){
				user = userSaveData.user;
				dataConfig = userSaveData.dataConfig;
				if(dataConfig==null){
					dataConfig = new UserDataConfig();
				}
			}

			// Runs before callFromReflect, which starts the device-identifier SDK. A failure here
			// is only printed, and startup continues.
			try {
				JLibrary.InitEntry(this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 禁用StrictMode
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

			// Creates phoneInfo. It must come before callFromReflect and the androidId assignment
			// below, because both write into phoneInfo.
			initPhoneInfo();
			//-------------------------
			initDateType();
			// The running and finish maps share keys with dateTypeMap but map some of them to
			// different drawables.
			initDateRunningType();
			initDateFinishType();
			initDateTypeVideoMap();
			initDateTypeVideoCustomMap();
			// 查询配置的服务器地址列表
			initServersUrl();

			//--------------宝宝直播api调用初始化
			BaseManager.getInstance().init(getInstance());

			// Matches the RePlugin attachBaseContext call made in attachBaseContext; RePlugin
			// needs both hooks.
			RePlugin.App.onCreate();

			// 插件与宿主版本不兼容时卸载已安装的插件
			if (BaseManager.getInstance().getSpConfig().getString(BaseManager.getInstance().getHostVersionName(this) + "_" + BaseManager.getInstance().getPluginVersion() + "_compatible", "1").equals("0")){
				// The enclosing test builds a key from the host version name, an underscore, the
				// plugin version and "_compatible", for example "2.1.0_5_compatible" for version
				// 2.1.0 and plugin version 5. A missing key reads as "1", so only a stored "0"
				// leads to uninstalling, and only when the plugin is installed.
				if (BaseManager.getInstance().checkPluginInstalled()){
					RePlugin.uninstall("com.cysaro.plugin");
				}
			}

			// Logs how many milliseconds passed since startTime.
			Logger.error("MyApplication",""+(System.currentTimeMillis()-startTime));

			// Device identifiers arrive later through a callback, so phoneInfo.oaid and the
			// related fields may still be empty when the uploads below run.
			callFromReflect(this);

			// Uses the Settings.System lookup for ANDROID_ID and stores the result in the
			// phoneInfo just built.
			phoneInfo.androidId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);

			// Only sends anything when a user was restored above.
			downloadAppConfiguration();

			// The activation upload runs again from readImei once device ids have been read.
			uploadActivateData();

            uploadOCPAActivateData();

			startService(new Intent(this, SysTimeService.class));
		}

		// Logged in every process, including ones that skip both setup blocks.
		Logger.error("xxx","当前进程       "+mCurProcessName+"");
		// 主进程与融云推送进程都需要初始化 IMKit
        if (getApplicationInfo().packageName.equals(mCurProcessName) ||
                "io.rong.push".equals(mCurProcessName)) {

            // The push process initialises the IM kit too. Because user is restored only in the
            // main process, concet below runs only there.
            RongIM.init(this);

			// 用自定义扩展模块替换默认扩展模块
			Iterable<IExtensionModule> modules = RongExtensionManager.getInstance().getExtensionModules();
			// Only the first DefaultExtensionModule found is replaced with
			// IDefaultExtensionModule. If none is registered, no custom module is added either.
			IExtensionModule defaultModule = null;
			if(modules != null){
				for(IExtensionModule module : modules) {
					if(module instanceof DefaultExtensionModule) {
						defaultModule = module;
						break;
					}
				}
				if (defaultModule != null) {
					RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
					RongExtensionManager.getInstance().registerExtensionModule(new IDefaultExtensionModule());
				}
			}
            // Reconnects at startup with the cached token, so a saved session needs no new login.
            if (user!=null) {
                Logger.error("调用连接", "调用连接");
                concet();
            }
        }

        // Runs in every process, after the main-process and IM setup.
        BBLiveUtil.initBBLiveSdkOnCreate(this);

        CrashHandler.getInstance(this).init();
	}


	/**
	 * Forwarded so that loaded plugins also receive configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		RePlugin.App.onConfigurationChanged(newConfig);
	}


	/**
	 * Forwarded so that plugins can respond to memory-trim levels.
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		RePlugin.App.onTrimMemory(level);
	}

	@Override
	public void attachBaseContext(Context base) {
		// MultiDex is installed before the plugin SDK and RePlugin hooks so that classes in
		// secondary dex files can load. RePlugin receives this Application, while the plugin SDK
		// receives the raw base context.
		super.attachBaseContext(base);
		//-----------
		MultiDex.install(this);
		BBLiveUtil.attachBaseContext(base);
		RePlugin.App.attachBaseContext(this);
	}

	/**
	 * Finds the current process name by matching this process's pid against the running app
	 * processes. Returns null when ActivityManager is unavailable or no entry matches.
	 */
	public static String getCurProcessName(Context context) {
		/**
		 * 获取当前进程ID
		 */
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
	
	// 获取list
	public static HashMap<String,String[]> getFilterCitiesMap(){
		// Loads the file at most once. If parsing fails, getCitiesMap(String) returns an empty
		// map, which is cached, so the file is not read again.
		if(filterCitiesMap!=null){
			return filterCitiesMap;
		}
		filterCitiesMap =getCitiesMap("filter_cities.txt");
		return filterCitiesMap;
	}

	// 获取list
	public static HashMap<String,String[]> getLngAndLatOfCityMap(){
		// Same caching as getFilterCitiesMap, so an empty map from a failed parse stays cached.
		if(lngAndLatMap!=null){
			return lngAndLatMap;
		}
		lngAndLatMap = getLocalLocationMap("province_longi_latitude.txt");
		return lngAndLatMap;
	}

	public static String getUMENG_CHANNEL(){
		// Read from the install's channel metadata through the analytics library the first time,
		// then reused.
		if(UMENG_CHANNEL == null){
			UMENG_CHANNEL  = com.umeng.analytics.AnalyticsConfig.getChannel(MyApplication.getInstance());
		}
		return UMENG_CHANNEL;
	}

	public static Long getCurrentUserId(){
		// Returns null rather than a default id when logged out, so callers must handle null.
		if(user==null){
			return null;
		}
		return user.getUserId();
	}

	/**
	 * 获取"jm_latitude"值
	 */
	public static String getLatitude() {
		return SpHelper.getString("jm_latitude");
	}

	/**
	 * 获取"jm_longitude"值
	 */
	public static String getLongitude() {
		return SpHelper.getString("jm_longitude");
	}

	/**
	 * 获取"jm_province"值
	 */
	public static String getProvince() {
		return SpHelper.getString("jm_province");
	}

	/**
	 * 获取"jm_city"值
	 */
	public static String getCity() {
		return SpHelper.getString("jm_city");
	}

	/**
	 * 获取"jm_filter_city"值
	 */
	public static String getFilterCity() {
		return SpHelper.getString("jm_filter_city");
	}

	/**
	 * 获取"jm_district"值
	 */
	public static String getDistrict() {
		return SpHelper.getString("jm_district");
	}

	/**
	 * 获取"jm_editUserId"值
	 */
	public static long getEditUserId() {
		return SpHelper.getLong("jm_editUserId");
	}

	/**
	 * Stored in SpHelper together with the edit token and RC token; all three use "jm_" keys.
	 */
	public static void setEditUserId(Long editUserId) {
		SpHelper.putLong("jm_editUserId", editUserId);
	}

	public static String getEditUserToken() {
		return SpHelper.getString("jm_editUserToken");
	}

	public static void setEditUserToken(String token) {
		SpHelper.putString("jm_editUserToken", token);
	}

	public static String getEditUserRCToken() {
		return SpHelper.getString("jm_editUserRCToken");
	}

	public static void setEditUserRCToken(String rcToken) {
		SpHelper.putString("jm_editUserRCToken", rcToken);
	}

	/**
	 * Ends the app from any screen. If the caller is already LoadingActivity, it finishes and
	 * kills the process straight away. Otherwise it goes through LoadingActivity with a "close"
	 * extra, which presumably calls close(Context) in turn.
	 */
	public static void doClose(Activity currentActivity){

		if(currentActivity instanceof LoadingActivity){
			currentActivity.finish();
			MyApplication.close(currentActivity);
		}else{
			// Set true here and reset to false in close(Context).
			SpHelper.putBoolean("doClose",true);
			Intent intent = new Intent(currentActivity,LoadingActivity.class);
			intent.putExtra("close", true);
			// CLEAR_TOP with SINGLE_TOP removes activities above an existing LoadingActivity and
			// delivers the intent to it instead of creating a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			currentActivity.startActivity(intent);
			currentActivity.finish();
		}

	}

	/**
	 * null when logged out; getRCToken behaves the same way for the IM token.
	 */
	public static String getToken() {
		if(user==null){
			return null;
		}
		return user.getToken();
	}

	public static String getRCToken(){
		if(user==null){
			return null;
		}
		return user.getRcToken();
	}

	/**
	 * Connects the IM client with the current user's RC token. The receive, status and unread
	 * listeners are registered only inside onSuccess, so each successful connect registers them
	 * again. Exceptions thrown while connecting are logged and swallowed.
	 */
	public static void rongConcet(){
		try {
			// 连接融云服务器
			LogUtil.e("info", "rcToken ===== ***");
			RongIM.connect(user.getRcToken(), new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					Logger.error("连接融云服务器","Token不正确");
				}

				@Override
				public void onSuccess(String userid) {
					Logger.error("连接融云服务器","连接成功");
					// -------------------接收消息

					RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
						@Override
						public boolean onReceived(Message message, int left) {

							// Command messages go only to CommandMessageUtil and return before the
							// red-point broadcast and the dispatcher, so no UI is updated for
							// them.
							if (TextUtils.equals(message.getObjectName(), "RC:CmdMsg")){

								CommandMessageUtil.handleCommandMessage(message, (CommandMessage) message.getContent());

								return false;

							}else if (!TextUtils.equals(message.getSenderUserId(),  "" +user.getUserId())) {


								// 过滤特色消息类型
								Logger.error("xxx", "text   "+message.getSenderUserId());
								// A special message handled here returns true right away, which
								// skips the broadcast and dispatcher below. Messages the user sent
								// are never checked, because the sender is compared with the
								// user's id as a string.
								if (SpecialMessageUtil.handleSpecialMessage(message, left)) {
									return true;
								}

								//显示聊天界面展示悬浮窗  显示左下角普通悬浮窗 最新消息通知功能
								SpHelper.putBoolean("isShowFloatWindow",true);

								//-------普通消息
								MessageUtil.manageExtra(message);
							}

							// Runs for every non-command message that was not taken as special,
							// including ones sent by this user.
							Intent intent = new Intent("redPointNews");
							MyApplication.getInstance().sendBroadcast(intent);

							MessageDispatcher.getInstance().dispatch(message,left);

							return false;
						}
					});

					// -------------------连接状态改变后 监听器
					RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
						@Override
						public void onChanged(ConnectionStatus connectionStatus) {
							// Only CONNECTED, NETWORK_UNAVAILABLE and
							// KICKED_OFFLINE_BY_OTHER_CLIENT have any effect; the other states are
							// ignored.
							switch (connectionStatus) {
								case CONNECTED: // 连接成功.
									isReset = true;
									break;
								case DISCONNECTED: // 断开连接.

									break;
								case CONNECTING: // 连接中.

									break;
								case NETWORK_UNAVAILABLE: // 网络不可用.

									if (isReset) {
										isReset = false;
									}
									break;
								case KICKED_OFFLINE_BY_OTHER_CLIENT: // 用户账户在其他设备登录，本机会被踢掉线
									// A login from another device clears the local session and
									// shuts down the IM and signalling clients.
									loginOut();
									break;
								default:
									break;
							}
						}
					});

					// Counts only private conversations. The count is saved to SpHelper and the
					// global float window is refreshed so that it can show the new value.
					RongIM.getInstance().addUnReadMessageCountChangedObserver(new IUnReadMessageObserver() {
						@Override
						public void onCountChanged(int i) {
							SpHelper.putInt("unreadCount", i);

							FloatWindowUtil.refreshFloatWindow(FloatWindowUtil.mGlobalFloatWindow);
						}
					}, Conversation.ConversationType.PRIVATE);

					// A one-shot flag: 2 inserts a VIP notice and pins the customer-service
					// conversation, and 1 inserts a plain notice. Any other value does nothing,
					// and every value is removed afterwards, so each run happens once.
					if (SpHelper.contains("CUSTOMER_SERVICE_OPEN_TAG")) {
						int openTag = SpHelper.getInt("CUSTOMER_SERVICE_OPEN_TAG");
						//开启VIP专属客服
						if (openTag == 2) {
							InformationNotificationMessage informationMessage = InformationNotificationMessage.obtain("您已开启VIP专属客服");
							RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE, "YOUR_KEFU_ID", "YOUR_KEFU_ID", informationMessage, null);
							RongIM.getInstance().setConversationToTop(Conversation.ConversationType.CUSTOMER_SERVICE, "YOUR_KEFU_ID", true, null);
						}
						// 开启客服
						else if (openTag == 1) {
							InformationNotificationMessage informationMessage = InformationNotificationMessage.obtain("您已开启客服");
							RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE, "YOUR_KEFU_ID", "YOUR_KEFU_ID", informationMessage, null);
						}
						SpHelper.remove("CUSTOMER_SERVICE_OPEN_TAG");
					}

				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					// Connection errors are only logged; no retry is made here.
					Logger.error("连接融云服务器","连接出错");
				}

			});
		}catch (Exception e){
			Logger.error("连接产生异常","连接产生异常");
			e.printStackTrace();
		}
	}
	/**
	 * Does nothing unless a user with a non-empty RC token exists. The connect call returns before
	 * connecting completes, while the UI listeners, user-info provider and message types below are
	 * registered right away.
	 */
	public static void concet(){
		if (user!=null&&user.getRcToken()!=null&&user.getRcToken().length()>0) {
			rongConcet();
			RongIM.getInstance().setMessageAttachedUserInfo(true);
			// ---------------设置聊天点击监听器
			RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
				// 点击用户头像监听器
				@Override
				public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, final UserInfo user) {

					// A live user's profile opens through BaseManager with the user id minus its
					// first character, type 2, and isFromLive set to false.
					if (BaseManager.getInstance().isLiveUser(user.getUserId())){

						Bundle bundle = new Bundle();
						bundle.putString("userId", user.getUserId().substring(1));
						bundle.putInt("type", 2);
						bundle.putBoolean("isFromLive", false);
						BaseManager.getInstance().openUserInfoActivityEx((BaseActivity) context, bundle);


					}else {

						// A non-numeric id, or a numeric id of 10000 or below, returns false so
						// that the IM kit handles the click. For example, "10000" returns false
						// and "10001" goes on.
						long userId = 0;
						try{
							userId = Long.parseLong(user.getUserId());
						}catch (Exception e){

							return false;
						}
						if(userId <= 10000L){
							return false;
						}
						Intent intent = new Intent();

						// Your own id opens MeHomeActivity. Any other id is stored under
						// "othersHome_userId" in SpHelper, not as an extra, before
						// OthersHomeActivity starts.
						if(Long.parseLong(user.getUserId()) == MyApplication.user.getUserId()){

							intent.setClass(context, MeHomeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
							context.startActivity(intent);
						}else{
							SpHelper.putLong("othersHome_userId", Long.parseLong(user.getUserId()));
							intent.setClass(context, OthersHomeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
							context.startActivity(intent);
						}
					}
					return true;
				}

				// 点击用户头像后监听器(长按)
				@Override
				public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType,
													   final UserInfo userInfo) {
					return false;
				}

				@Override
				public boolean onMessageLongClick(Context context, View view, Message message) {
					return false;
				}

				// 点击消息中的连接地址监听
				@Override
				public boolean onMessageLinkClick(Context context, String url) {
					// A link to an .apk is checked for a file saved in Downloads under "JM_" plus
					// the last path segment; a link ending in /game.apk looks for JM_game.apk.
					// This check is case-sensitive, unlike the lowercased check in the else
					// branch.
					if((url.startsWith("http")||url.startsWith("https")) && url.endsWith(".apk")){

						String jm_apk_name = "JM_"+url.substring(url.lastIndexOf("/")+1);
						File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), jm_apk_name);
						// An app that is installed is opened, and its package name is removed from
						// the tracked set. A complete APK that is not installed is installed
						// instead, and its package name is tracked. An incomplete file leads to no
						// action.
						if(APKUtils.isApkExists(apk)) {
							String packageName = APKUtils.getApkPackageName(context, apk.getPath());
							if (!TextUtils.isEmpty(packageName) && APKUtils.isAppInstalled(context, packageName)) {

								APKUtils.openApp(context, packageName);

								APKUtils.removePackageName(packageName);
							} else if (APKUtils.isApkComplete(context, apk.getPath())) {
								APKUtils.installApk(context, Uri.fromFile(apk));
								APKUtils.addPackageName(packageName);
							}
						}else if(NetUtil.checkNetworkState(context)) {

							APKUtils.downloadApk(context, url, apk.getName());
							APKUtils.addAppName(apk.getName());
							Toast.makeText(context, "应用开始下载...", Toast.LENGTH_SHORT).show();

						}else {
							Toast.makeText(context, "请检查网络连接，稍后再试", Toast.LENGTH_SHORT).show();
						}

					}else {
						// Other http or https links open in the IM kit's web view with the
						// original URL. The click is consumed even when the scheme does not match,
						// because the method returns true.
						String imgurlLow = url.toLowerCase();
						if(imgurlLow.startsWith("http")||imgurlLow.startsWith("https")){
							Intent intent = new Intent(context, RongWebviewActivity.class);
							intent.putExtra("url", url);
							context.startActivity(intent);
						}
					}
					return true;
				}

				// 点击消息监听器
				@Override
				public boolean onMessageClick(Context context, View view, Message message) {
					// Only text and rich-content messages pass their extra to
					// MessageUtil.onEventTextMessage, and its result decides whether the click is
					// consumed. Image and voice messages return false early, and all other content
					// returns false.
					MessageContent messageContent = message.getContent();
					String extra = null;
					//---获取extra
					Boolean beSpecial = false;
					if (messageContent instanceof TextMessage) {// 文本消息
						TextMessage extitextMessage = (TextMessage) messageContent;
						extra = extitextMessage.getExtra();
					} else if (messageContent instanceof ImageMessage) {// 图片消息
						ImageMessage exItextMessage = (ImageMessage) messageContent;
						exItextMessage.getExtra();
						return false;
					} else if (messageContent instanceof VoiceMessage) {// 语音消息
						VoiceMessage exItextMessage = (VoiceMessage) messageContent;
						exItextMessage.getExtra();
						return false;
					} else if (messageContent instanceof RichContentMessage) {// 图文消息
						RichContentMessage exItextMessage = (RichContentMessage) messageContent;
						extra = exItextMessage.getExtra();
					}

					//---处理extra中的操作
					if (extra != null && extra.length() > 0) {
						beSpecial = MessageUtil.onEventTextMessage(context, extra, message);
					}
					return beSpecial;
				}

			});
			// ---------------设置会话列表监听器
			RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
				// 在 会话列表 中 点击用户头像 的响应
				@Override
				public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType,
														   String userPortraitId) {

					// Same id rules as onUserPortraitClick above, but NEW_TASK is added because
					// the context here may not be an Activity.
					long userId = 0;
					try{
						userId = Long.parseLong(userPortraitId);
					}catch (Exception e){

						return false;
					}
					if(userId <= 10000L){
						return false;
					}

					Intent intent = new Intent();

					if(Long.parseLong(userPortraitId) == MyApplication.user.getUserId()){
						intent.setClass(context, MeHomeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
						context.startActivity(intent);
					}else{
						SpHelper.putLong("othersHome_userId", Long.parseLong(userPortraitId));
						intent.setClass(context, OthersHomeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
						context.startActivity(intent);
					}

					return true;
				}

				// 在 会话列表 中 点击用户头像（长按） 的响应
				@Override
				public boolean onConversationPortraitLongClick(Context arg0, Conversation.ConversationType arg1, String arg2) {
					return false;
				}

				// 在 会话列表 中 点击某一会话条目 的响应
				@Override
				public boolean onConversationClick(Context arg0, View arg1, UIConversation arg2) {
					return false;
				}

				/**
				 * 在 会话列表 中 长按点击某一会话条目 的响应
				 * @param context 上下文。
				 * @param view 触发点击的 View。
				 * @param uiConversation 长按时点击的会话条目。
				 * @return 返回 true 拦截事件，不再执行后续操作；返回 false 执行融云 RongCloud 后续操作。
				 */
				@Override
				public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
					return false;
				}

			});
			// ---------------设置聊天列表头像获取监听器
			// 参数：true,提供用户信息，会显示用户头像及用户名,false 不提供用户信息。
			RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
				@Override
				public UserInfo getUserInfo(String s) {

					// Lookup order: the logged-in user is built from user; then userMap; then
					// UserInfoTable; last, a network request. Results from the network are written
					// to both the table and userMap, so each id is fetched once. Returns null when
					// every source fails.
					UserInfo userInfo = null;
					if(MyApplication.getCurrentUserId()!=null&&(MyApplication.getCurrentUserId()+"").equals(s)){
						userInfo = new UserInfo(user.getUserId() + "",user.getName(),Uri.parse(user.getHeadUrl()));
					}else{
						if(userMap.containsKey(s)){
							userInfo = userMap.get(s);
						}else{
							UserInfo info = UserInfoTable.getUserInfo(s);
							if(info!=null){
								userInfo = info;
								userMap.put(s, info);
							}else{
								//-----------------查询对象的数据
								if(BaseManager.getInstance().isLiveUser(s)){
									HostCommonParams params = new HostCommonParams();
									params.setUrl("spectator/rongYun/getUserInfos.do").setApiType(HttpType.GET_USER_INFO);
									params.put("userId", s);
									ApiRequest apiRequest = new ApiRequest();

									// Live users are fetched from the spectator endpoint using the
									// session from HostCommUtils and the isSupportLovePrice
									// setting, which defaults to "0".
									JSONObject personJson = apiRequest.get(params.getUrl()+"?ss="+ HostCommUtils.getInstance().getSession()+"&userId="+s+"&isSupportLovePrice="+BaseManager.getInstance().getSpConfig().getString("isSupportLovePrice","0"),null).toJsonObject();
									// A missing response or a non-zero errcode returns null,
									// leaving this user without info.
									if(personJson==null||personJson.optInt("errcode")!=0){

										return null;
									}

									JSONObject jsonObject = personJson.optJSONObject("result");
									String head_url = jsonObject.optString("mini_avatar");
									String userName = jsonObject.optString("nickname");
									String ry_id = jsonObject.optString("ry_id");

									// An empty ry_id leaves userInfo null. Otherwise the info is
									// built with ry_id as its id but cached under the requested id
									// s.
									if(!TextUtils.isEmpty(ry_id)){
										userInfo = new UserInfo(ry_id, userName, Uri.parse(head_url));
										UserInfoTable.insertUserInfo(userInfo);
										userMap.put(s, userInfo);
									}

								}else {
									ApiRequest apiRequest = new ApiRequest();
									HttpRequest request = YhHttpInterface.rongUserInfo(s);
									JSONObject personJson = apiRequest
											.post(request.getUrl(), request.getHeaders()).toJsonObject();
									// Other users come from the app's own server; info is built
									// only when the response has a "person" object.
									if(personJson!=null&&!personJson.isNull("person")){
										JSONObject personObject = personJson.optJSONObject("person");
										String head_url = personObject.optString("head_url");
										String userName = personObject.optString("name");
										userInfo = new UserInfo(s, userName, Uri.parse(head_url));
										UserInfoTable.insertUserInfo(userInfo);
										userMap.put(s, userInfo);
									}
								}
							}
						}

					}
					return userInfo;
				}
			}, true);
			//设置发送消息监听器
			RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
				@Override
				public Message onSend(Message message) {
					//-----------------返回自定义消息
					Message m = message;
					// Video-dating room messages pass through unchanged. Stamp-chat targets are
					// rewritten by StampToChatUtil, and all other messages by FreeToChatUtil. A
					// null result from either falls back to the original message.
					if("videoDatingRoomChat".equals(message.getExtra())){
						m = message;
					}else if(StampToChatUtil.canStampChat(message.getTargetId())){
						m = StampToChatUtil.getStampChatMessage(message);
					}else{
						m = FreeToChatUtil.getNewHandWriteMessage(message);
					}
					if(m==null){
						m = message;
					}
					return m;
				}

				@Override
				public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {

					Logger.error("xxx",  "onSent");

					// Every sent message is recorded for analytics, whatever sentMessageErrorCode
					// says.
					MessageUtil.buriedPoint(message);

					return true;
				}
			});
			// ----------------消息模板
			RongIM.registerMessageTemplate(new MyTextMessageItemProvider());
			RongIM.registerMessageTemplate(new MyRichContentMessageItemProvider());
			// Each custom content class is registered as a message type next to its item provider,
			// so received messages of these types can be decoded and drawn.
			RongIM.registerMessageType(VideoCallEndMessage.class);
			RongIM.registerMessageTemplate(new CustomizeMessageItemProvider());
			RongIM.registerMessageType(OptionsMessage.class);
			RongIM.registerMessageTemplate(new OptionsMessageItemProvider());
			RongContext.getInstance().registerConversationTemplate(new MyPrivateConversationProvider());
			RongContext.getInstance().registerConversationTemplate(new MyCustomerServiceConversationProvider());

			// Video-room invitation types are registered so that they can be decoded when
			// received.
			RongIM.registerMessageType(JoinVideoRoomMessage.class);
			RongIM.registerMessageType(AcceptJoinVideoRoomMessage.class);
			RongIM.registerMessageType(MenJoinVideoRoomMessage.class);
			RongIM.registerMessageType(VirtualJoinVideoRoomMessage.class);
        }
	}

	/**
	 * Writes user and dataConfig together under the "user" key that onCreate reads. Callers that
	 * change either one must call this for the change to persist.
	 */
	public static void save(){
		UserSaveData userSaveData = new UserSaveData();
		userSaveData.user = user;
		userSaveData.dataConfig = dataConfig;
		DataCache.put("user", userSaveData);
	}

	/**
	 * Overwrites the cached entry with a new UserSaveData. Failures from the IM logout or the
	 * Agora signal shutdown are logged but do not stop the logout.
	 */
	public static void loginOut(){
		user = null;
		DataCache.put("user", new UserSaveData());
		try {
			RongIM.getInstance().logout();
			AgoraUtil.colseSignalEngine();
		}catch (Exception e){
			Logger.error("loginOut:","loginOut:"+e.getMessage());
		}
	}

	public static void add(Activity acy){
		acys.add(acy);
	}

	public static void remove(Activity acy){
		acys.remove(acy);
	}

	/**
	 * Finishes only activities whose class is exactly cls, not subclasses, and leaves them in
	 * acys; they are removed only through remove.
	 */
	public static void close(Class cls){
		for(int i =0;i<acys.size();i++){
			Activity a = acys.get(i);
			if(a.getClass() == cls){
				a.finish();
			}
		}
	}

	/**
	 * Empties acys from the head and finishes each activity not already finishing, so the list is
	 * empty afterwards.
	 */
	public static void closeAll(){
		while(acys.size() != 0){
			Activity acy = acys.poll();
			if(!acy.isFinishing())
			acy.finish();
		}
	}

	/**
	 * Full shutdown. It reports the user to analytics, removes the global float window, resets
	 * doClose, finishes tracked activities and clears BaseActivity.curContext. It then disconnects
	 * IM while keeping push delivery, notifies the analytics library, and ends the plugin SDK
	 * process before killing this one.
	 */
	public static void close(Context context){
		if(user!=null){
			Analytics.reportUser(user,isNewUser);
		}
		FloatWindowUtil.removeFloatWindow(FloatWindowUtil.mGlobalFloatWindow);
		FloatWindowUtil.mGlobalFloatWindow = null;
		SpHelper.putBoolean("doClose",false);
		MyApplication.closeAll();
		BaseActivity.curContext =null;
		Logger.error("xxx",  "断开连接(默认断开后接收 Push 消息)");
		RongIM.getInstance().disconnect();
		com.umeng.analytics.MobclickAgent.onKillProcess(context);

		BBLiveUtil.killBaoBaoSdkPluginProcess();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Keeps NearbyActivity, DateListActivity, HomeActivity and MineActivity and finishes every
	 * other tracked activity without removing it from acys.
	 */
	public static void closeOthersActivity() {
		for (int i = 0; i < acys.size(); i++) {
			Activity a = acys.get(i);

			if (a.getClass() != NearbyActivity.class
					&& a.getClass() != DateListActivity.class
					&& a.getClass() != HomeActivity.class&&a.getClass() != MineActivity.class) {
				a.finish();
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only asks the runtime to collect garbage; no cache here is cleared.
		System.gc();
	}

	/**
	 * Instance fields, unlike the static state above, so they are reached through getInstance.
	 */
	private int userID;
	private String userPhotoURL;
	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUserPhotoURL() {
		return userPhotoURL;
	}

	public void setUserPhotoURL(String userPhotoURL) {
		this.userPhotoURL = userPhotoURL;
	}

	public static MyApplication getInstance() {
		// null in processes other than the main one, and before onCreate has run.
		return instance;
	}

	public static Context getContext(){
		// Unlike getInstance, this is set in every process.
		return context;
	}

	public static AcceptPeople getAcceptPeople() {
		// The in-memory value comes first. Otherwise the DataCache copy is returned without being
		// stored back in the field.
		if(acceptPeople!=null){
			return acceptPeople;
		}
		return (AcceptPeople)DataCache.lookup("acceptPeople");
	}

	public static void setAcceptPeople(AcceptPeople acceptPeople) {
		// Keeps the field and the DataCache copy in step; the jumpMall and aMessage setters do the
		// same.
		MyApplication.acceptPeople = acceptPeople;
		DataCache.put("acceptPeople", acceptPeople);
	}

	public static JumpMall getJumpMall() {
		if(jumpMall!=null){
			return jumpMall;
		}
		return (JumpMall)DataCache.lookup("jumpMall");
	}

	public static void setJumpMall(JumpMall juMall) {
		MyApplication.jumpMall = juMall;
		DataCache.put("jumpMall", juMall);
	}

	public static AppointmentMessage getaMessage() {
		if(aMessage!=null){
			return aMessage;
		}
		return (AppointmentMessage)DataCache.lookup("aMessage");
	}

	public static void setaMessage(AppointmentMessage aMessage) {
		MyApplication.aMessage = aMessage;
		DataCache.put("aMessage", aMessage);
	}

	/**
	 * Fills a new PhoneInfo with density, portrait-ordered screen size and the maximum texture
	 * size. screenW is always the smaller side: 1920x1080 in landscape gives screenW 1080 and
	 * screenH 1920, and a square screen keeps both values.
	 */
	private void initPhoneInfo(){
		PhoneInfo info = new PhoneInfo();
		DisplayMetrics dm = 
				getResources().getDisplayMetrics();
		info.density = dm.density;

		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// 宽是否小于高。
		boolean isPortrait = width < height;
		if (isPortrait) {
			info.screenW = width;
			info.screenH = height;
		} else {
			info.screenW = height;
			info.screenH = width;
		}
		Logger.error("", "width:"+width+"  height:"+height+"  "+dm.density);
		info.maxTextureSize = ImageFilterUtil.getMaxTextureSize();
		phoneInfo = info;
	}

	/**
	 * Starts the device-identifier SDK. Its callback copies each non-empty OAID, VAID and AAID
	 * into phoneInfo on whatever thread the SDK uses. The method returns the SDK's init error
	 * code.
	 */
	private int callFromReflect(Context cxt) {

		int errCode = MdidSdkHelper.InitSdk(cxt, true, new IIdentifierListener() {
			@Override
			public void OnSupport(boolean b, IdSupplier idSupplier) {
				if(b){
					if (null == idSupplier) {
						return;
					}
					try {
						if (idSupplier.isSupported()) {
							if(!idSupplier.getOAID().isEmpty()){
								LogUtil.e("OnSupport ->MdidSdk OAID = ", idSupplier.getOAID());
								phoneInfo.oaid = idSupplier.getOAID();
							}

							if(!idSupplier.getVAID().isEmpty()){
								LogUtil.e("OnSupport ->MdidSdk VAID = ",  idSupplier.getVAID());
								phoneInfo.vaid = idSupplier.getVAID();
							}
							if(!idSupplier.getAAID().isEmpty()){
								LogUtil.e("OnSupport ->MdidSdk AAID = ",  idSupplier.getAAID());
								phoneInfo.aaid = idSupplier.getAAID();
							}

						} else {

							LogUtil.e("OnSupport ->MdidSdk", "不支持设备");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{

					LogUtil.e("OnSupport ->MdidSdk", "不支持设备");
				}
			}
		});

		return errCode;
	}

	/**
	 * Reads IMEI, IMSI and serial into phoneInfo, using getSerial from API 26 and the Build.SERIAL
	 * field before that. Both activation uploads are then called again.
	 */
	@SuppressLint("MissingPermission")
	public static void readImei(){

		TelephonyManager tm = (TelephonyManager)getInstance().getSystemService(Context.TELEPHONY_SERVICE);

		phoneInfo.imei = tm.getDeviceId();
		phoneInfo.imsi = tm.getSubscriberId();
		if(android.os.Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O){
			phoneInfo.serial = android.os.Build.getSerial();
		}else {
			phoneInfo.serial = android.os.Build.SERIAL;
		}
		getInstance().uploadActivateData();
		getInstance().uploadOCPAActivateData();
	}

	public static String readDeviceId(){
		// Brand, manufacturer and serial are joined and hashed, so the same device always gives
		// the same value.
		String deviceId =Build.BRAND + Build.MANUFACTURER+Build.SERIAL ;
		return HashUtils.hash(deviceId);
	}

	/**
	 * Parses cities.txt as {"data":[{"name":…,"cities":[…]}]} once. An entry named A with cities B
	 * and C maps A to [B, C]. Any exception caches an empty map, so a bad file is not retried.
	 */
	public static HashMap<String,String[]> getCitiesMap(){
		if(citiesMap!=null){
			return citiesMap;
		}

		try {

			String data = FileUtils.readStream(getInstance().getAssets().open("cities.txt"));
			JSONObject jsonObject = new JSONObject(data);
			HashMap<String,String[]> map = new HashMap<String,String[]>();
			JSONArray array = jsonObject.optJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject json  = array.optJSONObject(i);
				JSONArray cities = json.optJSONArray("cities");
				String[] c = new String[cities.length()];
				for(int j=0;j<cities.length();j++){
					c[j] = cities.optString(j);
				}
				map.put(json.optString("name"), c);
			}
			citiesMap = map;
		} catch (Exception e) {
			Logger.error("hhyy","gg");
			citiesMap = new HashMap<String,String[]>();

		}
		return citiesMap;
	}

	// 获取list
	public static HashMap<String,String[]> getCitiesMap(String str){
		try {

			String data = FileUtils.readStream(getInstance().getAssets().open(str));
			JSONObject jsonObject = new JSONObject(data);
			HashMap<String,String[]> map = new HashMap<String,String[]>();
			JSONArray array = jsonObject.optJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject json  = array.optJSONObject(i);
				JSONArray cities = json.optJSONArray("cities");
				String[] c = new String[cities.length()];
				for(int j=0;j<cities.length();j++){
					c[j] = cities.optString(j);
				}
				map.put(json.optString("name"), c);
			}
			return map;
		} catch (Exception e) {
			return new HashMap<String,String[]>();
		}
	}

	// 获取localLocation list
	public static HashMap<String,String[]> getLocalLocationMap(String str){
		try {

			String data = FileUtils.readStream(getInstance().getAssets().open(str));
			JSONObject jsonObject = new JSONObject(data);
			HashMap<String,String[]> map = new HashMap<String,String[]>();
			JSONArray array = jsonObject.optJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject json  = array.optJSONObject(i);
				JSONArray cities = json.optJSONArray("longi_latitude");
				String[] c = new String[cities.length()];
				for(int j=0;j<cities.length();j++){
					c[j] = cities.optString(j);
				}
				map.put(json.optString("province"), c);
			}
			return map;
		} catch (Exception e) {
			return new HashMap<String,String[]>();
		}
	}

	/**
	 * Memory cache for the user-info provider in concet, checked before UserInfoTable. Nothing in
	 * this class clears it.
	 */
	public static ConcurrentHashMap<String,io.rong.imlib.model.UserInfo> userMap =new ConcurrentHashMap<String,io.rong.imlib.model.UserInfo>();

	/**
	 * Keys 0 to 11 and 13 to 17; dateTypeRunningMap gets the same icons.
	 */
	private void initDateType(){
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		map.put(0, R.drawable.icon_custom);
		map.put(1, R.drawable.icon_dining);
		map.put(2, R.drawable.icon_movie);
		map.put(3, R.drawable.icon_ktv);
		map.put(4, R.drawable.icon_sport);
		map.put(5, R.drawable.icon_game);
		map.put(6, R.drawable.icon_bar);
		map.put(7, R.drawable.icon_travel);
		map.put(8, R.drawable.icon_savor);
		map.put(9, R.drawable.icon_show);
		map.put(10, R.drawable.icon_study);
		map.put(11, R.drawable.icon_skill);
		map.put(13, R.drawable.icon_shopping);
		map.put(14, R.drawable.icon_play);
		map.put(15, R.drawable.icon_holiday);
		map.put(16, R.drawable.icon_beauty_health);
		map.put(17, R.drawable.icon_adventure);
		dateTypeMap = map;
	}

	private void initDateRunningType() {
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		map.put(0, R.drawable.icon_custom);
		map.put(1, R.drawable.icon_dining);
		map.put(2, R.drawable.icon_movie);
		map.put(3, R.drawable.icon_ktv);
		map.put(4, R.drawable.icon_sport);
		map.put(5, R.drawable.icon_game);
		map.put(6, R.drawable.icon_bar);
		map.put(7, R.drawable.icon_travel);
		map.put(8, R.drawable.icon_savor);
		map.put(9, R.drawable.icon_show);
		map.put(10, R.drawable.icon_study);
		map.put(11, R.drawable.icon_skill);
		map.put(13, R.drawable.icon_shopping);
		map.put(14, R.drawable.icon_play);
		map.put(15, R.drawable.icon_holiday);
		map.put(16, R.drawable.icon_beauty_health);
		map.put(17, R.drawable.icon_adventure);
		dateTypeRunningMap = map;
	}

	/**
	 * Keys 0 to 11 use the pressed button icons, and keys 13 to 17 use the date-state icons.
	 */
	private void initDateFinishType() {
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		map.put(0, R.drawable.btn_class_icon_custom_pressed);
		map.put(1, R.drawable.btn_class_icon_dining_pressed);
		map.put(2, R.drawable.btn_class_icon_movie_pressed);
		map.put(3, R.drawable.btn_class_icon_ktv_pressed);
		map.put(4, R.drawable.btn_class_icon_sport_pressed);
		map.put(5, R.drawable.btn_class_icon_game_pressed);
		map.put(6, R.drawable.btn_class_icon_bar_pressed);
		map.put(7, R.drawable.btn_class_icon_travel_pressed);
		map.put(8, R.drawable.btn_class_icon_savor_pressed);
		map.put(9, R.drawable.btn_class_icon_show_pressed);
		map.put(10, R.drawable.btn_class_icon_study_pressed);
		map.put(11, R.drawable.btn_class_icon_skill_pressed);
		map.put(13, R.drawable.icon_state_date_shopping);
		map.put(14, R.drawable.icon_state_date_play);
		map.put(15, R.drawable.icon_state_date_holiday);
		map.put(16, R.drawable.icon_state_date_beauty_health);
		map.put(17, R.drawable.icon_state_date_adventure);
		dateTypefinishMap = map;
	}


	private void initDateTypeVideoMap(){
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		map.put(0, R.drawable.pic_custom1);
		map.put(1, R.drawable.pic_dining);
		map.put(2, R.drawable.pic_movie);
		map.put(3, R.drawable.pic_ktv);
		map.put(4, R.drawable.pic_sport);
		map.put(5, R.drawable.pic_game);
		map.put(6, R.drawable.pic_bar);
		map.put(7, R.drawable.pic_travel);
		map.put(8, R.drawable.pic_savor);
		map.put(9, R.drawable.pic_show);
		map.put(10, R.drawable.pic_study);
		map.put(11, R.drawable.pic_skill);
		map.put(13, R.drawable.pic_shopping);
		map.put(14, R.drawable.pic_play);
		map.put(15, R.drawable.pic_holiday);
		map.put(16, R.drawable.pic_beauty_health);
		map.put(17, R.drawable.pic_adventure);
		dateTypeVideoMap = map;
	}

	/**
	 * Three numbered custom pictures keyed 0 to 2; key 0 is also the custom picture in
	 * dateTypeVideoMap.
	 */
	private void initDateTypeVideoCustomMap(){
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		map.put(0, R.drawable.pic_custom1);
		map.put(1, R.drawable.pic_custom2);
		map.put(2, R.drawable.pic_custom3);
		dateTypeVideoCustomMap = map;
	}

	private void initServersUrl(){
		// Debug builds skip this and keep the built-in hosts. In other builds, a non-empty reserve
		// URL replaces the host and rebuilds the Constants or BuriedPointConfig instance so that
		// later requests use it, and urlCheck always runs.
		if(BuildConfig.DEBUG){
			return;
		}
		String serverUrl = ServersRetrieveUtil.getReserveServersUrl();
		String buriedServerUrl = ServersRetrieveUtil.getReserveBuriedPointServersUrl();
		if(!TextUtils.isEmpty(serverUrl)){
			Constants.HOST = serverUrl;
			Constants.urlInterface = new Constants();
		}
		if(!TextUtils.isEmpty(buriedServerUrl)){
			BuriedPointConfig.url = buriedServerUrl;
			BuriedPointConfig.instance = new BuriedPointConfig();
		}
		ServersRetrieveUtil.urlCheck();
	}
	//---------------------发广播去请求运营配置数据
	public void downloadAppConfiguration(){
		// Only a logged-in user's config is requested; Receiver handles the
		// "startDataConfigService" action.
		if(user!=null){
			//运营数据初始化
			Intent intent = new Intent(MyApplication.getInstance(),Receiver.class);
			intent.setAction("startDataConfigService");
			MyApplication.getInstance().sendBroadcast(intent);
			Logger.error("xxx","应用启动  发送请求运营配置数据广播");
		}
	}

	public void uploadActivateData(){
		// A missing flag counts as the first start. This class never sets it, so the broadcast
		// repeats until something else stores false.
		if(SpHelper.getBoolean("isFirstStartUp",true)) {
			Intent intent = new Intent(MyApplication.getInstance(), Receiver.class);
			intent.setAction("startAppActivateService");
			MyApplication.getInstance().sendBroadcast(intent);
			Logger.error("xxx", "应用启动  发送记录下载激活数据接口");
		}
	}

	public void uploadOCPAActivateData(){
		// Starts the conversion service on every call until "isOCPAActivateOK" is stored as true.
		if(!SpHelper.getBoolean("isOCPAActivateOK",false)){
			Intent intentConversion = new Intent(this, MyBackService.class);
			intentConversion.setAction("frame.analytics.service.MyBackService.OCPAConversion");
			intentConversion.putExtra("conversionType","MOBILEAPP_ACTIVITE");
			startService(intentConversion);
		}
	}

	public int getVersionCode() {
		try {
			// Falls back to 100 if the package lookup fails; getVersionName falls back to an empty
			// string.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 100;
		}
	}

	public String getVersionName() {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			return packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void addToClear(Activity acy){
		clearAcys.add(acy);
	}

	/**
	 * Empties clearAcys and finishes every activity in it that is not already finishing.
	 */
	public static void removeToClear(){
		while(clearAcys.size()!=0){
			Activity act = clearAcys.poll();
			if(!act.isFinishing()){
				act.finish();
			}
		}
	}

	public static boolean isPrivilegeVip(){

		// Currently the same as isActualVip.
		return isActualVip();

	}

	public static boolean isActualVip(){
		// A null user or level, or a level of zero or below, gives false. For example, a vipLevel
		// of 0 gives false and 3 gives true.
		return !(user == null || user.getVipLevel() == null || user.getVipLevel() <= 0);
	}

	public static boolean isOpenPresentConfig(){
		// True only when dataConfig exists and present_is_close is exactly 0.
		return !(dataConfig==null||dataConfig.getPresent_is_close()!=0);
	}


	/**
	 * 大厅 是否打开小程序导流
	 */
	public static boolean isOpenMiniDiversionConfig(){
		// True only when dataConfig exists and its miniapps diversion flag is set.
		return !(dataConfig==null||!dataConfig.isMiniapps_diversion_config());

	}

	/**
	 * A null or NaN argument leaves that balance unchanged, and save runs either way. For example,
	 * coin 12.5 with fcoin null updates only coin. The three- and four-argument versions add
	 * copper coin and stamp under the same rule.
	 */
	public static void refreshCurrentBalance(Double coin , Double fcoin ){

		if(coin != null && !coin.isNaN()){
			user.setCoin(coin);
		}
		if(fcoin != null && !fcoin.isNaN()){
			user.setFcoin(fcoin);
		}

		save();
	}

	public static void refreshCurrentBalance(Double coin , Double fcoin ,Double copperCoin ){

		if(coin != null && !coin.isNaN()){
			user.setCoin(coin);
		}
		if(fcoin != null && !fcoin.isNaN()){
			user.setFcoin(fcoin);
		}
		if(copperCoin != null && !copperCoin.isNaN()){

			user.setCopper_coin(copperCoin);//铜钱
		}
		save();
	}

	/**
	 * Clears becauseWhoUserId only when it holds text; an empty string is left as it is.
	 */
	public static void cancleAccount(){
		//成功 因为谁注销账号==null
		if(!TextUtils.isEmpty(becauseWhoUserId)){
			becauseWhoUserId = null;
		}
	}

	public static void refreshCurrentBalance(Double coin , Double fcoin ,Double copperCoin,Double stamp){

		if(coin != null && !coin.isNaN()){
			user.setCoin(coin);
		}
		if(fcoin != null && !fcoin.isNaN()){
			user.setFcoin(fcoin);
		}
		if(copperCoin != null && !copperCoin.isNaN()){

			user.setCopper_coin(copperCoin);//铜钱
		}
		if(stamp != null && !stamp.isNaN()){

			user.setStamp(stamp);//印章
		}

		save();
	}

	public static void refreshCurrentStamp(Double stamp){
		// Same null and NaN rule as refreshCurrentBalance; the user is saved even when nothing
		// changed.
		if(stamp != null && !stamp.isNaN()){
			user.setStamp(stamp);
		}
		save();
	}

	public  HostCommUtils getHostCommUtils(){
		return HostCommUtils.getInstance();
	}
}
