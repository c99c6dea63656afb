/*
 * Shows the user's daily sign-in calendar and signs in through numbered requests whose replies all
 * come back to successHC: 77 loads the sign log, 88 signs in and 99 reloads the balance. A tap on
 * a grid item reaches the handler as message 442, which keeps the tapped SignLog and sends request
 * 88. A successful sign-in marks that entry, fills and shows the reward dialog, saves a "sign_day"
 * marker and requests the balance. After each reply with ret 0, the run of consecutive signed days
 * up to today is counted again and shown.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.find.adapter.SignAdapter;
import cn.pelderix.meetoftuhao.module.find.view.SignDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.MyGridView;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.ImageTask;
import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;
import frame.cache.Logger;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 签到界面
 */
@SuppressLint("SimpleDateFormat")
public class SignActivity extends BaseActivity {
	private MyGridView gridView;
	private ImageView backimg;
	private SignAdapter adapter;
	/**
	 * Shared with SignAdapter; reply 77 appends entries to it.
	 */
	private Vector<SignLog> list = new Vector<SignLog>();// 签到log
	/**
	 * Entry tapped last; reply 88 marks it as signed.
	 */
	private SignLog signLog;// 签到log
	private SimpleDraweeView headerImg;
	private TextView nameTx, moneyTx, dayNumTx, signNumTx;
	private int signNum;
	private SignDialog dialog;
	/**
	 * Item position taken from arg2 of the tap message.
	 */
	private int position = -1;
	private Sign sign;// 签到类

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_find_sign_main2);
		dialog = new SignDialog(R.style.Dialog, this);
		gridView = (MyGridView) findViewById(R.id.find_sign_gridview);
		gridView.setSelector(new ColorDrawable(0)); // 去掉点击时的选中背景
		// The adapter gets the handler so its items can post message 442.
		adapter = new SignAdapter(getThis(), handler, list);
		gridView.setAdapter(adapter);
		gridView.setFocusable(false);
		// Closed by dismissDialog at the start of successHC.
		showMyProgressDialog("signActivity");
		YhHttpInterface.SignLog().send(getThis(), 77);

		backimg = (ImageView) findViewById(R.id.find_sign_back_img);
		backimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		headerImg = (SimpleDraweeView) findViewById(R.id.yh_find_sign_main_head_img);
		nameTx = (TextView) findViewById(R.id.yh_find_sign_main_tv_name);
		moneyTx = (TextView) findViewById(R.id.yh_find_sign_main_tv_money);
		dayNumTx = (TextView) findViewById(R.id.yh_find_sign_main_tv_daynum);
		signNumTx = (TextView) findViewById(R.id.yh_find_sign_main_sign_num);

		// Reads MyApplication.user with no null check, so a logged-in user is required here.
		headerImg.setImageURI(Uri.parse(Tool.checkUrl(MyApplication.user
				.getHeadUrl())));
		nameTx.setText(MyApplication.user.getName());// 用户名，用户余额
		// "#,##0" groups thousands and drops the fraction; for example 12345.6 is shown as
		// "12,346".
		moneyTx.setText("领取银币数：" + new DecimalFormat("#,##0").format(MyApplication.user.getFcoin())
				+ "");
	}

	/**
	 * 设置对话框数据
	 */
	protected void setDialog(Sign sign) {
		// Kind -1 shows the coin amount and the gift name, kind 0 shows only a reward line, and
		// any other kind shows the gift image and name; the (int) cast cuts 5.9 down to 5.
		if (sign.getGiftkind() == -1) {
			dialog.addedTx.setVisibility(View.VISIBLE);
			dialog.addedTx.setText((int) sign.getGiftnum() + "银币");
			dialog.nameTx.setText(sign.getGiftname() + "");
			dialog.cionImg.setVisibility(View.VISIBLE);
			dialog.goodsImg.setVisibility(View.GONE);
		} else if (sign.getGiftkind() == 0) {
			dialog.addedTx.setVisibility(View.GONE);
			dialog.nameTx.setText("奖励" + (int) sign.getGiftnum() + "银币");
			dialog.cionImg.setVisibility(View.VISIBLE);
			dialog.goodsImg.setVisibility(View.GONE);
		} else {
			dialog.cionImg.setVisibility(View.GONE);
			dialog.goodsImg.setVisibility(View.VISIBLE);
			new ImageTask(sign.getGift_img(), null).loadImage(dialog.goodsImg, 300);
			dialog.addedTx.setVisibility(View.GONE);
			dialog.nameTx.setText(sign.getGiftname() + "");
		}
	}

	@Override
	public void successHC(HttpResponse2 response, int reqcode) {
		dismissDialog();
		JSONObject obj = response.toJsonObject();
		int ret = obj.optInt("ret");
		// A non-zero ret ends handling before the streak count; for request 88, ret 2 still stores
		// today's marker, with no toast.
		if (ret != 0) {
			if (reqcode == 88 && ret == 2) {
				// Stored value is today's date in yyyy-MM-dd followed straight by the user id,
				// which ties the marker to both the day and the user.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String date = sdf.format(new Date());// 获取当前日期
				SpHelper.putString("sign_day", date + MyApplication.user.getUserId());
				return;
			}
			showToast(obj.optString("msg") + "");
			return;
		}
		if (reqcode == 77 && ret == 0) {// 请求签到log
			// Appended to the entries already in the list, which the adapter then redraws.
			Vector<SignLog> li = JsonToObj.jsonToSignLog(obj);
			list.addAll(li);
			adapter.notifyDataSetChanged(list);
			signNum = obj.optInt("sign_num");
			signNumTx.setText("" + signNum);
		}
		if (reqcode == 88 && ret == 0) {// 签到
			sign = JsonToObj.jsonToSign(obj);
			setDialog(sign);
			// Marking the tapped entry lets the grid show it as signed and lets the streak count
			// below include it.
			signLog.setIs_sign(1);
			adapter.notifyDataSetChanged();
			showToast("签到成功");
			// Shows the filled dialog, sets the sign-in red-point flag, saves today's marker and
			// asks for the balance under code 99.
			if (response.toJsonObject().optInt("ret") == 0) {
				sign = JsonToObj.jsonToSign(response.toJsonObject());
				setDialog(sign);
				dialog.show();
				if (!MyApplication.redPointNews.getIsSignup()) {
					MyApplication.redPointNews.setIsSignup(true);
				}

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String date = sdf.format(new Date());// 获取当前日期
				SpHelper.putString("sign_day", date + MyApplication.user.getUserId());

				YhHttpInterface.refreshBalanceReqBean().send(getThis(), 99);
			} else if (response.toJsonObject().optInt("ret") == 2) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String date = sdf.format(new Date());// 获取当前日期
				SpHelper.putString("sign_day", date + MyApplication.user.getUserId());
			} else {
				showToast(response.toJsonObject().optString("msg"));
			}
		}
		if (reqcode == 99 && ret == 0) {
			// Balance values from reply 99 update the app-wide user, and the silver-coin line is
			// redrawn from it.
			double coin = obj.optDouble("coin");
			double fcoin = obj.optDouble("fcoin");
			MyApplication.refreshCurrentBalance(coin, fcoin);
			moneyTx.setText("领取银币数：" + new DecimalFormat("#,##0").format(MyApplication.user.getFcoin())
					+ "");
		}

		// flg ends at the index of today's entry, or 0 when no entry is flagged as today.
		int flg = 0, count = 0;// 当天的位置，截至当天连续签到的天数
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isIs_today()) {
				flg = i;
			}
		}
		// A day not signed resets count, so the result is the signed run ending at today; is_sign
		// 1,0,1,1 with today at index 3 gives 2.
		for (int i = 0; i < flg + 1 && i < list.size(); i++) {
			if (list.get(i).getIs_sign() == 1) {
				count++;
			} else {
				count = 0;
			}
		}
		String dayNum = count + "";// 连续签到的天数

		Logger.error("SignActivity   ", dayNum);

		// A one-digit streak is padded, so 7 shows as "07" while 12 is left as is.
		if (dayNum.length() == 1) {
			dayNumTx.setText("0" + dayNum);
		} else {
			dayNumTx.setText(dayNum + "");
		}
	}

	// 在主线程中设置数据
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by the adapter with the tapped SignLog in obj and its position in arg2.
			case 442:// 签到
				signLog = (SignLog) msg.obj;
				position = msg.arg2;
				// The new dialog is shown at once and filled by setDialog when reply 88 arrives.
				dialog = new SignDialog(R.style.Dialog, SignActivity.this);
				if (!dialog.isShowing()) {
					dialog.show();
					YhHttpInterface.Sign().send(getThis(), 88);
				}
				break;
			default:
				break;
			}
		}
	};
}
