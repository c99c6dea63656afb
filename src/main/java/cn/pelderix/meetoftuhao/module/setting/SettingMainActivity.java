/*
 * Settings screen for a logged-in user. onCreate sends anyone without a user to login; otherwise
 * init binds the views to one shared clickListener, which dispatches by view id. onResume reads
 * the stored bound phone number to decide which account screen the account row opens. Cache size
 * is measured on a worker thread and posted to mHandler on the main thread. A version check sent
 * with request code 113 returns in successHC, which stores the result as text and may open an
 * update dialog; rapid taps on the root layout unlock developer rows.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.view.UpdateAppViewDialog;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashSetActivity;
import cn.pelderix.meetoftuhao.module.pay.view.LimitMoneyPromptDialog;
import cn.pelderix.meetoftuhao.module.user.activity.BlackListActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.OtherUtilities;

import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;
import frame.cache.CacheUtils;
import frame.cache.Logger;

import java.io.File;

import org.json.JSONObject;

/**
 * 设置
 */
public class SettingMainActivity extends BaseActivity {
	private ImageView backImg;
	private RelativeLayout blackRl;
	private TextView smTx;
	private RelativeLayout feedbackLy;
	private RelativeLayout cleaningRl;
	private TextView cacheSizeTv;
	private RelativeLayout versionLy;
	private TextView versionTx;
	private TextView versionPTx;
	private Button btn_loginout;
	private UpdateInfo updateInfo;
	private TextView versionNews;
	private UpdateAppViewDialog updateAppViewDialog;
	private TextView bcTv;
	private TextView title;
	private RelativeLayout accountsettingsRl;
	private View showChannelV;
	 private RelativeLayout mAgreement,mPrivacy;
	 private RelativeLayout outLogin;

	private RelativeLayout pluginVersionLy;
	private TextView versionPluginTx;
	private LinearLayout mRootView;
	private TextView phone_bound_tx;
	private ImageView  phone_bound_img;
	/**
	 * Set only in onResume, from whether a bound phone number is stored; the account row uses it
	 * to choose between the account screen and the phone binding screen.
	 */
	private Boolean  isBound = false;
	/**
	 * Passed as the newBindPhone extra to CashSetActivity when a bound user taps the account row.
	 */
	private String newBindPhone;


	/**
	 * Largest gap in milliseconds between root-layout taps that still counts as one streak; a
	 * longer gap restarts the countdown.
	 */
	private static long DEV_CLICK_DURATION = 1000;
	/**
	 * Countdown start for developer mode. The first tap of a streak resets to 10 and each later
	 * quick tap subtracts one, so the eleventh tap reaches 0.
	 */
	private static int DEV_CLICK_TIME = 10;
	private int mDevClickTimeRemain = DEV_CLICK_TIME;
	private long mLastClickTime = 0;
	/**
	 * Once true, any quick second tap re-enters the developer-mode branch of showToast.
	 */
	private boolean mIsInDev = false;
	private RelativeLayout mServerSwitchRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Redirects to login with this class as the return target; finish and return keep init
		// from running against a layout that was never set.
		if (MyApplication.user == null) {
			Jump.jumpForLogin(getThis(), SettingMainActivity.class);
			finish();
			return;
		}

		setContentView(R.layout.yh_setting_mian);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on return from screens such as phone binding, so the row
		// text, icon and isBound follow the latest stored number.
		if (!TextUtils.isEmpty(SpHelper.getString("bound_phone_number"))) {
			isBound = true;
			phone_bound_tx.setText("账号设置");
			phone_bound_img.setImageResource(R.drawable.setting_icon_account);
		}else{
			phone_bound_tx.setText("绑定登录手机号");
			phone_bound_img.setImageResource(R.drawable.setting_icon_bind_phone);
			isBound = false;
		}
	}

	/**
	 * Must run after setContentView, because every findViewById here reads the inflated layout.
	 */
	void init() {
		phone_bound_tx = findViewById(R.id.setting_mian_phone_bound_tx);
		phone_bound_img = findViewById(R.id.setting_mian_phone_bound_img);
		cacheSizeTv = (TextView) findViewById(R.id.setting_main_cacheSize);
		versionNews = (TextView) findViewById(R.id.setting_main_version_news_tx);
		blackRl = (RelativeLayout) findViewById(R.id.setting_mian_black);
		title = (TextView) findViewById(R.id.title);
		blackRl.setOnClickListener(clickListener);

		backImg = (ImageView) findViewById(R.id.setting_back_img);
		backImg.setOnClickListener(clickListener);

		cleaningRl = (RelativeLayout) findViewById(R.id.setting_mian_cleaning_rl);
		cleaningRl.setOnClickListener(clickListener);
		accountsettingsRl = (RelativeLayout) findViewById(R.id.setting_mian_accountsettings_rl);
		accountsettingsRl.setOnClickListener(clickListener);
		feedbackLy = (RelativeLayout) findViewById(R.id.setting_main_feedback_rl);
		feedbackLy.setOnClickListener(clickListener);
		smTx = (TextView) findViewById(R.id.setting_main_version_sm_tx);
		versionTx = (TextView) findViewById(R.id.setting_main_version_tx);
		showChannelV = findViewById(R.id.setting_main_show_channel_v);
        showChannelV.setOnClickListener(clickListener);
		mAgreement = (RelativeLayout) findViewById(R.id.setting_main_agreement_rl);
		mPrivacy = (RelativeLayout) findViewById(R.id.setting_main_privacy_agreement_rl);
		mAgreement.setOnClickListener(clickListener);
		mPrivacy.setOnClickListener(clickListener);
		outLogin = (RelativeLayout) findViewById(R.id.setting_mian_out_login);
		outLogin.setOnClickListener(clickListener);
		/*
		 * 注销入口仅在全局数据配置开启内容审核且隐藏VIP服务入口时显示，否则隐藏
		 * */
		if (MyApplication.dataConfig!=null&&MyApplication.dataConfig.isContentAudit()&&MyApplication.dataConfig.isHideVipServiceEntrance()){
			outLogin.setVisibility(View.VISIBLE);
		}else{
			outLogin.setVisibility(View.GONE);
		}

		pluginVersionLy = (RelativeLayout) findViewById(R.id.setting_plubin_version_rl);
		versionPluginTx = (TextView)findViewById(R.id.setting_plugin_version_tx);
		mServerSwitchRl = (RelativeLayout) findViewById(R.id.setting_server_switch_rl);
		// Filled in now even though its row stays hidden until developer mode makes it visible.
		versionPluginTx.setText(BaseManager.getInstance().getPluginVersion());

		((TextView)findViewById(R.id.setting_git_show_tv)).setText("Git版本号：cf10938");
		((TextView)findViewById(R.id.setting_ver_show_tv)).setText("功能版本号：4");
		TextView serverTv = findViewById(R.id.setting_server_show_tv);
		showHost(serverTv);

		// First use of the shared cache-size thread; the cleaning click later calls its run method
		// directly, because a Thread cannot be started twice.
		getCacheSizeThread.start();
		versionTx.setText(MyApplication.getInstance().getVersionName() + "");

		versionPTx = (TextView) findViewById(R.id.setting_mian_versionp_tx);
		versionLy = (RelativeLayout) findViewById(R.id.setting_main_version_rl);
		versionLy.setOnClickListener(clickListener);
		// Last check result saved by successHC, so the label and the new-version marker show
		// without a network call; the marker appears only for the text written when a newer
		// version was found.
		String versionInfo = SpHelper.getString("versionInfo", "");
		versionPTx.setText(versionInfo);

		mRootView = findViewById(R.id.setting_root_ll);
		mRootView.setOnClickListener(clickListener);

		if (versionInfo.equals("有最新版本")) {
			versionNews.setVisibility(View.VISIBLE);
		} else {
			versionNews.setVisibility(View.GONE);
		}
		btn_loginout = (Button) findViewById(R.id.setting_main_btn);
		btn_loginout.setOnClickListener(clickListener);

		// Non-VIP users see a business contact row only when the numeric channel falls in one of
		// the listed ranges; for example, 3061060 matches the first pair. A non-numeric channel
		// throws, leaves qq null and keeps the row hidden.
		if(!MyApplication.isActualVip()){
			String qq = null;
			try {
				int channel = Integer.parseInt(Constants.MY_FROMCHENNEL);
				if((channel >= 3061051 && channel <= 3061070) || (channel >= 3061121 && channel <= 3061140)){
					qq = "商务合作QQ：10000001";
				}else if((channel >= 3061031 && channel <= 3061050) || (channel >= 3061081 && channel <= 3061100)){
					qq = "商务合作QQ：10000002";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(qq)){
				bcTv = (TextView) findViewById(R.id.setting_main_business_cooperation_tv);
				bcTv.setVisibility(View.VISIBLE);
				bcTv.setText(qq);
			}
		}


		// Tap counter on the title. t1 marks the start of a 3000 ms window, not the last tap: a
		// tap after the window restarts it with count 0, and taps inside it add one. The first tap
		// sets 0, so the tenth further tap inside the window shows the channel toast once.
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				long t2 =System.currentTimeMillis();
				if(t2-t1>3000){
					t1 =t2;
					count=0;
				}else count++;
				if(count == 10){
					Toast.makeText(getThis(), MyApplication.getUMENG_CHANNEL() + "", Toast.LENGTH_LONG).show();
				}
			}
		});
	}


	/**
	 * Labels the current server by comparing the host with the configured live host. On the live
	 * host, file "yuehui" is labelled as production and any other file as pre-release; a fixed
	 * test host is labelled as test, and everything else as development.
	 */
	private void showHost(TextView textView) {
		String host = HostCommUtils.getInstance().getmServerHost();
		String file = HostCommUtils.getInstance().getmServerFile();
		String version = HostCommUtils.getInstance().getmServerVersion();
		if (MyApplication.dataConfig != null && host.equals(MyApplication.dataConfig.getBob_live_host())) {
			if ("yuehui".equals(file)) {
				textView.setText("当前服务器：" + host + "/" + file + "/api/" + version + "（正式）");
			} else {
				textView.setText("当前服务器：" + host + "/" + file + "/api/" + version + "（预发布）");
			}
		} else if (host.equals("www.test-server.example")) {
			textView.setText("当前服务器：" + host + "/" + file + "/api/" + version + "（测试）");
		} else {
			textView.setText("当前服务器：" + host + "/" + file + "/api/" + version + "（开发）");
		}
	}

	/**
	 * Title tap window start and tap count used by the title listener.
	 */
	long t1;
	int count;

	/**
	 * Example: on the first tap mLastClickTime is 0, so the gap exceeds 1000 and remain resets to
	 * 10. Quick taps two to five bring it to 6 with no toast. The sixth tap gives 5, which is
	 * below 6, so the countdown toast appears; the eleventh tap gives 0.
	 */
	private void devClick() {
		long curTime = System.currentTimeMillis();
		if (curTime - mLastClickTime > DEV_CLICK_DURATION) {
			mDevClickTimeRemain = DEV_CLICK_TIME;
		} else {
			// In developer mode, zeroing before the decrement gives -1, which is below the
			// threshold, so showToast takes its developer branch again.
			if (mIsInDev)
				mDevClickTimeRemain = 0;
			mDevClickTimeRemain--;
			if (mDevClickTimeRemain < DEV_CLICK_TIME - 4) {
				showToast();
			}
		}
		mLastClickTime = curTime;
	}

	/**
	 * A positive remainder only reports how many taps are left; zero or less reveals the plugin,
	 * server switch and build rows and marks developer mode.
	 */
	private void showToast() {
		if (mDevClickTimeRemain > 0) {
			OtherUtilities.showToastText(this, "还需点击" + mDevClickTimeRemain + "次，进入开发者模式");
		} else {
			pluginVersionLy.setVisibility(View.VISIBLE);
			mServerSwitchRl.setVisibility(View.VISIBLE);
			findViewById(R.id.setting_git_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.setting_ver_rl).setVisibility(View.VISIBLE);
			OtherUtilities.showToastText(this, "您已处于开发者模式");
			mIsInDev = true;
			// Reset so the next streak counts down from the full value again.
			mDevClickTimeRemain = DEV_CLICK_TIME;
		}
	}

	/**
	 * Created on the main thread with the activity, so cache results from worker threads update
	 * views safely. what 1 carries the size string and what 0 signals a failed measurement; both
	 * dismiss the progress dialog opened by cleaning.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissDialog();
				cacheSizeTv.setText("");
				break;
			case 1:
				dismissDialog();
				String cacheSize = (String) msg.obj;
				if (cacheSize == null) {
					cacheSizeTv.setText("");
				} else {
					cacheSizeTv.setText(cacheSize);
				}
				break;
			}
		}
	};

	/**
	 * Measures the cache on whichever thread calls run, and always reports back through mHandler,
	 * even when the measurement throws.
	 */
	private Thread getCacheSizeThread = new Thread() {
		@Override
		public void run() {
			try {
				String cacheSize = CacheUtils.getCacheSize(SettingMainActivity.this);
				mHandler.obtainMessage(1, cacheSize).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.obtainMessage(0).sendToTarget();
			}
		}
	};

	/**
	 * Deletes the direct entries of a directory, then the path itself. File.delete results are
	 * ignored, so it returns true whether or not anything was removed, and also for a missing
	 * path.
	 */
	@Override
	public boolean deleteFile(String path) {
		File myfile = new File(path);
		if (!myfile.exists()) {
			return true;
		}
		if (myfile.isDirectory()) {
			String[] files = myfile.list();// 获取所有的子文件和目录
			for (int i = 0; i < files.length; i++) {
				File mf = new File(myfile, files[i]);
				mf.delete();
			}
		}
		myfile.delete();
		return true;
	}

	/**
	 * One listener for all rows; the switch picks the action from the clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_back_img:
				finish();
				break;
			case R.id.setting_root_ll:
				devClick();
				break;
			case R.id.setting_main_show_channel_v:
			    // The hidden channel view opens a password comparison dialog.
			    PasswordComparisonDialog dialog = new PasswordComparisonDialog(SettingMainActivity.this);
			    dialog.show();
			    break;
			case R.id.setting_mian_accountsettings_rl://设置账号
				if (isBound) {//账号设置界面，判断用户是否绑定账号
					jump(CashSetActivity.class, "newBindPhone", newBindPhone);
				}else{//未绑定去绑定页面
					jump(PhoneBoundActivity.class);
				}
				break;
			case R.id.setting_mian_cleaning_rl://清理缓存
				// The progress dialog stays up while the worker thread clears the cache and then
				// runs the size measurement inline; its handler message dismisses the dialog and
				// shows the new size.
				SettingMainActivity.this.showDialog("正在清理");
				new Thread() {
					public void run() {
						CacheUtils.clearCache(SettingMainActivity.this);
						getCacheSizeThread.run();
					}
				}.start();
				break;
			case R.id.setting_mian_black://黑名单
				jumpClearTop(BlackListActivity.class);
				break;
			case R.id.setting_main_feedback_rl://意见反馈
				jump(FeedBackActivity.class);
				break;
		    case R.id.setting_main_version_rl://检查版本更新
				showMyProgressDialog("updateVersions");
				// The server reply comes back through successHC under request code 113, which also
				// closes this progress dialog.
				YhHttpInterface.updateVersion("android").send(getThis(), 113);
				break;
			case R.id.setting_main_agreement_rl:
				// 用户协议
				jump(EmbedHtmlActivity.class,"html",
						"http://dl.app-host.example/app_privacypolicy/agreement.html","title","用户注册协议");
				break;
				case R.id.setting_main_privacy_agreement_rl:
				// 隐私协议
				jump(EmbedHtmlActivity.class,"html",
						"http://dl.app-host.example/app_privacypolicy/privacy.html","title","用户隐私协议");
				break;
			case R.id.setting_mian_out_login://退出当前账号
				// The branch depends only on whether the bound phone key exists. Both paths share
				// the same logout steps, but an unbound user is first offered phone binding.
				if (SpHelper.contains("bound_phone_number")) {
					new AlertDialog.Builder(SettingMainActivity.this).setTitle("注销当前账号")
							.setMessage("确认注销当前账号吗？")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Logs out, relaunches the package's launch activity with
									// CLEAR_TOP, clears the new-registration flag and the bound
									// number, then closes this screen.
									MyApplication.loginOut();
									Intent intent = getBaseContext().getPackageManager()
											.getLaunchIntentForPackage(
													getBaseContext().getPackageName());
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									SpHelper.putBoolean("is_regist_new", false);
									SpHelper.remove("bound_phone_number");
									finish();
								}
							}).show();
				}else {
					new AlertDialog.Builder(SettingMainActivity.this).setMessage("退出登录需要绑定手机号哦~")
							.setNegativeButton("确定退出", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									MyApplication.loginOut();
									Intent intent = getBaseContext().getPackageManager()
											.getLaunchIntentForPackage(
													getBaseContext().getPackageName());
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									SpHelper.putBoolean("is_regist_new", false);
									SpHelper.remove("bound_phone_number");
									finish();
								}

							}).setPositiveButton("去绑定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							jump(PhoneBoundActivity.class);
						}
					}).show();
				}
				break;

			}
		}
	};

	@SuppressWarnings("static-access")
	@Override
	public void successHC(HttpResponse2 res, int requestCode) {
		// Only request code 113 is handled; any other code parses the body and does nothing.
		JSONObject items = res.toJsonObject();
		switch (requestCode) {
		case 113:// 版本检测
			dismissDialog();
			if (items.optInt("ret") == 0) {
				updateInfo = JsonToObj.parseVersionMsg(res.toJsonObject());
				Logger.error("xxx", updateInfo.getVersion() + "" + "   当前" + MyApplication.getInstance().getVersionCode());
				// The server version is parsed as an integer; for example, a server value of "12"
				// against local code 11 stores the new-version text and opens the update dialog. A
				// non-numeric value throws NumberFormatException.
				if (Integer.valueOf(updateInfo.getVersion()) > MyApplication.getInstance().getVersionCode()) {
					SpHelper.putString("versionInfo", "有最新版本");
					updateApp();
				} else {
					SpHelper.putString("versionInfo", "已是最新版本");
				}
				// Reads back the value just stored so the label and marker follow the same rule as
				// in init.
				String versionInfo = SpHelper.getString("versionInfo", "");
				versionPTx.setText(versionInfo);
				if (versionInfo.equals("有最新版本")) {
					versionNews.setVisibility(View.VISIBLE);
				} else {
					versionNews.setVisibility(View.GONE);
				}
			} else {
				// A non-zero ret shows the server's msg text as a toast and leaves the saved
				// version text unchanged.
				showToast(items.optString("msg"));
			}
			break;
		}
	}

	/**
	 * Builds a new dialog from the updateInfo of the latest check. For a mandatory update, the
	 * left button closes the app through doClose; otherwise it only dismisses the dialog.
	 */
	void updateApp() {
		updateAppViewDialog = new UpdateAppViewDialog(getThis(), R.style.Dialog);
		updateAppViewDialog.contTx.setText(updateInfo.getDescription());
		updateAppViewDialog.promptTx.setText("见面版本更新");
		updateAppViewDialog.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (updateInfo.getIsMust()) {
					MyApplication.doClose(getThis());
					updateAppViewDialog.dismiss();
				} else {
					updateAppViewDialog.dismiss();
				}
			}
		});
		updateAppViewDialog.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A bad URL or a missing handler for ACTION_VIEW is swallowed, so the dialog still
				// dismisses.
				try {
					final Uri uri = Uri.parse(updateInfo.getApp_url());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {

				}
				updateAppViewDialog.dismiss();
			}
		});
		updateAppViewDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// For a mandatory update every key event is consumed, including back, so the
				// dialog cannot be dismissed by key; otherwise keys keep their default behaviour.
				if (updateInfo.getIsMust())
					return true;
				else
					return false;
			}
		});
		updateAppViewDialog.show();
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 10dp at density
	 * 2.75 gives 27.5 + 0.5 = 28.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Shows the given text in a LimitMoneyPromptDialog with a single button labelled close.
	 */
	private void showComplaintsDialog(String complaints) {
		final LimitMoneyPromptDialog dialog = new LimitMoneyPromptDialog(getThis());
		dialog.setContent(complaints, 20);
		dialog.setConfirmText("关闭");
		dialog.show();
	}

}
