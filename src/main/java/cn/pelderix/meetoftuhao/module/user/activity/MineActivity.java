/*
 * Shows the personal-center tab for the logged-in user: avatar, name, follow and fan counts,
 * silver-coin balance and today's sign-in state. With no logged-in user, onCreate sends the user
 * to login with this class as the return target and finishes before any view is bound. Each
 * onResume fills the header from MyApplication.user and sends request 111. successHC then stores
 * the new fcoin value and redraws the balance. One shared click listener routes the menu entries
 * to their screens, and the back key closes the app.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.view.BottomMainView;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SignActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.umeng.analytics.MobclickAgent;

import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.net.request.HttpResponse2;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * @desc 个人中心界面
 * */
public class MineActivity extends BaseWithRedActivity {

	private View personalRl, gainFcoinRl, datemanageRl, settingRl, vipRl,
			signLl, prepaid_rl;
	private ImageView headImg, userEditIv, signIv;
	private TextView userNickNameTx, userAttentionTx, userFansTx, userFocinTx,
			signBtn, useridTx;
	/**
	 * 1 when onCreate redirected to login, 0 once the layout is built; onDestroy reads it to
	 * decide whether to clear the first-launch flag.
	 */
	private int to_login_tag;
	/**
	 * Prints numbers with no decimals, e.g. 1234.6 becomes "1235".
	 */
	Format df = new DecimalFormat("#");

	private LinearLayout mUserOthersHomeHeadFansLl;
	private LinearLayout mUserOthersHomeHeadAttentionLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 取消访客红点提示
		MyApplication.redPointNews.setNewVisitedNum(0);
		Logger.error("onCreate", "onCreate");
		if (MyApplication.user == null) {
			// Return after finish skips layout and init; an activity finished in onCreate goes
			// straight to onDestroy, so onResume never touches the unbound views.
			Jump.jumpForLogin(getThis(), MineActivity.class);
			to_login_tag = 1;
			finish();
			return;
		}
		setContentView(R.layout.yh_user_mine);
		to_login_tag = 0;
		init();
	}

	/**
	 * True only when a user exists and sign_day differs from today's yyyy-MM-dd joined with that
	 * user's id, i.e. this user has not signed today.
	 */
	private Boolean time() {// 今天是否还未签到
		if (MyApplication.user != null) {
			String timeString = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date())
					+ MyApplication.user.getUserId();
			String timeStrings = SpHelper.getString("sign_day");// 读取设定好的时间;

			if (timeString.equals(timeStrings)) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		Logger.error("onResume", "onResume");
		super.onResume();
		User user = MyApplication.user;
		MobclickAgent.onEvent(getThis(), "wo_zhuye_01");// 统计"个人中心"页面所有事件次数 后面参数为ID标识
		// Marks the fourth bottom tab as current.
		bottomMainView.checkBtn(bottomMainView.btn4);
		if (MyApplication.user != null) {
			Logger.error("xxx", MyApplication.user.getHeadUrl());
			headImg.setImageURI(Uri.parse(MyApplication.user.getHeadUrl()));
			signBtn.setText(time() ? "签到" : "已签到");
			signIv.setEnabled(time());
			userNickNameTx.setText(MyApplication.user.getName());
			userFansTx
					.setText(MyApplication.user.getFansNo() + "");
			userAttentionTx.setText(MyApplication.user
					.getFollowsNo() + "");
			// A null balance shows as empty text, not as "null".
			userFocinTx.setText(MyApplication.user.getFcoin() != null ? df
					.format(MyApplication.user.getFcoin()) : "");
		}
		reNews();
		// Balance refresh on every resume; handled under id 111 in successHC.
		YhHttpInterface.refreshMoney().send(getThis(),
				111);

	}

	@Override
	protected void onStart() {
		Logger.error("onStart", "onStart");
		if (SpHelper.getBoolean("mine_isFirstLaunch",
				true)) {
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		Logger.error("onDestroy", "onDestroy");
		// The first-launch flag is cleared only after a normal showing, so a login redirect does
		// not use it up.
		if (SpHelper.getBoolean("mine_isFirstLaunch",
				true) && to_login_tag == 0) {
			SpHelper.putBoolean("mine_isFirstLaunch", false);
		}
		super.onDestroy();
	}

	void init() {
		// bottomMainView must be bound here because onResume calls checkBtn on it.
		bottomMainView = new BottomMainView(getThis(),
				findViewById(R.id.yh_bottom));
		gainFcoinRl = findViewById(R.id.user_mine_gain_fcion_rl);
		gainFcoinRl.setOnClickListener(clickListener);
		datemanageRl = findViewById(R.id.user_mine_datemanage_rl);
		datemanageRl.setOnClickListener(clickListener);
		settingRl = findViewById(R.id.user_mine_setting_rl);
		settingRl.setOnClickListener(clickListener);
		personalRl = findViewById(R.id.user_mine_personal_rl);
		personalRl.setOnClickListener(clickListener);
		headImg = (ImageView) findViewById(R.id.user_mine_head_img);
		userNickNameTx = (TextView) findViewById(R.id.user_mine_head_nickname);
		userAttentionTx = (TextView) findViewById(R.id.user_mine_head_attention);
		userFansTx = (TextView) findViewById(R.id.user_mine_head_fans);
		signLl = findViewById(R.id.user_mine_sign_ll);
		vipRl = findViewById(R.id.user_mine_vip_rl);
		vipRl.setOnClickListener(clickListener);
		prepaid_rl = findViewById(R.id.user_mine_prepaid_rl);
		prepaid_rl.setOnClickListener(clickListener);

		signBtn = (TextView) findViewById(R.id.user_mine_sign_btn);
		signBtn.setOnClickListener(clickListener);
		signIv = (ImageView) findViewById(R.id.user_mine_sign_iv);
		userFocinTx = (TextView) findViewById(R.id.user_mine_gain_fcion_tv);
		// 签到
		signLl.setOnClickListener(clickListener);

		mUserOthersHomeHeadFansLl = (LinearLayout) findViewById(R.id.user_mine_head_fans_ll);
		mUserOthersHomeHeadAttentionLl = (LinearLayout) findViewById(R.id.user_mine_head_attention_ll);
		mUserOthersHomeHeadAttentionLl.setOnClickListener(clickListener);
		mUserOthersHomeHeadFansLl.setOnClickListener(clickListener);

		// When the data config hides the VIP service entrances, the prepaid, VIP and silver-coin
		// rows are all hidden.
		if (MyApplication.dataConfig.isHideVipServiceEntrance()) {
			prepaid_rl.setVisibility(View.GONE);
			vipRl.setVisibility(View.GONE);
			gainFcoinRl.setVisibility(View.GONE);
		} 
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_mine_personal_rl:
				jumpClearTop(MeHomeActivity.class);
				break;
			case R.id.user_me_home_edit_img:
				jump(PersonalDetailsEditorActivity.class);
				break;
			case R.id.user_mine_gain_fcion_rl:
				MobclickAgent.onEvent(getThis(), "wo_lingyinbi_01");// 统计"获取银币"页面点击事件次数
				jumpClearTop(GainFcionActivity.class, "page_tag", "mine");
				break;
			case R.id.user_mine_datemanage_rl:
				// Opening date management clears the reply red point.
				MyApplication.redPointNews.setNewReplyNum(0);
				jumpClearTop(CreateDateListActivity.class);
				break;
			case R.id.user_mine_setting_rl:
				jumpClearTop(SettingMainActivity.class);
				break;
			case R.id.user_mine_vip_rl:
				if ("ylhmldd_fvdnpq".equals("youyuan")) {
					jump(VipActivity.class, "jump_class_after_openvip_success",
							MineActivity.class, "is_show_free_desc", "no");
				} else {
					// Clears returnClassAfterPay before opening VipActivity with is_show_free_desc
					// set to "no".
					MyApplication.returnClassAfterPay = null;
					jump(VipActivity.class, "is_show_free_desc", "no");
				}
				break;
			case R.id.user_mine_prepaid_rl:
				jump(PrepaidActivity.class);
				break;
			case R.id.user_mine_sign_ll:
			case R.id.user_mine_sign_btn:
				jump(SignActivity.class);
				break;
			case R.id.user_mine_head_attention_ll:
				// Both the follows and fans rows clear the fans red point and open
				// MyFollowsActivity; only isFans differs.
				MyApplication.redPointNews.setNewFansNum(0);
				jumpClearTop(MyFollowsActivity.class, "isFans", false);
				break;
			case R.id.user_mine_head_fans_ll:
				MyApplication.redPointNews.setNewFansNum(0);
				jumpClearTop(MyFollowsActivity.class, "isFans", true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean doback(int keyCode, KeyEvent event) {
		// Back always closes the app, and returning true marks the key as handled.
		closeApp();
		return true;
	};

	@Override
	public void successHC(HttpResponse2 response, int requestCode) {
		super.successHC(response, requestCode);
		JSONObject jb = response.toJsonObject();
		switch (requestCode) {
		case 111:
			int ret = jb.optInt("ret");
			if (ret == 0) {
				Double coin = jb.optDouble("coin");
				Double fcoin = jb.optDouble("fcoin");
				if (fcoin != null && MyApplication.user != null) {
					MyApplication.user.setFcoin(fcoin);
					MyApplication.save();
					// Balances above 1000000 show as "1000000+"; smaller ones go through df.
					if (MyApplication.user.getFcoin() > 1000000) {
						userFocinTx.setText(df.format(1000000) + "+");
					} else {
						userFocinTx
								.setText(MyApplication.user.getFcoin() != null ? df
										.format(MyApplication.user.getFcoin())
										: "");
					}

				}
			}
			break;
		case 222:
			int reti = jb.optInt("ret");
			if (reti == 0) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void nullResultHC(int requestCode) {

	}

	@Override
	public void reNews() {

	}

	@Override
	public void refreshDataConfig() {

	}
}
