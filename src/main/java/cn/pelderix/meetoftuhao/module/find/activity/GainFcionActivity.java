/*
 * Screen for earning and buying fcoin: it shows the current fcoin balance, a grid of recharge
 * tiers, and entries to sign-in, phone-bill exchange and recharge. onCreate first sends users who
 * are not logged in to the login flow. It then builds the views, sends the daily sign-in request
 * 88 when time() finds no sign-in recorded for today and the user is not an actual VIP, and always
 * requests the tier list with request 111. successHC routes replies by request code: 88 fills and
 * shows the SignDialog and records the day in SpHelper, 111 loads the tiers into MyAdapter, and
 * 120 refreshes the balance after a purchase flag seen in onResume. Tapping a tier posts message
 * 33 to the handler, which marks the tier selected, logs a payment-options event and opens
 * PayActivity1 with it.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeCreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.find.view.ExchangeBillTipsDialog;
import cn.pelderix.meetoftuhao.module.find.view.SignDialog;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.MyGridView;

import frame.image.ImageTask;
import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 找银币页面
 * 
 * @Title: GainFcionActivity.java
 */
public class GainFcionActivity extends BaseActivity
{
	private LinearLayout backLy;
	/**
	 * Tier list from the last successful request 111; the handler walks this list, so it stays
	 * null until that reply arrives.
	 */
	private Vector<PayTag> plist;
	private Button rechargeBtn;
	private RelativeLayout exchangeBtn;
	private MyGridView gridView;
	private MyAdapter mAdapter;

    private RelativeLayout gosign;

	private TextView fcoinTv;

	private RelativeLayout video1_r2, number_rl, twovideo_rl, ninePhoto_rl,
			Photo9_rl;

	private RelativeLayout in_wx_rl, in_qq_rl, createDate_rl, info_rl;

	private Sign sign;
	/**
	 * Created once in onCreate and reused for every sign-in reply; setDialog only changes its
	 * views.
	 */
	private SignDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // Without a logged-in user the screen hands off to login and closes; returning right after
        // finish() stops the rest of onCreate, which reads MyApplication.user in findView, from
        // running.
        if (MyApplication.user == null) {
            Jump.jumpForLogin(getThis(), GainFcionActivity.class);
            finish();
            return;
        }
		setContentView(R.layout.yh_find_silver_coin2);

		findView();

		dialog = new SignDialog(R.style.Dialog, GainFcionActivity.this);

		// Sign-in runs at most once per day per user, as recorded by time(), and only for non-VIP
		// users; the progress dialog opened here is closed in case 88.
		if (time()) {
            if (MyApplication.user != null && !MyApplication.isActualVip()) {//签到接口
                showMyProgressDialog("Sign");
                YhHttpInterface.Sign().send(getThis(), 88);
            }
		}

		// The tier list is requested whether or not sign-in ran.
		YhHttpInterface.rechargeTag(false).send(getThis(), 111);

	}

	/**
	 * Returns true when today's key is not yet stored. The key is the date text joined with the
	 * user id, so another user on the same device on the same day still gets true. With no user it
	 * returns false, which skips sign-in.
	 */
	private Boolean time()
	{
        if (MyApplication.user != null) {
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if((date + MyApplication.user.getUserId()).equals(SpHelper.getString("sign_day")))
            {
                return false;
            }
            return true;
        } else {
            return false;
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        // A buy-success flag stored in SpHelper triggers a balance refresh (request 120) each time
        // the screen comes back into view.
        if(SpHelper.getBoolean("MineBuyCoinSuccess") ||
                SpHelper.getBoolean("TalkBuyCoinSuccess")) {      // 充值回来后刷新余额、信息
            SpHelper.putBoolean("MineBuyCoinSuccess",false);
            showMyProgressDialog("refresh_balance");
            YhHttpInterface.refreshBalanceReqBean().send(getThis(), 120);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the newest intent instead of the one the
        // activity was created with.
        setIntent(intent);
    }

	@Override
	public void successHC(HttpResponse2 response, int whatMethod)
	{
		switch (whatMethod)
			{
				case 88:
					dismissDialog();
					// On success the reply is parsed into a Sign, the dialog is filled and shown,
					// the sign-up red point is set, and today's key is stored so that time()
					// returns false for the rest of the day.
					if (response.toJsonObject().optInt("ret") == 0)
					{
						sign = JsonToObj.jsonToSign(response.toJsonObject());
						setDialog(sign, response.toJsonObject().optString("msg"));
						dialog.show();
						if (MyApplication.redPointNews.getIsSignup() == false) {
							MyApplication.redPointNews.setIsSignup(true);
						}
						String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
						SpHelper.putString("sign_day",date + MyApplication.user.getUserId());
                    } else if (response.toJsonObject().optInt("ret") == 2) {
                        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        SpHelper.putString("sign_day",date + MyApplication.user.getUserId());
                    } else {
                        // Any other ret shows the server msg and leaves the key unset, so the next
                        // onCreate tries to sign in again.
                        showToast(response.toJsonObject().optString("msg"));
					}

					break;

			case 111:
			{
				dismissDialog();
				JSONObject jo = response.toJsonObject();
				if (jo.optInt("ret") == 0)
				{
					plist = JsonToObj.jsonToPayTag(jo);
					// The adapter takes this same Vector, so the handler's selection changes on
					// plist are what the grid draws.
					mAdapter.notifyDataSetChanged(plist);
				} else
				{
					showToast("" + jo.optString("msg"));
				}
				break;
			}
		case 120: {      // 刷新用户银币
			dismissDialog();
			JSONObject jo = response.toJsonObject();
			if (jo.optInt("ret") == 0) {
				// The reply's coin and fcoin update the app balance, then the label is formatted
				// from user.getFcoin() with grouping and no decimals; for example 12345.6 shows as
				// 12,346.
				MyApplication.refreshCurrentBalance(jo.optDouble("coin"), jo.optDouble("fcoin"));
				fcoinTv.setText(new DecimalFormat("#,##0").format(MyApplication.user.getFcoin()) + "");
			} else {
				showToast("" + jo.optString("msg"));
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 签到后提示框
	 * 
	 * @param sign2
	 * @param msg
	 */
	protected void setDialog(Sign sign2, String msg)
	{
		// The dialog layout depends on gift kind. -1 shows the coin amount and the gift name. 0
		// shows the coin amount only and credits the coins locally. Any other kind shows the gift
		// name and downloads its image. The (int) cast truncates, so a giftnum of 12.9 shows as
		// 12.
		if (sign2.getGiftkind() == -1)
		{
			dialog.added_ll.setVisibility(View.VISIBLE);
			dialog.nameTx.setVisibility(View.VISIBLE);
			dialog.addedTx.setText((int)sign2.getGiftnum() + "银币");
			dialog.nameTx.setText("" + sign2.getGiftname());
			dialog.cionImg.setVisibility(View.VISIBLE);
			dialog.goodsImg.setVisibility(View.GONE);
		} else if (sign2.getGiftkind() == 0)
		{
			dialog.added_ll.setVisibility(View.VISIBLE);
			dialog.nameTx.setVisibility(View.GONE);
			dialog.addedTx.setText(((int)sign2.getGiftnum()) + "银币");
			dialog.cionImg.setVisibility(View.VISIBLE);
			dialog.goodsImg.setVisibility(View.GONE);
			// Only kind 0 adds to the local balance; for example a balance of 500 with giftnum 20
			// becomes 520, and the label shows 520.
			if (sign2.getGiftnum() > 0)
			{
				MyApplication.refreshCurrentBalance(null, MyApplication.user.getFcoin()+ sign2.getGiftnum());
				fcoinTv.setText(new DecimalFormat("#,##0").format(MyApplication.user.getFcoin()) + "");
			}

			// tipsTv is set only for non-VIP users with a non-empty msg; otherwise the dialog
			// keeps its current tips text.
			if (!MyApplication.isActualVip() && !TextUtils.isEmpty(msg)) {//非会员签到，条幅有就显示
				dialog.tipsTv.setText(msg);
			}
		} else
		{
			dialog.added_ll.setVisibility(View.GONE);
			dialog.nameTx.setVisibility(View.VISIBLE);
			dialog.nameTx.setText("" + sign2.getGiftname());
			dialog.cionImg.setVisibility(View.GONE);
			dialog.goodsImg.setVisibility(View.VISIBLE);
			ImageTask downloader = new ImageTask(sign2.getGift_img(), null);
			downloader.loadImage(dialog.goodsImg, 300);
		}
	}

	private void findView()
	{
		backLy = (LinearLayout) findViewById(R.id.find_gainficon_back_ly);
		backLy.setOnClickListener(clickListener);

        gosign = (RelativeLayout) findViewById(R.id.task_statu_sign);
        gosign.setOnClickListener(clickListener);

		fcoinTv = (TextView) findViewById(R.id.task_fcoin_tv);
		rechargeBtn = (Button) findViewById(R.id.task_recharge_silver_btn);
		exchangeBtn = (RelativeLayout) findViewById(R.id.task_exchange_bill_btn);
		exchangeBtn.setOnClickListener(clickListener);
		rechargeBtn.setOnClickListener(clickListener);

		gridView = (MyGridView) findViewById(R.id.task_recharge_silver_gridview);
		// The adapter starts with an empty list, so the grid can be drawn before request 111
		// returns.
		mAdapter = new MyAdapter(null);
		gridView.setAdapter(mAdapter);

		// The grid is hidden only for non-VIP users when a config is loaded and its
		// beforevip_myfcoin_buy is 0; with no config it stays visible.
		if (!MyApplication.isActualVip() && MyApplication.dataConfig != null && MyApplication.dataConfig.getBeforevip_myfcoin_buy() == 0) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }
		mAdapter.notifyDataSetChanged();

		fcoinTv.setText(new DecimalFormat("#,##0").format(MyApplication.user.getFcoin()) + "");
	}

	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.find_gainficon_back_ly:
					finish();
					break;
				case R.id.task_statu_sign:
					jump(SignActivity.class);
					break;
				case R.id.task_exchange_bill_btn:
					// Below 10000 fcoin the exchange is refused with a tip. The balance test comes
					// before the VIP test, so a non-VIP user with too little fcoin sees the
					// balance tip.
					if (MyApplication.user.getFcoin() < 10000.0) {//银币不足
                        SpannableStringBuilder builder = new SpannableStringBuilder("银币不足，坚持签到20天即可兑换");
                        // The span covers characters 9 and 10, the "20" in the message.
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FE7B6B")),9,11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						new ExchangeBillTipsDialog(GainFcionActivity.this).setPromptContent(R.drawable.pop_icon_nosilver, builder).show();
					} else if (!MyApplication.isActualVip()) {//非会员
                        SpannableStringBuilder builder = new SpannableStringBuilder("您还不是会员，只有会员才能兑换");
                        // These spans color characters 4–5 and 9–10, the two occurrences of "会员".
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_subject_color)),4,6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_subject_color)),9,11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						new ExchangeBillTipsDialog(GainFcionActivity.this).setPromptContent(R.drawable.pop_icon_nosilver, builder).show();
					} else {
						jump(ExchangeBillActivity.class);
					}
					break;

				case R.id.task_recharge_silver_btn:
					// Passes the same extra key and value 2 that the handler puts in the
					// PayActivity1 bundle.
					jump(RechargeVoiceActivity.class, "int_jump_class_after_buy_coin_success", Integer.valueOf(2));
					break;

			default:
				break;
			}
		}
	};

	/**
	 * 银币充值档次
	 *
	 */
	private class MyAdapter extends BaseAdapter
	{
		/**
		 * Never null after construction; notifyDataSetChanged(Vector) replaces it with the
		 * caller's list.
		 */
		private Vector<PayTag> payList;

		public MyAdapter(Vector<PayTag> payList)
		{
			this.payList = payList != null ? payList : new Vector<PayTag>();
		}

		@Override
		public int getCount()
		{
			return payList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return payList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HolderView holder;
			// A new row is inflated only when no recycled view is offered; the holder stored as
			// the tag saves repeating the findViewById lookups.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gain_fcion_gridview_item, null);

				holder = new HolderView();
				holder.itemLl = (LinearLayout) convertView.findViewById(R.id.gain_fcion_item_ll);
				holder.numTx = (TextView) convertView.findViewById(R.id.gain_fcion_item_num_tv);
				holder.checkImg = (ImageView) convertView.findViewById(R.id.gain_fcion_item_img);
				holder.priceTx = (TextView) convertView.findViewById(R.id.gain_fcion_item_price_tv);
				holder.limitTx = (TextView) convertView.findViewById(R.id.gain_fcion_item_limit_tv);

				convertView.setTag(holder);
			} else
			{
				holder = (HolderView) convertView.getTag();
			}
			final PayTag tag = payList.get(position);
			holder.numTx.setText(tag.getText() + "银币");
			if (!TextUtils.isEmpty(tag.getMsg())) {
				holder.limitTx.setText("(" + tag.getMsg() + ")");
				holder.limitTx.setBackgroundResource(R.drawable.yh_gain_fcion_item_msg_back);
			} else {
				holder.limitTx.setText("");
			}
			holder.priceTx.setText("\u00A5" + tag.getPrice());
			// Unselected and selected tiers differ in background, check image and text color.
			if (!tag.getIsselect())
			{
				holder.itemLl.setBackground(getResources().getDrawable(R.drawable.gain_fcion_gridview_item_nor_bg));
				holder.checkImg.setImageDrawable(getResources().getDrawable(R.drawable.issuedate_btn_choose2_nor));
				holder.numTx.setTextColor(Color.parseColor("#333333"));
				holder.priceTx.setTextColor(Color.parseColor("#333333"));
			} else
			{
				holder.itemLl.setBackground(getResources().getDrawable(R.drawable.gain_fcion_gridview_item_pre_bg));
				holder.checkImg.setImageDrawable(getResources().getDrawable(R.drawable.issuedate_btn_agree_pre));
				holder.numTx.setTextColor(Color.parseColor("#050505"));
				holder.priceTx.setTextColor(Color.parseColor("#050505"));
			}
			holder.itemLl.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The click hands the tier to the handler as message 33, so selection and
					// navigation stay in one place.
					handler.obtainMessage(33, tag).sendToTarget();
				}
			});
			return convertView;
		}

		/**
		 * Swaps in the given list and redraws the grid; the handler calls this with plist after
		 * changing selections.
		 */
		public void notifyDataSetChanged(Vector<PayTag> payList)
		{
			this.payList = payList;
			super.notifyDataSetChanged();
		}

		private class HolderView
		{
			private LinearLayout itemLl;
			private TextView numTx, priceTx, limitTx;
			private ImageView checkImg;
		}
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 33:
			{
				PayTag tag = (PayTag) msg.obj;
				// Marks the tapped tier and clears every tier whose getText differs; tiers with
				// equal text keep their previous state.
				tag.setIsselect(true);
				for (int i = 0; i < plist.size(); i++)
				{
					if (!plist.get(i).getText().equals(tag.getText()))
						plist.get(i).setIsselect(false);
				}
				mAdapter.notifyDataSetChanged(plist);

				// The tier is tagged "Recharge" before it is serialized into the PayActivity1
				// bundle.
				tag.setTab("Recharge");

				onEventPaymentOptions();
				Intent intent = new Intent();
				intent.setClass(GainFcionActivity.this, PayActivity1.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("PayTag", tag);
				bundle.putInt("int_jump_class_after_buy_coin_success", 2);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Logs one analytics event chosen by MyApplication.returnClassAfterPay; when it is null or not
	 * one of the listed classes, nothing is logged.
	 */
	private void onEventPaymentOptions()
	{
		if(MyApplication.returnClassAfterPay == null)
		{
			return;
		}

		if(MyApplication.returnClassAfterPay == ChargeCreateDateActivity.class)
		{
			MobclickAgentUtil.onEventPublishDatePaymentOptions();
		}
		else if(MyApplication.returnClassAfterPay == ReplyListActivity.class)
		{
			MobclickAgentUtil.onEventAgreeDatePaymentOptions();
		}
		else if(MyApplication.returnClassAfterPay == FreeReplyDateActivity.class)
		{
			MobclickAgentUtil.onEventReplyDateGiftPaymentOptions();
		}
		else if(MyApplication.returnClassAfterPay == ChargeReplyDateActivity.class)
		{
			MobclickAgentUtil.onEventReplyDatePaymentOptions();
		}
		else if(MyApplication.returnClassAfterPay == ChatFragmentActivity.class)
		{
			MobclickAgentUtil.onEventSayHelloGiftPaymentOptions();
		}
	}

	/**
	 * Sets the list height to the sum of all rows' measured heights plus the dividers between
	 * rows; for example three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{ // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
