/*
 * Shows the entry screen for users who are not logged in. It offers login and registration
 * screens, plus a one-tap male registration that picks an age on a wheel and registers at once.
 * onCreate sends two requests: the server date (121), which resets calendar, and a random nickname
 * (122), which also sets the register flags. Confirming an age turns calendar into a birthday and
 * sends the registration (111). successHC routes every response by its request id. A successful
 * registration stores the user globally, starts background work through broadcasts and a service,
 * and clears the stack to NearbyActivity.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.AlarmManagerUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.wheel.WheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.service.MyBackService;
import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.image.FrescoHelper;
import frame.net.request.HttpResponse2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * @desc 未登录注册进入页面
 * */
public class LoginEnterActivity extends BaseActivity implements OnClickListener {

	private SimpleDraweeView bgIv;
	private ImageView registerIv;
	private ImageView loginIv;

	private RelativeLayout bottomRl;
	private Button registBtnGirl;
	private Button registBtnBoy;
	private TextView registLogin;
	private AlertDialog alertDialog;
	private WheelView wheelView;

	/**
	 * Base date for birthdays: device time in GMT+8 until request 121 replaces it with the server
	 * date; the age confirm shifts it and then restores it.
	 */
	private Calendar calendar;
	/**
	 * Nickname sent on registration; filled from the first entry of response 122, else picked from
	 * nameList in register.
	 */
	private String name;

	private Button confirm;

	/**
	 * Local fallback nicknames, used only when name is still empty at registration time.
	 */
	private String[] nameList = { "结实的春天", "开朗的布莱恩", "留胡子的大地", "执着的宝石", "雪白的白子画", "坚强的肖恩",
			"单身的溪流", "开心的斑马", "缓慢的金毛", "开心的魔镜", "怕黑的信封", "快乐的蛋炒饭", "义气的乌龟",
			"高大的网络", "义气的夜猫子", "背后的枕头", "高高的玫瑰", "哭泣的芹菜" };

	/**
	 * Shared by parsing the server's time4 and formatting the birthday, so both must use the
	 * yyyy-MM-dd shape.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());
	/**
	 * Set by response 122; while false, the boy button opens the age picker instead of
	 * RegistActivity.
	 */
	private boolean openPhoneRegister = false;
	// 是否开启女性注册
	private boolean openFemaleRegister = false;

	/**
	 * Passed unchanged as the first argument of akeyRegist; this class keeps it at 0.
	 */
	private long sylog_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_enter);
		// Views are bound before any request goes out, so later responses can touch the confirm
		// button and calendar.
		initView();
		initTime();
		getRandomName();
	}

	private void initTime() {
		// Created before request 121 is sent, so the response always has a calendar to update; if
		// that request or its parse fails, device time is kept.
		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		YhHttpInterface.getTimingTime().send(getThis(), 121);
	}

	private void initView() {
		bgIv = (SimpleDraweeView) findViewById(R.id.login_enter_background_iv);
		registerIv = (ImageView) findViewById(R.id.login_enter_register_iv);
		loginIv = (ImageView) findViewById(R.id.login_enter_login_iv);
		DraweeController controller = FrescoHelper.buildController(bgIv,
				Uri.parse("res://cn.pelderix.meetoftuhao/" + R.drawable.hp_bg),
				MyApplication.phoneInfo.screenW / 2,
				MyApplication.phoneInfo.screenH / 2);

		bgIv.setController(controller);

		registerIv.setOnClickListener(this);
		loginIv.setOnClickListener(this);
		bottomRl = (RelativeLayout) findViewById(R.id.login_enter_bottom_rl);
		registBtnGirl = (Button) findViewById(R.id.yh_user_login_enter_btn_girl);
		registBtnBoy = (Button) findViewById(R.id.yh_user_login_enter_btn_boy);
		registLogin = (TextView) findViewById(R.id.yh_user_login_enter_login);
		registLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设下划线
		registLogin.getPaint().setAntiAlias(true); // 去锯齿

		registBtnGirl.setOnClickListener(this);
		registBtnBoy.setOnClickListener(this);
		registLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Handles the screen buttons and also the confirm button of the age dialog, which
		// registers this same listener.
		switch (v.getId()) {
		case R.id.login_enter_register_iv:
			// 注册
			jump(RegistActivity.class, "jumpClass", this.getIntent()
					.getSerializableExtra("jumpClass"));
			break;
		case R.id.login_enter_login_iv:
			// 登录
			jump(LoginActivity.class, "jumpClass", this.getIntent()
					.getSerializableExtra("jumpClass"));
			break;

		case R.id.yh_user_login_enter_btn_boy:
			 /***
			  * 男性注册
			  ***/
			if (openPhoneRegister) {
				jump(RegistActivity.class, "sex", 1, "jumpClass", this
						.getIntent().getSerializableExtra("jumpClass"));
			} else {
				showAgePicker();
			}
			break;

		case R.id.yh_user_login_enter_btn_girl:
			// The girl button always opens RegistActivity with sex 0, whatever the server flags
			// say.
			jump(RegistActivity.class, "sex", 0, "jumpClass", this
					.getIntent().getSerializableExtra("jumpClass"));

			break;
		case R.id.yh_user_login_enter_login:
			jump(LoginActivity.class, "jumpClass", this
					.getIntent().getSerializableExtra("jumpClass"));
			break;
		case R.id.yh_user_age_picker_confirm:
			String item = (String) wheelView.getAdapter().getItem(
					wheelView.getCurrentItem());
			// Items look like "25岁"; dropping the last character leaves "25" for parsing.
			String sAge = item.substring(0, item.length() - 1);
			int age = Integer.valueOf(sAge);
			// Example: base year Y and age 25 give a birthday on the first day of year Y−25.
			// Restoring calendar afterwards means a retry after a failed request starts from the
			// base date, not from Y−25.
			Calendar now = (Calendar) calendar.clone(); // a retry starts again from the same date
			calendar.add(Calendar.YEAR, -age);
			calendar.set(Calendar.MONTH, 0);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			// register formats the birthday synchronously, so calendar can be restored right after
			// it returns.
			register();
			calendar = now;
			alertDialog.dismiss();

			break;
		default:
			break;
		}
	}

	private void register() {
		// Covers a failed or empty 122 response.
		if (TextUtils.isEmpty(name)) {
			name = nameList[new Random().nextInt(nameList.length)];
		}

		String birthday = sdf.format(calendar.getTime());
		showMyProgressDialog(null);
		// Request 111; the third argument is fixed at 1 and the last is null.
		YhHttpInterface.akeyRegist(sylog_id, name, 1, birthday, null).sendWithBody(getThis(),
				111, "akeyRegist");

		// Keeps the button disabled so a second tap can't send another registration; successHC and
		// nullResultHC re-enable it if the request fails.
		confirm.setEnabled(false);
		confirm.setBackgroundResource(R.drawable.age_picker_gray_btn);
		confirm.setText("正在注册");
	}

	private void getRandomName() {
		showMyProgressDialog(null);
		YhHttpInterface.getRandomName().sendWithBody(getThis(), 122,
				"RandomName");
	}

	@Override
	public void successHC(HttpResponse2 response, int requestID) {
		// Each response is parsed once and dispatched by the id given when it was sent.
		JSONObject jb = response.toJsonObject();
		switch (requestID) {
		case 111:
			dismissDialog();
			int ret = jb.optInt("ret");
			if (ret == 0) {
				showToast("注册成功");
				String token = jb.optString("token");
				String rctoken = jb.optString("rctoken");
				// The user is built from the response, given both tokens, made global and
				// persisted before connect is called.
				User user = JsonToObj.jsonToUser(jb);
				user.setToken(token);
				user.setRcToken(rctoken);
				MyApplication.user = user;
				MyApplication.save();
				MyApplication.concet();

				// Three broadcasts to Receiver, each with its own action, start the follow-up
				// background work.
				Intent alarmIntent = new Intent(this, Receiver.class);
				alarmIntent.setAction("startNewsService");
				sendBroadcast(alarmIntent);

				// 开启请求运营配置数据服务
				Intent configIntent = new Intent(this, Receiver.class);
				configIntent.setAction("startDataConfigService");
				Logger.error("xxx", "登录成功开始发送请求运营配置数据广播");
				sendBroadcast(configIntent);

				// 开启刷新计时服务
				Intent showDialogTimerIntent = new Intent(this, Receiver.class);
				showDialogTimerIntent.setAction("startShowDialogTimer");
				sendBroadcast(showDialogTimerIntent);

				// 设置记录注册时间
				SpHelper.putLong("userRegisterTime", System.currentTimeMillis());

				// 发送OCPA注册转化请求
				startService(new Intent(this, MyBackService.class)
						.setAction(
								"frame.analytics.service.MyBackService.OCPAConversion")
						.putExtra("conversionType", "MOBILEAPP_REGISTER"));

				// for OPPO
				if (Arrays.asList(Constants.OPPO_CHANNELS).contains(
						Constants.MY_FROMCHENNEL)) {
					SpHelper.putInt("CUSTOMER_SERVICE_OPEN_TAG", 1);
				}

				// Clears the back stack down to NearbyActivity; this screen also finishes after
				// the bookkeeping below.
				jumpClearTop(NearbyActivity.class);
				MyApplication.editUser = null;

				SpHelper.putBoolean("is_regist_new", true);

				// 设置闹铃
				if (!SpHelper.getBoolean("isAlarmReceiver")) {
					SpHelper.putBoolean("isAlarmReceiver", true);
					AlarmManagerUtil.setAlarm(getThis(),
							System.currentTimeMillis());
				}

				// 注册或登录事件线上统计
				onEventRegist();
				finish();
			} else {
				// Shows the server's msg and restores the button; calendar was already reset in
				// onClick, so the user can retry directly.
				showToast(jb.optString("msg"));
				confirm.setEnabled(true);
				confirm.setBackgroundResource(R.drawable.age_picker_btn);
				confirm.setText("确定");
			}
			break;
		case 121:
			if (jb.optInt("ret") == 0) {
				String date = jb.optString("time4");
				Date d = null;
				try {
					// If parsing throws, calendar keeps its earlier value and registration still
					// works.
					d = sdf.parse(date);
					calendar.setTime(d);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			break;
		case 122:
			dismissDialog();
			int ret1 = jb.optInt("ret");
			if (ret1 == 0) {
				// Only the first suggested name is used.
				LinkedList<String> list = JsonToObj.jsonToRandomNameList(jb);
				if (!list.isEmpty()) {
					name = list.get(0);
				}
				// optBoolean gives false for missing keys, so both options stay off unless the
				// server sends true.
				openPhoneRegister = jb.optBoolean("isOpenPhoneRegister");
				openFemaleRegister = jb.optBoolean("isOpenFemaleRegister");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void nullResultHC(int requestID) {
		super.nullResultHC(requestID);
		switch (requestID) {
		// A registration with no usable result restores the confirm button; other ids get only the
		// base handling.
		case 111:
			confirm.setEnabled(true);
			confirm.setBackgroundResource(R.drawable.age_picker_btn);
			confirm.setText("确定");
			break;

		default:
			break;
		}
	}

	private void onEventRegist() {
		// Uses the device's default time zone, unlike calendar, which is in GMT+8.
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(new Date());
		SpHelper.putString("userRegistDate", date);
		SpHelper.putString("userLoginDate", date);
		MyApplication.isNewUser = true;
		MobclickAgentUtil.onEventLoginOrRegist();
		MobclickAgentUtil.onEventRegistMode();
	}

	private void showAgePicker() {
		// The dialog is built on first use and reused, so the wheel keeps its last selection
		// between openings.
		if (alertDialog == null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View contentView = inflater.inflate(
					R.layout.yh_age_picker_content_dialog, null);
			wheelView = (WheelView) contentView
					.findViewById(R.id.yh_user_age_picker);
			confirm = (Button) contentView
					.findViewById(R.id.yh_user_age_picker_confirm);

			wheelView.setAdapter(new WheelAdapter() {

				// 18岁到70岁
				private String[] ages = new String[53];
				{
					for (int i = 0, a = 18; a <= 70; a++, i++) {
						ages[i] = a + "岁";
					}
				}

				@Override
				public int getItemsCount() {
					return ages.length;
				}

				@Override
				public String getItem(int index) {
					return ages[index];
				}

				@Override
				public int getMaximumLength() {
					return 194;
				}
			});
			wheelView.setCyclic(false);
			// Index 17 preselects 18 + 17 = 35 years.
			wheelView.setCurrentItem(17);
			wheelView.setItemColor(Color.parseColor("#4c4c4c"));
			wheelView.setValueColor(Color.parseColor("#4c4c4c"));
			wheelView.setItemSize(Tool.sp2px(this, 12));
			wheelView.setValueSize(Tool.sp2px(this, 15));
			confirm.setOnClickListener(this);

			alertDialog = dialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.setCancelable(true);
			final Window window = alertDialog.getWindow();
			// The background is made transparent before show; the content view is set only after
			// show.
			window.setBackgroundDrawable(new ColorDrawable(0));
			alertDialog.show();
			alertDialog.setContentView(contentView);// 要注意setContentView 要放在后面
			WindowManager.LayoutParams lp = window.getAttributes();
			// Fixes the dialog width at 198dp and centers it.
			lp.width = Tool.dp2px(this, 198);
			lp.gravity = Gravity.CENTER;
			window.setAttributes(lp);
			window.setBackgroundDrawableResource(android.R.color.transparent);
		} else {
			alertDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.error("onKeyDown",
				"" + getIntent().getBooleanExtra("back", false));
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// activity跳转到LoginEnteractivity后，点击返回是退出
			if (getIntent().getBooleanExtra("back", false)) {
				MyApplication.doClose(getThis());
			}
			break;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
}
