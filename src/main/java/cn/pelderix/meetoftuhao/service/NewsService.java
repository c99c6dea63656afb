/*
 * Background service started with one of five action strings. On each start it either schedules
 * follow-up work or sends a server request tagged with an action code: 114 for red points, 115 for
 * user data config, 116 for app activation. Responses arrive in successHC, which switches on that
 * same code, stores the results in MyApplication or SpHelper, and announces them with app-wide
 * broadcasts such as "redPointNews" and "refreshDataConfigSuccess". The red-point branch also arms
 * a one-shot alarm whose PendingIntent is kept in fields so that onDestroy can cancel it. Threads
 * are started through ThreadManager keyed on this service, and onDestroy clears them.
 */
package cn.pelderix.meetoftuhao.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.RedPointNews;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.pay.activity.OrderExceptionActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.cysaro.host.utils.HostCommUtils;

import frame.net.request.HttpResponse2;
import frame.net.ThreadManager;
import frame.net.ResponseListener;
import frame.base.RetryThread;
import frame.cache.SpHelper;
import frame.cache.Logger;

import org.json.JSONObject;

public class NewsService extends Service implements
		ResponseListener {

	/**
	 * Intent actions compared in onStart; a caller must set one of these exact strings as the
	 * action, and any other action does nothing.
	 */
	private static String REFRESH_POINT_ABOUT = "cn.pelderix.meetoftuhao.service.NewsService";// 刷新红点启动



	private static String REFRESH_MY_DATA_CONFIG = "cn.pelderix.meetoftuhao.service.NewsService.MyDataConfig";// 刷新
																											// MyDataConfig启动

	private static String SHOW_PUBLISH_DIALOG = "cn.pelderix.meetoftuhao.service.NewsService.ShowDialogTimer";
	
	private static String ACTIVATE_APP_DATA = "cn.pelderix.meetoftuhao.service.NewsService.appActivateService";// app下载激活

	private static String SHOW_ORDER_EXCEPTION = "cn.pelderix.meetoftuhao.service.NewsService.showOrderException";//显示支付失败通知

	/**
	 * alarm and sender are assigned together, and only in the red-point branch, so a non-null
	 * sender in onDestroy implies alarm is non-null too.
	 */
	private AlarmManager alarm;

	private PendingIntent sender;

	
	@Override
	public IBinder onBind(Intent intent) {
		Logger.error("onBind", "onBind");
		// Returning null means the service cannot be bound; it is driven only through started
		// intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Logger.error("NewsService", "onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);

		Logger.error("NewsService", "onStart");

		// The system can hand a restarted service a null intent; in that case nothing is
		// dispatched.
		if (intent == null) {
			return;
		}

		try {

			if (TextUtils.equals(intent.getAction(), REFRESH_POINT_ABOUT)) { // 刷新红点
																				// 请求

				// 闹钟
				Intent intent2 = new Intent(NewsService.this, Receiver.class);

				// The broadcast to Receiver carries the action "fromNewsService" and request code
				// 100. With flags 0, getBroadcast hands back the existing PendingIntent when one
				// matches, so repeated starts reuse it.
				intent2.setAction("fromNewsService");

				sender = PendingIntent.getBroadcast(NewsService.this, 100,
						intent2, 0);

				// Type 0 passed to set below is RTC_WAKEUP: the time is wall-clock milliseconds,
				// the device wakes, and the alarm fires once at now + 300 * 1000 ms, five minutes
				// later.
				alarm = (AlarmManager) this.getSystemService(this.ALARM_SERVICE);
				// 设置闹钟，5分钟后执行一次

				alarm.set(0, System.currentTimeMillis() + 300 * 1000,
						sender);

				// The redpoint request goes out only for a logged-in user, but the alarm above is
				// armed either way.
				if (MyApplication.user != null) {

					YhHttpInterface.redpoint().sendWithBody(this,
							114, "redpoint");
				}

			} else if (TextUtils.equals(intent.getAction(), REFRESH_MY_DATA_CONFIG)) { // 刷新
																						// MyDataConfig
																						// 请求

				if (MyApplication.user != null) {

					Logger.error("xxx", "NewsService 开始请求服务器");

					YhHttpInterface
							.refreshMyDataConfig(null,
									0).sendWithBody(
									this,
									115,
									"refreshMyDataConfig");
				}
			} else if (TextUtils.equals(intent.getAction(), SHOW_PUBLISH_DIALOG)) { // 延时显示发布对话框

				// The runnable is posted on handler, which belongs to the service's thread. After
				// 60 * 1000 ms (one minute) it saves the flag and only then sends the broadcast.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						SpHelper.putBoolean("show_publish_dialog",
								true);

						Intent intent = new Intent("showPublishDialog");
						sendBroadcast(intent);
					}
				}, 60 * 1000);

			} else if (TextUtils.equals(intent.getAction(), ACTIVATE_APP_DATA)) { // 激活APP
				
				// Sends the IMEI held in MyApplication.phoneInfo; a null phoneInfo throws a
				// NullPointerException that the catch below only logs.
				YhHttpInterface.activateApp( MyApplication.phoneInfo.imei).sendWithBody(this,
						116,
						"activeApp");
				
			}else if (TextUtils.equals(intent.getAction(), SHOW_ORDER_EXCEPTION)) { 
				
				// The failure screen opens only while some activity is current.
				// FLAG_ACTIVITY_NEW_TASK is required because a Service context has no task to
				// start an activity into.
				if(BaseActivity.curContext != null){
				//弹出展示支付失败界面
				Intent intent2 = new Intent(NewsService.this, OrderExceptionActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
				}
			}
			

		} catch (NullPointerException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Cancels both the pending five-minute alarm and the PendingIntent itself, so the Receiver
		// broadcast does not fire after the service is gone.
		if (this.sender != null) {

			alarm.cancel(sender);
			sender.cancel();
		}

		// Passes this service to ThreadManager.clear, the same key that runThread uses when it
		// starts threads.
		ThreadManager.clear(this);

		Logger.error("NewsService", "onDestroy");
	}

	public void runThread(RetryThread r) {

		ThreadManager.startThread(this, r, null);
	}

	@Override
	public void runThread(RetryThread r, String tag) {

		ThreadManager.startThread(this, r, tag);
	}

	public void stopRunThread(String tag) {

		ThreadManager.stopThread(this, null, tag);
	}

	@Override
	public void testDataHC(int wzt) {

	}

	@Override
	public void nullResultHC(int action) {

	}

	@Override
	public void successHC(HttpResponse2 rsp, int action) {

		// The body is parsed once. Every branch reads it with opt* calls, which return 0, false or
		// NaN for missing keys instead of throwing.
		JSONObject json = rsp.toJsonObject();

		Logger.error("xxx", "susususu   " + action);

		// These codes match the ones given to sendWithBody in onStart; a response with any other
		// code is ignored.
		if (action == 114) { // 刷新红点请求成功回调

			Logger.error("xxx", "红点刷新成功回调");

			// When ret is anything but 0, MyApplication.redPointNews stays as it was and no
			// broadcast is sent.
			if (json.optInt("ret") == 0) {

				RedPointNews redPointNews = new RedPointNews();
				redPointNews.setHasNewActivity(json.optBoolean("hasnewactivity")); // 是否有新活动

				redPointNews
						.setHasNewGoods(json.optBoolean("hasnewgoods"));

				redPointNews.setNewFansNum(json.optInt("newfans_num"));

				redPointNews
						.setNewReplyNum(json.optInt("newreply_num"));

				redPointNews.setNewVisitedNum(json
						.optInt("newvisited_num"));

				redPointNews.setAgreedNum(json.optInt("agreed_num"));

				redPointNews
						.setHasNewGift(json.optBoolean("hasnewgift"));// 是否有未领取的礼物

				redPointNews.setIncomeY(json.optDouble("income_y"));

				redPointNews.setFincomeY(json.optDouble("fincome_y"));

				redPointNews
						.setHasNewIdolDynamic(json.optBoolean("hasnewidoldynamic"));// 是否有偶像动态

				redPointNews.setDateNoticeNum(json
						.optInt("date_noticenum"));// 约会通知个数

				redPointNews.setDynamicNoticeNum(json
						.optInt("dynamic_noticenum"));// 动态通知个数

				//是否有未签到
				if (!json.isNull("is_signup")) {
					// A missing or JSON-null is_signup defaults to true.
					redPointNews.setIsSignup(json
							.optBoolean("is_signup"));
				} else {
					redPointNews.setIsSignup(true);
				}

				//是否有同城话题
				if (!json.isNull("samecitytheme_time")) {

					//客户端和服务器端的时间比较
					if (json.optLong("samecitytheme_time") > SpHelper
							.getLong("jm_samecitytheme_time", -1L)) {
						// A new theme is flagged only when the server time is newer than the saved
						// one, and that time is then saved. For example, saved 1200 with server
						// 1500 sets the flag and saves 1500; a later reply of 1500 does not set
						// it. The -1 default makes any non-negative time count as new on first
						// run.
						redPointNews.setHasNewTheme(true);
						SpHelper.putLong("jm_samecitytheme_time",
								json.optLong("samecitytheme_time")); // 保存最新的同城话题时间
					}
				}

				Logger.error("eeeeeeeeeeeeeee",
						redPointNews.getIsSignup() + "");

				// The whole object is replaced before "redPointNews" is broadcast, so receivers
				// read the complete new MyApplication.redPointNews.
				MyApplication.redPointNews = redPointNews;

				Intent intent = new Intent("redPointNews");
				sendBroadcast(intent);
			}
		} else if (action == 115) { // 刷新MyDataConfig请求成功回调

			if (json.optInt("ret") == 0) {

				Logger.error("xxx", "NewsService 请求服务器成功");

				// refreshUser updates the user state from json; the lines below read
				// MyApplication.dataConfig after this call.
				JsonToObj.refreshUser(json, true);
				
				Logger.error("xxx", "startUp     "+MyApplication.dataConfig.getStartUpRecord());
				Logger.error("xxx", json.toString());

				//AG信令初始化
				if(AgoraUtil.isOpenAgora()){
					AgoraUtil.initSignalEngine(this,MyApplication.dataConfig.getAgora_account());
				}
				
				// 如果HostEnable 为 false 就return 出去
				if (!HostCommUtils.getInstance().getEnable()) {
					// When HostCommUtils reports that it is disabled, the user data is still
					// refreshed and Agora is still initialised, but "refreshDataConfigSuccess" is
					// not broadcast.
					return;
				}
				
				Intent intent = new Intent("refreshDataConfigSuccess");
				sendBroadcast(intent);
			} else {
				Logger.error("xxx",
						"NewsService 请求服务器    " + json.optString("msg"));
			}
		} else if (action == 116) { // 激活APP请求成功回调
			
			 if(json.optInt("ret") == 0){
				 
				 Logger.error("app下载激活", "app下载激活成功");
				 
				 // isFirstStartUp is cleared only when activation succeeds; on failure it is left
				 // unchanged and the server msg is logged.
				 SpHelper.putBoolean("isFirstStartUp", false);
				 
			 }else{
				 
				 Logger.error("app下载激活", "app下载激活失败    "+json.optString("msg"));
				 
			 }
			
		}
	}

	@Override
	public void successInThreadHC(HttpResponse2 rsp, int action) {

	}

	@Override
	public void nullResultInThreadHC(int action) {

	}

	/**
	 * Created when the service is constructed, on that thread. It handles no message types itself;
	 * onStart uses it only for postDelayed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			default:
				break;
			}
		}
	};

	@Override
	public boolean stopService(Intent name) {

		Logger.error("xxx", "ffffffffffffff");
		return super.stopService(name);
	}
}
