/*
 * Shows another user's home page and handles the actions on it: following, blocking, reporting,
 * greeting, chatting, voice calls and paying to accept a date. The target user id arrives through
 * SpHelper, and the profile is fetched with request code 111. Every network reply comes back to
 * successHC, which switches on the request code, updates personalHome, user or the tab lists, and
 * then calls refurbish. refurbish redraws the header and refreshes the four-page ViewPagerAdaper.
 * Its instantiateItem binds each tab first from the preview held in personalHome, then from the
 * full lists once requests 120 to 122 answer. Greeting state is read back from the RongIM
 * conversation, and results for the calling screen collect in the data Intent, which finish
 * returns.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.db.UserInfoTable;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.base.activity.ImageDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.date.view.agreeAmNoVipDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog.OnDialogClickListener;
import cn.pelderix.meetoftuhao.module.user.view.ContentViewPager;
import cn.pelderix.meetoftuhao.module.user.view.PagerSlidingTabStrip;
import cn.pelderix.meetoftuhao.module.user.view.StickLayout;
import cn.pelderix.meetoftuhao.module.user.view.StickLayout.OnScrollChangeListener;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.analytics.MobclickAgent;

import frame.analytics.AnalyticsTracker;
import frame.net.request.HttpResponse2;
import frame.base.bean.PageList;
import frame.cache.SpHelper;
import frame.cache.DataCache;
import frame.cache.Logger;
import frame.listener.ClickThrottleListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.SendMessageCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.MessageDirection;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click, page-change and stick-scroll listener for its views. onClick
 * dispatches on the view id, so a new clickable view must both register this activity and get a
 * case in onClick.
 */
public class OthersHomeActivity extends BaseActivity implements
		OnClickListener, OnPageChangeListener, OnScrollChangeListener {

	/**
	 * Scroll container whose stick changes drive the swap between the two title bars in
	 * onStickChange.
	 */
	private StickLayout mUserOthersHomeSl;
	/**
	 * Title bar shown while the header is not stuck; onStickChange keeps exactly one of title1 and
	 * title2 visible.
	 */
	private View mUserOthersHomeTitle1;
	private View mUserOthersHomeTitle2;
	private View mUserOthersHomeTopMoreRl1;
	private View mUserOthersHomeTopMoreRl2;
	private View mUserOthersHomeBackLy1;
	private TextView mUserOthersHomeNicknameTx1;
	private TextView mUserOthersHomeNicknameTx2;
	private TextView mUserOthersHomeManLy1;
	private TextView mUserOthersHomeWomanLy1;
	private SimpleDraweeView mUserOthersHomePersonalDetailHeadIv1;
	private SimpleDraweeView mUserOthersHomePersonalDetailHeadIv2;
	private TextView mUserOthersHomeAttendImg;
	private View mUserOthersHomeFansLy;
	private View mUserOthersHomeFollowsLy;
	private TextView mUserOthersHomeSignatureTx;
	private TextView mUserOthersHomeFollowsNoTx;
	private TextView mUserOthersHomeFansNoTx;
	private TextView mUserOtherHomeCreditTx;
	private TextView mUserOthersHomeTemperamentTx;
	private TextView mUserOthersHomeConstellationTx;
	private PagerSlidingTabStrip mUserOthersHomePsts;
	private ContentViewPager mUserOthersHomeVp;
	private View mUserOthersHomeActionrl1;
	private LinearLayout mUserOthersHomePstsTitle;
	/**
	 * Relation state for the viewed user, re-read from MessageUtil inside the RongIM send
	 * callbacks just before it is updated.
	 */
	private ConcurrentHashMap<String, Object> relationMap;
	private TextView mUserOthersHomeChatVoiceCallLy;
	private FrameLayout mUserOthersHomeChatSayHelloLy;
	private TextView mUserOthersHomeChatSayHelloTv;
	private View mUserOthersHomeSendMessageLy;
	private TextView mUserOthersHomeSendMessageTv;
	private FrameLayout mUserOthersHomeVpLl;
	/**
	 * Viewed user's id, read from SpHelper in onCreate; it is the key for most requests and the
	 * RongIM target id.
	 */
	private Long userId;
	private Handler mHandler;
	/**
	 * Starts as an empty PersonalHome and is replaced by the parsed reply to request 111. The tab
	 * pages and click guards read it, so before that reply it carries no server data.
	 */
	private PersonalHome personalHome = new PersonalHome();
	/**
	 * Set only from personalHome in the 111 reply. refurbish and the button handlers treat null as
	 * "profile not loaded yet".
	 */
	private User user;
	private View mUserOthersHomeDateMore;
	private RelativeLayout mUserOthersHomeDateRl;
	private LinearLayout mUserOthersHomeDateLl;
	private View mUserOthersHomeDynamicMore;
	private View mUserOthersHomeWantGoMore;
	private LinearLayout mUserOthersHomeNoWantGoLl;
	private LinearLayout mUserOthersHomeWantGoLl;
	private LinearLayout mUserOthersHomeNoDynamicLy;
	private LinearLayout mUserOthersHomeDynamicLy;
	private LinearLayout mUserOthersHomePersonalPictureWallLl;
	private SimpleDraweeView mUserOthersHomePicImg1;
	private ImageView mUserOthersHomePicPlayImg1;
	private SimpleDraweeView mUserOthersHomePicImg2;
	private ImageView mUserOthersHomePicPlayImg2;
	private SimpleDraweeView mUserOthersHomePicImg3;
	private ImageView mUserOthersHomePicPlayImg3;
	private RelativeLayout mUserOtherHomePictureWallPtRl;
	private LinearLayout mUserOthersHomeDatePtLy;
	/**
	 * Full date list from reply 122. While it is null, page 1 shows only the single preview date
	 * from personalHome.
	 */
	private PageList<AppointmentMessage> dateList;
	/**
	 * Full want-go list from reply 121; null means page 2 still shows the preview theme.
	 */
	private Vector<WantGo> glist;
	/**
	 * Full dynamics page from reply 120; null means page 3 still shows the preview dynamic.
	 */
	private PageList<Dynamic> page;
	/**
	 * Set once the full list has been laid out on its page, so later re-instantiation after
	 * notifyDataSetChanged does not rebuild the rows again.
	 */
	private boolean wantGoInflate;
	private boolean dynamicInflate;
	private boolean dateInflate;
	/**
	 * Sex of the viewed user, copied from the 111 reply and passed on to WantGoActivity.
	 */
	private int wantUserSex;
	/**
	 * Maps a date type id to a color resource; filled by initDateTypeColorMap and read by
	 * createDetaItem.
	 */
	private HashMap<Integer, Integer> dateTypeColorMap;

	private TextView mUserOthersHomeUserIdTx;
	private TextView mUserOthersHomeMaritalStatusText;
	private TextView mUserOthersHomeHeightWeightText;
	private TextView mUserOthersHomeOccupationText;

	private DataCache<ConcurrentHashMap<String, Object>> relationCache = new DataCache<ConcurrentHashMap<String, Object>>();
	private agreeAmNoVipDialog agreeDialog;

	/**
	 * Stays true until pay is pressed in the agree dialog; the 119 success branch logs the
	 * free-agree event only while it is still true.
	 */
	private boolean isFree = true;
	/**
	 * Coins that may be deducted from the agree price, from Tool.getCoinForDeduction; the dialog
	 * shows ten times this value as the other currency.
	 */
	private long deductionCoin;
	private long payLimit;// 支付上限
	/**
	 * Coin amount sent as the payment in request 119, recomputed by setActualPay whenever the
	 * dialog data is refreshed.
	 */
	private long actualPay;
	/**
	 * Coins deducted under the current choice, 0 while the deduction box is unselected; it is
	 * multiplied by ten when sent.
	 */
	private long actualDeductionCoin;
	/**
	 * Agora data parsed from reply 110 or 331; on 331 it is handed to ChatSingleCallActivity.
	 */
	private Agora callAgoraInfo;

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Asks for a new layout pass each time another tab becomes the current page.
		mUserOthersHomeVp.requestLayout();
	}

	@Override
	public void onScrollChange(StickLayout view, View top_view, int l, int t,
			int oldl, int oldt, int dis_y) {
	}

	@Override
	public void onStickChange(boolean stuckBottom) {
		// Visibility changes only when the state actually flips. For example, stuck with title2
		// GONE hides title1 and shows title2, while a repeated stuck callback changes nothing.
		if (stuckBottom) {
			if (mUserOthersHomeTitle2.getVisibility() == View.GONE) {
				mUserOthersHomeTitle1.setVisibility(View.GONE);
				mUserOthersHomeTitle2.setVisibility(View.VISIBLE);
			}
		} else {
			if (mUserOthersHomeTitle2.getVisibility() == View.VISIBLE) {
				mUserOthersHomeTitle1.setVisibility(View.VISIBLE);
				mUserOthersHomeTitle2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel. At density 1.5, 10dp gives 10 × 1.5 +
	 * 0.5 = 15.5, truncated to 15; 11dp gives 16.5 + 0.5 = 17.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_others_home);
		// Without a logged-in user, the login screen opens with this class as its target, and this
		// screen closes before any view is bound.
		if (MyApplication.user == null) {
			Jump.jumpForLogin(getThis(), OthersHomeActivity.class);
			finish();
			return;
		}
		
		// The target id is passed through SpHelper rather than the Intent, so a caller must store
		// it under this key before starting the activity.
		userId = SpHelper.getLong("othersHome_userId");
		// Viewing one's own id redirects to MeHomeActivity, so this page only ever shows other
		// users.
		if (userId != null
				&& MyApplication.user.getUserId().longValue() == userId
						.longValue()) {
			jump(MeHomeActivity.class);
			finish();
			return;
		}
		// The handler must exist before anything posts message 33 to it.
		mHandler = new MyHandler();
		// Views are bound before any network reply can reach successHC, which writes to them.
		initView();
		initDateTypeColorMap();

		// The progress dialog is closed by dismissDialog at the start of successHC.
		showMyProgressDialog(null);
		// Profile request; its reply, code 111, fills personalHome and user and triggers the real
		// draw.
		YhHttpInterface.viewUserInfo(userId).send(getThis(), 111);
		// user is still null here, so refurbish returns at its guard; drawing happens after the
		// 111 reply.
		refurbish();
		AnalyticsTracker.onOthersHomeViewed();
	}

	@Override
	protected void onResume() {

		super.onResume();

		MobclickAgent.onEvent(getThis(), "yonghu_zhuye_01");
		/**
		 * 如果同意约会弹窗显示状态，则刷新支付金额
		 */
		if (agreeDialog != null && agreeDialog.isShowing()) {
			// The balance may have changed while another screen, such as recharge, was in front,
			// so the pay button state and texts are recomputed.
			initAgreeData();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Without profile data there is nothing to merge gifts into.
		if (personalHome == null) {
			return;
		}
		// Message 33 sets giveUser and an empty giveGoods before MallActivity opens. Gifts chosen
		// there are merged here when this screen comes back.
		if (MyApplication.giveGoods != null
				&& MyApplication.giveGoods.size() > 0
				&& MyApplication.giveUser != null) {
			// New gifts count only when they went to the user this page shows.
			if (userId != null
					&& userId.longValue() == MyApplication.giveUser.getUserId()
							.longValue()) {
				List<String> imgList = new ArrayList<String>();

				// New gifts go first in reverse order, so giveGoods [A, B] is added as B, A.
				for (int i = 0; i < MyApplication.giveGoods.size(); i++) {
					imgList.add(MyApplication.giveGoods.get(MyApplication.giveGoods.size() - 1 - i).getImgUrl());
				}

				// Existing gift images follow, so with an old list [X] the result is [B, A, X].
				if (personalHome.getGiftImg() != null
						&& personalHome.getGiftImg().length > 0) {
					for (int j = 0; j < personalHome.getGiftImg().length; j++) {
						imgList.add(personalHome.getGiftImg()[j]);
					}
				}

				String[] strings = new String[imgList.size()];
				for (int i = 0; i < imgList.size(); i++) {
					strings[i] = imgList.get(i);
				}
				personalHome.setGiftImg(strings);
				// The gift count grows by the number of new gifts; for example, 3 existing plus 2
				// new gives 5.
				personalHome.setGiftNo(personalHome.getGiftNo()
						+ MyApplication.giveGoods.size());

				// Clearing the shared state stops the same gifts from being merged again on the
				// next restart.
				MyApplication.giveUser = null;
				MyApplication.giveGoods = new Vector<>();
				refurbish();
			}

		}

	}

	/**
	 * Builds a new popup on each call, offering block or unblock and report. Both the label and
	 * the request chosen depend on getIsBlack at build and click time, so callers check it is not
	 * null first, because comparing the Integer with 0 unboxes it.
	 */
	private PopupWindow initPopupWindow() {
		View view = LayoutInflater.from(getThis()).inflate(
				R.layout.yh_user_othershome_pop, null, false);
		final PopupWindow popwin = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		LinearLayout blockLl = (LinearLayout) view
				.findViewById(R.id.user_othershome_pop_block_ll);
		LinearLayout reportLl = (LinearLayout) view
				.findViewById(R.id.user_othershome_pop_report_ll);
		TextView blockTx = (TextView) view
				.findViewById(R.id.user_othershome_pop_block_tx);
		if (personalHome.getIsBlack() == 0) {
			blockTx.setText("拉黑");
		} else {
			blockTx.setText("取消拉黑");
		}

		// 需要设置一下此参数，点击外边可消失
		popwin.setBackgroundDrawable(new BitmapDrawable());
		popwin.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		// Dismisses the popup, then sends 115 to block or 116 to unblock according to the current
		// flag. successHC flips the flag only on success.
		blockLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popwin.dismiss();
				if (personalHome.getIsBlack() == 0) {
					showMyProgressDialog("addBlack");
					YhHttpInterface.addBlack(userId).send(getThis(), 115);
				} else {
					showMyProgressDialog("cancelBlack");
					YhHttpInterface.cancelBlack(userId).send(getThis(), 116);
				}
			}
		});

		// Report sends request 117; the reply only produces a toast.
		reportLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popwin.dismiss();
				showMyProgressDialog("impeach");
				YhHttpInterface.impeach(userId).send(getThis(), 117);
			}
		});
		return popwin;
	}

	/**
	 * Binds the header and bottom-bar views and wires their listeners. Views inside the tab pages
	 * are bound later in instantiateItem, because those layouts are inflated there.
	 */
	private void initView() {
		mUserOthersHomeSl = (StickLayout) findViewById(R.id.user_others_home_sl);
		this.mUserOthersHomeTitle1 = findViewById(R.id.user_others_home_top_main_title1);
		this.mUserOthersHomeTitle2 = findViewById(R.id.user_others_home_top_main_title2);
		this.mUserOthersHomeActionrl1 = findViewById(R.id.user_others_home_action_ly1);
		this.mUserOthersHomeBackLy1 = findViewById(R.id.user_others_home_back_ly1);
		this.mUserOthersHomeTopMoreRl1 = findViewById(R.id.user_others_home_top_main_more_img_rl1);
		this.mUserOthersHomeTopMoreRl2 = findViewById(R.id.user_others_home_top_main_more_img_rl2);
		this.mUserOthersHomeNicknameTx1 = (TextView) findViewById(R.id.user_others_home_nickname_tx1);
		this.mUserOthersHomeNicknameTx2 = (TextView) findViewById(R.id.user_others_home_nickname_tx2);
		this.mUserOthersHomePersonalDetailHeadIv1 = (SimpleDraweeView) findViewById(R.id.user_others_home_personal_detail_head_iv1);
		this.mUserOthersHomePersonalDetailHeadIv2 = (SimpleDraweeView) findViewById(R.id.user_others_home_personal_detail_head_iv2);
		this.mUserOthersHomeManLy1 = (TextView) findViewById(R.id.user_others_home_man_ly1);
		this.mUserOthersHomeWomanLy1 = (TextView) findViewById(R.id.user_others_home_woman_ly1);
		this.mUserOthersHomeFollowsNoTx = (TextView) findViewById(R.id.user_others_home_follows_no_tx);
		this.mUserOthersHomeFansNoTx = (TextView) findViewById(R.id.user_others_home_fans_no_tx);
		this.mUserOthersHomeFansLy = findViewById(R.id.user_others_home_fans_ly);
		this.mUserOthersHomeFollowsLy = findViewById(R.id.user_others_home_follows_ly);
		this.mUserOthersHomeSignatureTx = (TextView) findViewById(R.id.user_others_home_signature_tx);
		this.mUserOthersHomeAttendImg = (TextView) findViewById(R.id.user_others_home_attend_img);
		this.mUserOtherHomeCreditTx = (TextView) findViewById(R.id.user_others_home_credit_tx);
		this.mUserOthersHomeTemperamentTx = (TextView) findViewById(R.id.user_others_home_temperament_tx);
		this.mUserOthersHomeConstellationTx = (TextView) findViewById(R.id.user_others_home_constellation_tx);
		this.mUserOthersHomePsts = (PagerSlidingTabStrip) findViewById(R.id.user_others_home_psts);
		this.mUserOthersHomeVp = (ContentViewPager) findViewById(R.id.user_others_home_vp);
		this.mUserOthersHomeChatVoiceCallLy = (TextView) findViewById(R.id.user_others_home_chat_voice_call_ll);
		this.mUserOthersHomeChatSayHelloLy = (FrameLayout) findViewById(R.id.user_others_home_chat_say_hello_ly);
		mUserOthersHomeChatSayHelloTv = (TextView) findViewById(R.id.user_others_home_chat_say_hello_tv);
		this.mUserOthersHomeSendMessageLy = findViewById(R.id.user_others_home_chat_send_message_ly);
		mUserOthersHomeSendMessageTv = (TextView) findViewById(R.id.user_others_home_chat_send_message_tv);
		this.mUserOthersHomePstsTitle = (LinearLayout) findViewById(R.id.user_others_home_psts_title);
		this.mUserOthersHomeVpLl = (FrameLayout) findViewById(R.id.user_others_home_vp_ll);
		// A limit of 3 keeps all four tab pages alive, so all are instantiated once the adapter is
		// set, and each page's list load starts on the first draw.
		this.mUserOthersHomeVp.setOffscreenPageLimit(3);
		mUserOthersHomeVp.addOnPageChangeListener(this);
		mUserOthersHomeSl.setOnScrollChangeListener(this);
		mUserOthersHomeBackLy1.setOnClickListener(this);
		mUserOthersHomeTopMoreRl1.setOnClickListener(this);
		mUserOthersHomeTopMoreRl2.setOnClickListener(this);
		mUserOthersHomePersonalDetailHeadIv1.setOnClickListener(this);
		mUserOthersHomeAttendImg.setOnClickListener(this);
		mUserOthersHomeFansLy.setOnClickListener(this);
		mUserOthersHomeFollowsLy.setOnClickListener(this);

		// The three bottom action buttons reach onClick through ClickThrottleListener with 1000,
		// while the other views call onClick directly.
		this.mUserOthersHomeChatVoiceCallLy
				.setOnClickListener(new ClickThrottleListener(this, 1000));
		this.mUserOthersHomeChatSayHelloLy
				.setOnClickListener(new ClickThrottleListener(this, 1000));
		this.mUserOthersHomeSendMessageLy
				.setOnClickListener(new ClickThrottleListener(this, 1000));

	}

	/**
	 * 同意约会
	 */
	protected void requestAgreeAm(String replyId, long dateId, Double amount,
			Double deductionAmount, int requestCode) {

		// Both amounts are sent as given: showPayAgreeAmDialog supplies the coin price and the
		// deduction already scaled by ten. The reply returns under the given request code.
		showMyProgressDialog("agree_am");
		YhHttpInterface.agree(replyId, dateId, amount, deductionAmount).send(
				getThis(), requestCode);

	}

	private void initAgreeData() {

		// Price and deduction are recomputed from personalHome.getAgreePay() on every call.
		// Long.parseLong throws NumberFormatException unless Tool.doubleTrans yields a
		// whole-number string.
		deductionCoin = Tool.getCoinForDeduction(personalHome.getAgreePay());
		payLimit = Long.parseLong(Tool
				.doubleTrans(personalHome.getAgreePay()));
		String deductionCoinForDisplay = "" + deductionCoin;
		// The deduction is shown in both units; for example, 5 coins is displayed as 50 and 5.
		String deductionFcoin = "" + deductionCoin * 10;
		agreeDialog.deductionDescTx.setText(Tool.formatPlaceHolder(getThis(),
				new String[] { deductionFcoin, deductionCoinForDisplay },
				R.string.reply_date_deductible_desc));
		// Resets to the full price first, so a radio tag other than the two known values leaves
		// the undiscounted amount.
		actualPay = payLimit;
		agreeDialog.novipPromtTitleTx.setText(Tool.formatPlaceHolder(getThis(),
				new String[] { payLimit + "" }, R.string.agree_date_novip_num));
		// The radio's tag holds the chosen option, so recomputation keeps the user's choice.
		setActualPay(agreeDialog.deductionRadioImg.getTag());

	}

	/**
	 * Applies the deduction choice. "unselected" pays payLimit in full; "selected" subtracts
	 * deductionCoin, e.g. 100 − 5 = 95 with actualDeductionCoin 5. It then compares the balance
	 * and tags rightBtn "pay" or "charge", which the button's click listener reads.
	 */
	private void setActualPay(Object tag) {

		String s = (String) tag;
		if (TextUtils.equals(s, "unselected")) {
			actualPay = payLimit;
			actualDeductionCoin = 0;
			agreeDialog.deductionRadioImg
					.setImageResource(R.drawable.deduction_box);
			agreeDialog.actualPayTx.setText(actualPay + "金币");
		} else if (TextUtils.equals(s, "selected")) {
			actualPay = payLimit - deductionCoin;
			actualDeductionCoin = deductionCoin;
			agreeDialog.deductionRadioImg
					.setImageResource(R.drawable.deduction_box_selct);
			agreeDialog.actualPayTx.setText(actualPay + "金币");
		}

		agreeDialog.actualPayTx.setText(actualPay + "金币");
		// Whole-coin balance of the logged-in user. For example, a balance of 90 against an
		// actualPay of 95 shows the low-balance text and switches the button to charge.
		long coin = Long.parseLong(Tool.doubleTrans(MyApplication.user
				.getCoin().doubleValue()));
		if (coin >= actualPay) {
			agreeDialog.lowBalanceTx.setVisibility(View.GONE);
			agreeDialog.rightBtn.setText("确认支付");
			agreeDialog.rightBtn.setTag("pay");
		} else {
			agreeDialog.lowBalanceTx.setVisibility(View.VISIBLE);
			agreeDialog.rightBtn.setText("充值支付");
			agreeDialog.rightBtn.setTag("charge");
		}

	}

	@Override
	public void successHC(HttpResponse2 response, int requestCode) {
		super.successHC(response, requestCode);
		// Every reply closes the progress dialog before dispatch, whatever the request code.
		dismissDialog();
		// A ret of 0 is success for each code below; otherwise most branches toast the server's
		// msg.
		int ret = response.toJsonObject().optInt("ret");
		switch (requestCode) {
		// Agora state reply: the state is parsed and logged and nothing on screen changes.
		case 110:

			if (response.toJsonObject().optInt("ret") == 0) {
				callAgoraInfo = JsonToObj.jsonToAgoraState(response
						.toJsonObject());

				int service_state = callAgoraInfo.getAgora_state();
				Logger.error("add", "Service_state=" + service_state);

			}
			break;

		case 111:
			if (ret == 0) {
				JSONObject json = response.toJsonObject();
				// Replaces the empty placeholder with the server's profile; user is taken from it.
				personalHome = JsonToObj.jsonTopersonalHome(json);
				user = personalHome.getUser();

				// When both the viewer and the viewed user have sex code 1, the page closes, and
				// the break skips all binding.
				if (MyApplication.user.getSex() == 1
						&& user.getSex() == 1) {
					showToast("你无权查看对方空间");
					finish();
					break;
				}

				// Stores the id, name and avatar for RongIM so chat screens can show this user.
				Uri uri = Uri.parse(user.getHeadUrl());
				UserInfo userInfo = new UserInfo("" + userId, user.getName(),
						uri);
				UserInfoTable.insertUserInfo(userInfo);

				long dateReplyId = personalHome.getDateReplyId();
				// Decides whether the voice call button is shown for this viewer.
				switchButtomUI(dateReplyId);

				wantUserSex = user.getSex();

				// Audit flags come from the raw "user" object and are copied onto personalHome.
				// headimg_audit 1 makes the avatar viewer show the "审核中" mark.
				JSONObject object = json.optJSONObject("user");
				if (null != object) {
					personalHome.setHeadimg_audit(object
							.optInt("headimg_audit"));
					personalHome.setPersonaldata_audit(object
							.optInt("personaldata_audit"));

				}
				refurbish();
			} else {
				showToast(response.toJsonObject().optString("msg"));
			}
			break;
		case 112:
			if (ret == 0) {
				showToast("发送成功");
			} else {
				showToast(response.toJsonObject().optString("msg"));
			}
			break;
		case 113:
			// Follow success updates the flag and fan count locally instead of refetching;
			// refurbish then draws the new count and the disabled "已关注" label.
			if (ret == 0) {
				personalHome.setIsFollow(1);
				user.setFansNo(user.getFansNo() + 1);
				refurbish();
				showToast("关注成功");
				mUserOthersHomeAttendImg.setText("已关注");
				mUserOthersHomeAttendImg.setEnabled(false);
			} else {
				showToast(response.toJsonObject().optString("msg"));
			}
			break;
		case 114:
			// Unfollow success reverses the local flag and count, e.g. 11 fans back to 10.
			if (ret == 0) {
				personalHome.setIsFollow(0);
				user.setFansNo(user.getFansNo() - 1);
				refurbish();
				showToast("取消成功");
				mUserOthersHomeAttendImg.setText("关注");
			} else {
				showToast(response.toJsonObject().optString("msg"));
			}
			break;
		case 115:

			// Block success sets isBlack, so the next popup offers unblock. Storing removeBlack
			// false means a block alone does not make finish return a result.
			if (ret == 0) {
				personalHome.setIsBlack(1);
				data.putExtra("removeBlack", false);
				showToast("拉黑成功");
			} else {
				showToast(response.toJsonObject().optString("msg"));
			}
			break;
		case 116:
			// Unblock success stores removeBlack true, so finish returns RESULT_OK to the caller.
			if (ret == 0) {
				personalHome.setIsBlack(0);
				data.putExtra("removeBlack", true);
				showToast("取消成功");
			} else {
				showToast(response.toJsonObject().optString("msg"));
			}
			break;
		case 117:
			if (ret == 0) {
				showToast("举报成功");
			} else {
				showToast(response.toJsonObject().optString("msg"));
			}
			break;
		case 118:
			// Greeting info reply. isQAOver marks a result for finish, and a sayHelloStep of 0
			// makes refreshSayHelloState show the greeted state. The server-built greeting is then
			// sent over RongIM.
			if (ret == 0) {
				data.putExtra("isQAOver", true);
				user.setSayHelloStep(0);
				JSONObject json = response.toJsonObject();
				Greet greet = JsonToObj.jsonToSayHelloInfo(json);
				sendRongIMMessage(greet);
				AnalyticsTracker.onSayHelloSent();
			} else {
				showToast(response.toJsonObject().optString("msg"));
			}
			break;
		case 119:
			// Agree date reply; ret is read again from the same JSON.
			JSONObject json = response.toJsonObject();
			ret = json.optInt("ret");
			if (ret == 0) {
				showToast("已同意约会");
				// Clearing the reply id, date id and price removes the pending agree state from
				// personalHome.
				personalHome.setDateReplyId(0L);
				personalHome.setDateId(0L);
				personalHome.setAgreePay(0.0);
				long dateReplyId = personalHome.getDateReplyId();
				switchButtomUI(dateReplyId);
				/**
				 * 弹窗消失
				 */
				if (agreeDialog != null && agreeDialog.isShowing()) {
					agreeDialog.dismiss();
				}

				// A limit of −1 means no daily limit is tracked; otherwise today's free-agree
				// count rises by one.
				if (MyApplication.dataConfig.getFreeToAgreeLimitToday() != -1) {
					MyApplication.dataConfig
							.setFreeToAgreeNumToday(MyApplication.dataConfig
									.getFreeToAgreeNumToday() + 1);
				}
				if (isFree) {
					MobclickAgentUtil.onEventAgreeDateFree();
				}
				// The balance shown elsewhere is refreshed from the reply's "coin" and "fcoin"
				// values.
				MyApplication.refreshCurrentBalance(json.optDouble("coin"),
						json.optDouble("fcoin"));
				sendRongIMMessage();
			} else {
				showToast(json.optString("msg"));
			}
			break;
		case 120:

			if (response.toJsonObject().optInt("ret") == 0) {

				// Storing page makes the next instantiateItem of tab 3 rebuild its rows from the
				// full list.
				page = JsonToObj.jsonToDynamicMyidol(response.toJsonObject());
				refurbish();

			} else {

				showToast(response.getString("msg"));
			}
			break;

		case 121:
			if (response.toJsonObject().optInt("ret") == 0) {
				// Storing glist switches tab 2 from the preview theme to the full want-go list.
				glist = JsonToObj.jsonToWantGos(response.toJsonObject());
				refurbish();
			} else {
				showToast(response.getString("msg"));
			}
			break;

		case 122:

			if (response.toJsonObject().optInt("ret") == 0) {
				// Storing dateList switches tab 1 from the preview date to the full date list.
				dateList = JsonToObj.jsonToRecommend(response.toJsonObject());
				refurbish();
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 331:
			// 语音通话
			dismissDialog();
			JSONObject object = response.toJsonObject();
			if (object.optInt("ret") == 0) {
				// agora_operation 1 means the call can start; any other value is handled as the
				// other side being busy.
				int agora_operation = object.optInt("agora_operation");
				if (agora_operation == 1) {
					AnalyticsTracker.onVoiceCallStarted();

					callAgoraInfo = JsonToObj.jsonToAgoraTalk(response
							.toJsonObject());
					// Identical caller and callee accounts end the handler here, which also skips
					// the fcoin refresh below.
					if (TextUtils.equals(callAgoraInfo.getAgora_user_account(),
							callAgoraInfo.getAgora_person_account())) {
						showToast("不能呼叫自己");
						return;
					}
					// The call type is set on user before it is passed to ChatSingleCallActivity
					// along with the Agora data.
					user.setVip_call_type(1);
					jump(ChatSingleCallActivity.class, "showCallUserInfo",
							user, "showCallAgoraInfo", callAgoraInfo,
							"bool_audio_talk_delay", false, "key_signaling", 1002);
				} else {// 对方正忙
					AnalyticsTracker.onVoiceCallBusy();
					String msg = object.optString("msg");
					showToast(TextUtils.isEmpty(msg) ? "对方正忙，请稍后再拨!" : msg);
				}

				// fcoin is refreshed only when the reply carries it, with coin passed as null.
				if (!object.isNull("fcoin")) {
					MyApplication.refreshCurrentBalance(null,
							object.optDouble("fcoin"));
				}
			} else {// 异常失败
				// On failure the server is informed with requestAgoraState, whose reply comes back
				// as code 110.
				showToast("当前通话出现异常,请稍后重试");

				/** 主动拨打网络异常通知服务端 */
				YhHttpInterface
						.requestAgoraState(2, 4, System.currentTimeMillis(), 0,
								0).send(getThis(), 110);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the accept message to the viewed user in a private RongIM conversation, with
	 * createJson's extra marking it as a date acceptance. On success, a contact_state of 1 or 2 is
	 * kept, and any other state, including none, is set to 1.
	 */
	protected void sendRongIMMessage() {
		TextMessage tm = TextMessage
				.obtain("Hi！我同意了你的应约哦~我们交换一下联系方式吧！");
		String jsonStr = createJson();

		tm.setExtra(jsonStr);
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,
				"" + user.getUserId(), tm, null, null,
				new SendMessageCallback() {
					@Override
					public void onSuccess(Integer arg0) {

						/**
						 * 同意约会的埋点事件
						 */
						SpHelper.putBoolean("fresh_feel_click_agree_date_op",
								true);

						// 1聊天中2已交换

						relationMap = MessageUtil.getRelationMap(user
								.getUserId() + "");
						// A missing relation map counts the same as a state other than 1 or 2.
						String state = relationMap == null ? null
								: (String) relationMap.get("contact_state");
						if (TextUtils.equals(state, "1")
								|| TextUtils.equals(state, "2")) {
							MessageUtil.updateRelationMap(user.getUserId() + "",
									null, null, null, null, user.getSex()
											+ "", false, true, null);
						} else {
							MessageUtil.updateRelationMap(user.getUserId() + "",
									"1", null, null, null, user.getSex() + "",
									false, true, null);
						}
					}

					@Override
					public void onError(Integer arg0, ErrorCode arg1) {
					}
				}, null);
	}

	/**
	 * Builds the message extra; a date id of 42 gives {"extratype":"agree_date","date_id":"42"},
	 * with the id written as a string.
	 */
	private String createJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("extratype", "agree_date");
			json.put("date_id", personalHome.getDateId() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The greet button is always shown. Voice call appears only when Agora is open and the user is
	 * an actual VIP; otherwise the other two buttons get 43dp side padding to fill the bar.
	 */
	private void switchButtomUI(long dateReplyId) {
		mUserOthersHomeChatSayHelloLy.setVisibility(View.VISIBLE);
		if (!AgoraUtil.isOpenAgora() || !MyApplication.isActualVip()) {
			mUserOthersHomeChatVoiceCallLy.setVisibility(View.GONE);
			mUserOthersHomeChatSayHelloTv.setPadding(Tool.dp2px(this, 43), 0,
					Tool.dp2px(this, 43), 0);
			mUserOthersHomeSendMessageTv.setPadding(Tool.dp2px(this, 43), 0,
					Tool.dp2px(this, 43), 0);
		} else {
			mUserOthersHomeChatVoiceCallLy.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the server-built greeting with its extra. On success it stores or updates the relation
	 * map, marks the relation with 1, then checks the conversation to decide what stays in the
	 * list.
	 */
	protected void sendRongIMMessage(Greet greet) {
		Integer currentStep = greet.getCurrentStep();
		final Integer nextStep = greet.getNextStep();

		TextMessage tm = TextMessage.obtain(greet.getMessageContent());
		String jsonStr = greet.getMessageExtra();
		tm.setExtra(jsonStr);
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,
				"" + user.getUserId(), tm, null, null,
				new SendMessageCallback() {
					@Override
					public void onSuccess(Integer arg0) {
						SpHelper.putBoolean("fresh_feel_is_say_hello_op", true);
						relationMap = MessageUtil.getRelationMap(user
								.getUserId() + "");
						// First contact creates the map with defaults: online "3" when unknown,
						// state "0", next step "2" when missing, sex "2" when missing. putCache
						// then stores it.
						if (relationMap == null) {
							relationMap = new ConcurrentHashMap<>();
							relationMap
									.put("other_user_online",
											user.getOnlineType() == null ? "3"
													: user.getOnlineType() + "");
							relationMap.put("contact_state", 0 + "");
							relationMap
									.put("next_step",
											nextStep == null ? "2" : nextStep
													+ "");
							relationMap.put("is_active", true);
							relationMap
									.put("other_user_sex",
											user.getSex() == null ? "2" : user
													.getSex() + "");
							MessageUtil.putCache(user.getUserId() + "",
									relationMap);
						} else {
							// An existing map only gets next step, active, online and sex updated;
							// the other arguments are left null.
							MessageUtil
									.updateRelationMap(
											user.getUserId() + "",
											null,
											nextStep == null ? "2" : nextStep
													+ "",
											true,
											user.getOnlineType() == null ? "3"
													: user.getOnlineType() + "",
											user.getSex() == null ? "2" : user
													.getSex() + "", null, null,
											null);

						}

						MessageUtil.updateRelationMap(user.getUserId() + "",
								1);

						// Reads up to two latest messages to learn whether the greeting is the
						// only message in the conversation.
						RongIM.getInstance().getLatestMessages(
								Conversation.ConversationType.PRIVATE,
								user.getUserId() + "", 2,
								new RongIMClient.ResultCallback<List<Message>>() {
									@Override
									public void onSuccess(List<Message> list1) {
										boolean canSayHello = true;
										// With fewer than two messages, the conversation is
										// removed from the list on the UI thread. The button still
										// shows greeted, because alreadySayHello is passed as
										// true.
										if (list1 != null && list1.size() > 1) {
											canSayHello = true;
										} else {
											canSayHello = false;
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													RongIM.getInstance()
															.removeConversation(
																	Conversation.ConversationType.PRIVATE,
																	user.getUserId()
																			+ "",
																	null);
												}
											});

										}
										refreshSayHelloState(canSayHello, true);
									}

									@Override
									public void onError(ErrorCode arg0) {
										// If the lookup fails, the button is still put into the
										// greeted state.
										refreshSayHelloState(true, true);
									}
								});

					}

					@Override
					public void onError(Integer arg0, ErrorCode arg1) {
						showToast("打招呼失败，再试试吧");

					}
				}, null);

	}

	/**
	 * Requests greeting content for the user's current step; the reply arrives as 118. user must
	 * be loaded, and onClick checks this first.
	 */
	protected void requestSayHelloInfo() {
		showMyProgressDialog(null);
		YhHttpInterface
				.getSayHelloInfo(user.getUserId() + "",
						user.getSex() + "", user.getSayHelloStep())
				.send(getThis(), 118);
	}

	void refurbish() {
		// Returns while the profile is not loaded, as in onCreate before reply 111. Each full call
		// also re-reads the RongIM conversation for the greet button.
		if (personalHome == null || user == null) {
			return;
		}
		mUserOthersHomePersonalDetailHeadIv1.setImageURI(Tool
				.checkUrl(personalHome.getUser().getHeadUrl()));
		mUserOthersHomePersonalDetailHeadIv2.setImageURI(Tool
				.checkUrl(personalHome.getUser().getHeadUrl()));
		mUserOthersHomeNicknameTx1.setText(personalHome.getUser().getName());
		mUserOthersHomeNicknameTx2.setText(personalHome.getUser().getName());
		// Sex 0 shows the woman badge with the age; any other value shows the man badge.
		if (personalHome.getUser().getSex() == 0) {
			mUserOthersHomeWomanLy1.setVisibility(View.VISIBLE);
			mUserOthersHomeManLy1.setVisibility(View.GONE);
			mUserOthersHomeWomanLy1.setText(personalHome.getUser().getAge()
					+ "");
		} else {
			mUserOthersHomeWomanLy1.setVisibility(View.GONE);
			mUserOthersHomeManLy1.setVisibility(View.VISIBLE);
			mUserOthersHomeManLy1
					.setText(personalHome.getUser().getAge() + "");
		}
		// A temperament of null or 0 leaves the text blank; other values index
		// MyApplication.temperament directly.
		if (personalHome.getUser().getTemperament() == null
				|| personalHome.getUser().getTemperament() == 0) {
			mUserOthersHomeTemperamentTx.setText("");
		} else {
			mUserOthersHomeTemperamentTx
					.setText(MyApplication.temperament[personalHome.getUser()
							.getTemperament()]);
		}
		if (!TextUtils.isEmpty(personalHome.getUser().getBirthday())) {
			mUserOthersHomeConstellationTx.setText(MeHomeActivity
					.getConstellation(personalHome.getUser().getBirthday()));
		} else {
			mUserOthersHomeConstellationTx.setText("");
		}
		// A null follow flag leaves the label as it is; 0 shows "关注"; 1 shows "已关注" and disables
		// the button.
		if (personalHome.getIsFollow() != null
				&& personalHome.getIsFollow() == 0) {
			mUserOthersHomeAttendImg.setText("关注");

		} else if (personalHome.getIsFollow() != null
				&& personalHome.getIsFollow() == 1) {

			mUserOthersHomeAttendImg.setText("已关注");
			mUserOthersHomeAttendImg.setEnabled(false);
		}

		// An empty signature leaves the layout's existing text unchanged.
		if (!TextUtils.isEmpty(personalHome.getUser().getSignature())) {
			mUserOthersHomeSignatureTx.setText(personalHome.getUser()
					.getSignature());
		}
		if (this.user != null) {
			this.mUserOthersHomeFansNoTx.setText(user.getFansNo() + "");
			this.mUserOthersHomeFollowsNoTx.setText(user.getFollowsNo() + "");
		}
		// A missing credit value is shown as 0.
		Integer credit = user.getCredit();
		if (credit == null) {
			credit = 0;
		}
		mUserOtherHomeCreditTx.setText(credit + "");
		// The first draw creates the adapter and attaches the tab strip. Later draws call
		// notifyDataSetChanged, which, because getItemPosition returns POSITION_NONE,
		// re-instantiates every page so each re-binds from current data.
		if (this.mUserOthersHomeVp.getAdapter() == null) {
			this.mUserOthersHomeVp.setAdapter(new ViewPagerAdaper());
			this.mUserOthersHomePsts.setViewPager(this.mUserOthersHomeVp);
		} else {
			this.mUserOthersHomeVp.getAdapter().notifyDataSetChanged();
		}

		getLatestMessages();
	}

	/**
	 * Detects an earlier greeting. This holds only when the conversation has exactly one message,
	 * sent from this side, as a TextMessage whose extra has extratype "sayhello". Any other
	 * history, or an error, leaves the greet button enabled.
	 */
	private void getLatestMessages() {
		RongIM.getInstance().getLatestMessages(
				Conversation.ConversationType.PRIVATE, user.getUserId() + "",
				2, new RongIMClient.ResultCallback<List<Message>>() {
					@Override
					public void onSuccess(List<Message> list1) {
						boolean canSayHello = true;
						boolean alreadySayHello = false;
						if (list1 != null && list1.size() == 1) {
							Message m = list1.get(0);
							if (m.getMessageDirection() == MessageDirection.SEND
									&& m.getContent() instanceof TextMessage) {
								TextMessage content = (TextMessage) m
										.getContent();
								String extraContent = content.getExtra();
								try {
									JSONObject json = new JSONObject(
											extraContent);
									String extratype = json
											.optString("extratype");
									if (TextUtils
											.equals(extratype, "sayhello")) {
										canSayHello = false;
										alreadySayHello = true;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
							}
						}
						refreshSayHelloState(canSayHello, alreadySayHello);
					}

					@Override
					public void onError(ErrorCode arg0) {
						refreshSayHelloState(true, false);
					}
				});
	}

	/**
	 * A server sayHelloStep of 0, or a detected greeting, disables the button with tag
	 * "already_say_hello". Otherwise it is enabled with tag "say_hello". onClick reads the tag to
	 * decide what a tap does.
	 */
	private void refreshSayHelloState(boolean canSayHello,
			boolean alreadySayHello) {
		if (user != null && user.getSayHelloStep() != null
				&& user.getSayHelloStep() == 0) {
			mUserOthersHomeChatSayHelloTv.setText("已打招呼");
			mUserOthersHomeChatSayHelloTv.setEnabled(false);
			mUserOthersHomeChatSayHelloTv.setCompoundDrawables(null, null,
					null, null);
			mUserOthersHomeChatSayHelloLy.setTag("already_say_hello");
		} else {
			if (alreadySayHello) {
				mUserOthersHomeChatSayHelloTv.setText("已打招呼");
				mUserOthersHomeChatSayHelloTv.setEnabled(false);
				mUserOthersHomeChatSayHelloTv.setCompoundDrawables(null, null,
						null, null);
				mUserOthersHomeChatSayHelloLy.setTag("already_say_hello");
			} else {
				mUserOthersHomeChatSayHelloTv.setText("打招呼");
				mUserOthersHomeChatSayHelloTv.setEnabled(true);

				mUserOthersHomeChatSayHelloLy.setTag("say_hello");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_others_home_top_main_more_img_rl1:
			// getIsBlack is null until the profile has loaded, and the popup needs it.
			if (personalHome == null || personalHome.getIsBlack() == null) {
				showToast("请刷新页面");
				break;
			}
			initPopupWindow().showAsDropDown(mUserOthersHomeTopMoreRl1);
			break;
		// 语音通话
		case R.id.user_others_home_chat_voice_call_ll:
			if (personalHome == null || user == null) {
				showToast("未获取到信息,请刷新页面重试");
				break;
			}

			// The voice call needs VIP, then an open talk config, then enough fcoin. For example,
			// 30 fcoin against a price of 50 opens the type-2 recharge dialog instead of the call
			// dialog.
			if (MyApplication.isActualVip()) {

				if (AgoraUtil.isOpenTalkConfig()) {
					if (MyApplication.user.getFcoin() >= MyApplication.dataConfig
							.getAudio_talk_pay_fcoin()) {
						showCallTalkDialog(1, 1);
					} else {
						AnalyticsTracker.onVoiceCallLowBalance();
						showCallTalkDialog(2, 1);
					}
				} else {
					showToast("抱歉，语音功能正在维护");
				}
			} else {
				showToast("语音通话目前仅开放给会员使用");
			}
			break;
		case R.id.user_others_home_chat_say_hello_ly:
			MobclickAgent.onEvent(getThis(), "yonghu_zhuye_siliao_01");

			if (personalHome == null || user == null) {
				showToast("未获取到信息,请刷新页面重试");
				break;
			}
			// The chat user info is stored on every tap, before the tag decides the action.
			Uri uri = Uri.parse(user.getHeadUrl());
			UserInfo userInfo = new UserInfo("" + userId, user.getName(), uri);
			UserInfoTable.insertUserInfo(userInfo);
			// The tag set by refreshSayHelloState decides the action; "already_say_hello" leads to
			// nothing beyond the stored user info.
			if ("private_chat".equals(mUserOthersHomeChatSayHelloLy.getTag())) {
				RongIM.getInstance().startPrivateChat(this, userId + "",
						user.getName());
				break;
			}

			/**
			 * 打招呼
			 */
			if ("say_hello".equals(mUserOthersHomeChatSayHelloLy.getTag())) {
				MobclickAgentUtil.onEventSayHello();
				requestSayHelloInfo();
			}

			break;
		case R.id.user_others_home_chat_send_message_ly:
			if (personalHome == null || user == null) {
				showToast("未获取到信息,请刷新页面重试");
				break;
			}
			Intent intent = new Intent()
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.setData(
							Uri.parse("rong://"
									+ MyApplication.getInstance()
											.getPackageName())
									.buildUpon()
									.appendPath("conversation")
									.appendPath(
											Conversation.ConversationType.PRIVATE
													.getName().toLowerCase())
									.appendQueryParameter("targetId",
											user.getUserId() + "")
									.appendQueryParameter("title",
											user.getName()).build());
			startActivity(intent);
			break;
		case R.id.user_others_home_personal_detail_head_iv1:
			MobclickAgent.onEvent(getThis(), "yonghu_zhuye_touxiang_01");
			// Both the full-size and the thumbnail avatar URLs are passed. The "审核中" mark appears
			// only while headimg_audit is 1.
			if (personalHome.getUser() == null) {
				showToast("请检查网络状况，稍后再试!");
				break;
			} else {
				Intent intentQxHomeImage = new Intent(getThis(),
						ImageDetailActivity.class);
				intentQxHomeImage.putExtra("photoUri", Uri.parse(Tool
						.checkUrl(personalHome.getUser().getHeadUrlSrc())));
				intentQxHomeImage.putExtra("thumbUri", Uri.parse(Tool
						.checkUrl(personalHome.getUser().getHeadUrl())));
				if (personalHome.getHeadimg_audit() == 1) {
					intentQxHomeImage.putExtra("textMark", "审核中");
				} else {
					intentQxHomeImage.putExtra("textMark", (String) null);
				}
				startActivity(intentQxHomeImage);
			}
			break;
		case R.id.user_others_home_attend_img:// 关注
			MobclickAgent.onEvent(getThis(), " yonghu_zhuye_guanzhu_01");

			// Only a follow flag of 0 sends request 113; 1 just keeps the button disabled; null
			// asks for a refresh.
			if (personalHome != null && personalHome.getIsFollow() != null
					&& personalHome.getIsFollow() == 0) {
				mUserOthersHomeAttendImg.setEnabled(true);
				showMyProgressDialog("follow");
				YhHttpInterface.follow(userId).send(getThis(), 113);

			} else if (personalHome != null && personalHome.getIsFollow() != null
					&& personalHome.getIsFollow() == 1) {

				mUserOthersHomeAttendImg.setEnabled(false);
			} else {
				showToast("请刷新页面");
			}
			break;
		case R.id.user_others_home_top_main_more_img_rl2:
			if (personalHome == null || personalHome.getIsBlack() == null) {
				showToast("请刷新页面");
				break;
			}
			initPopupWindow().showAsDropDown(mUserOthersHomeTopMoreRl2);

			break;
		case R.id.user_others_home_back_ly1:
			finish();
			break;

		case R.id.user_others_home_personal_picture_wall_ll:
			// The picture wall opens only when there are pictures; the user id is handed over
			// through SpHelper, as on entry.
			if (personalHome == null || personalHome.getPics() == null
					|| personalHome.getPics().size() <= 0) {
			} else {
				MobclickAgent.onEvent(getThis(), "yonghu_zhuye_xiangce_01");
				SpHelper.putLong("videoAndPhoto_userId", userId);
				jump(VideoAndPhotoActivity.class);
			}
			break;
		case R.id.user_others_home_date_rl:
			// The date section opens the list only when a latest date exists and the total count
			// is above 0.
			if (personalHome == null || personalHome.getLastDate() == null
					|| personalHome.getDateNoAll() <= 0) {
			} else {
				MobclickAgent.onEvent(getThis(), "yonghu_zhuye_yuehui_01");
				SpHelper.putLong("PublishDate_userid", userId);
				jump(PublishDateActivity.class);
			}
			break;
		case R.id.user_others_home_date_more:
			if (personalHome.getLastDate() == null
					|| personalHome.getDateNoAll() <= 0) {
			} else {
				MobclickAgent.onEvent(getThis(), "yonghu_zhuye_yuehui_01");
				SpHelper.putLong("PublishDate_userid", userId);
				jump(PublishDateActivity.class);
			}

			break;
		case R.id.user_others_home_dynamic_more:
			MobclickAgent.onEvent(getThis(), "yonghu_zhuye_dongtai_01");
			// The "more" link takes the id from personalHome's user, while the section below uses
			// userId.
			SpHelper.putLong("DynamicMyself_userid", personalHome.getUser()
					.getUserId());
			jump(DynamicMyselfActivity.class);
			break;
		case R.id.user_others_home_dynamic_ly:
			MobclickAgent.onEvent(getThis(), "yonghu_zhuye_dongtai_01");
			SpHelper.putLong("DynamicMyself_userid", userId);
			jump(DynamicMyselfActivity.class);
			break;
		// Both want-go views open the same screen with the user's id and sex.
		case R.id.user_others_home_want_go_more:
		case R.id.user_others_home_want_go_ll:
			MobclickAgent.onEvent(getThis(), "yonghu_zhuye_xiangqu_01");
			jump(WantGoActivity.class, "wantgo_person_id", userId, "wantgo_sex",
					wantUserSex);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the pay prompt. In onStay, type 1 places the call and type 2 opens recharge; the
	 * dialog is dismissed after the switch in every case, and onExit only dismisses.
	 */
	private void showCallTalkDialog(final int type, final int callType) {

		final PayFcoinPromptDialog dialog = new PayFcoinPromptDialog(
				getThis(), type);
		dialog.setOnDialogClickListener(new OnDialogClickListener() {

			@Override
			public void onStay() {
				switch (type) {
				case 1:
					// callType is passed as the room type, with 0 as the call type.
					requestCallTalk(callType, 0);
					dialog.dismiss();
					break;
				case 2:
					jump(RechargeVoiceActivity.class,
							"int_jump_class_after_buy_coin_success", 1);
					dialog.dismiss();
					break;
				default:
					break;
				}

				dialog.dismiss();
			}

			@Override
			public void onExit() {

				dialog.dismiss();
			}
		});
		dialog.show();

	}

	private void requestCallTalk(int roomType, int calltype) {
		// The call request, code 331, is sent only while AgoraUtil reports online; otherwise the
		// tap does nothing further.
		if (AgoraUtil.AgoraOnline()) {

			showMyProgressDialog("requestCallTalk");
			YhHttpInterface.requestCallTalk(user.getUserId(), roomType,
					calltype).send(getThis(), 331);
		}

	}

	void showPayAgreeAmDialog(final Double amount) {
		// A new dialog is built on each call, filled by initAgreeData, and then its buttons are
		// wired.
		agreeDialog = new agreeAmNoVipDialog(getThis(), R.style.Dialog);

		agreeDialog.leftBtn.setText("取消");
		initAgreeData();
		agreeDialog.leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				agreeDialog.dismiss();
			}
		});

		// 设置确认支付
		agreeDialog.rightBtn.setTextColor(getResources().getColor(
				R.color.subject_color));
		agreeDialog.rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String tag = (String) view.getTag();

				// "charge" opens recharge with this class as the return target. "pay" sends
				// request 119 with actualPay and the deduction times ten, e.g. 95 and 50.
				if (TextUtils.equals(tag, "charge")) {
					jump(RechargeVoiceActivity.class,
							"jump_class_after_openvip_success",
							OthersHomeActivity.class);
				} else if (TextUtils.equals(tag, "pay")) {
					isFree = false;
					requestAgreeAm("" + personalHome.getDateReplyId(),
							personalHome.getDateId(),
							Double.parseDouble( actualPay+""),
							Double.parseDouble(actualDeductionCoin * 10 + ""),
							119);
				}
			}
		});

		// 设置抵扣radio的状态
		agreeDialog.deductionRadioImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggling the tag and recomputing through initAgreeData redraws the price, e.g.
				// from 100 to 95 when the box is checked.
				String tag = (String) view.getTag();
				if (TextUtils.equals(tag, "unselected")) {
					agreeDialog.deductionRadioImg.setTag("selected");
					initAgreeData();
				} else if (TextUtils.equals(tag, "selected")) {
					agreeDialog.deductionRadioImg.setTag("unselected");
					initAgreeData();
				}
			}
		});
		agreeDialog.show();
	}

	/**
	 * Result Intent filled by replies 115, 116 and 118 and returned to the caller by finish.
	 */
	Intent data = new Intent();

	@Override
	public void finish() {
		// A result is set only if a greeting was sent or an unblock succeeded; otherwise the
		// caller receives the default result.
		if (data.getBooleanExtra("isQAOver", false)
				|| data.getBooleanExtra("removeBlack", false)) {
			setResult(Activity.RESULT_OK, data);
		}
		super.finish();
	}

	/**
	 * Builds one dynamic row; a tap opens DynamicDetailActivity with a one-element list holding
	 * that dynamic.
	 */
	private View createDynamicItem(final Dynamic dynamic) {
		View dynamicItem = LayoutInflater.from(this).inflate(
				R.layout.yh_user_me_home_dynamic_item, null);
		SimpleDraweeView situationImg = (SimpleDraweeView) dynamicItem
				.findViewById(R.id.user_me_home_situatsion_img);
		TextView situationContentTx = (TextView) dynamicItem
				.findViewById(R.id.user_me_home_situation_content_tx);
		TextView situationTimeTx = (TextView) dynamicItem
				.findViewById(R.id.user_me_home_situation_time_tx);
		ImageView user_me_home_pic_play_imgBottomRl = (ImageView) dynamicItem
				.findViewById(R.id.user_me_home_pic_play_img);
		// Type 0 shows the play icon; null and other types hide it.
		if (dynamic.getDynamicType() != null && dynamic.getDynamicType() == 0) {
			// 如果是视频类型 就要显示视频 标记
			user_me_home_pic_play_imgBottomRl.setVisibility(View.VISIBLE);
		} else {
			user_me_home_pic_play_imgBottomRl.setVisibility(View.GONE);
		}
		// The image comes from img first, then the first file in imgFileList, else it stays null
		// before Tool.checkUrl.
		String strPicUrl = null;
		if (!TextUtils.isEmpty(dynamic.getImg())) {
			strPicUrl = dynamic.getImg();
		} else if (dynamic.getImgFileList() != null
				&& dynamic.getImgFileList().size() != 0) {
			strPicUrl = dynamic.getImgFileList().get(0).getImgUrl();
		}
		// The image is decoded at 82dp square with auto-rotation, and the old controller is reused
		// for the new request.
		ImageRequest requestSituationIv = ImageRequestBuilder
				.newBuilderWithSource(Uri.parse(Tool.checkUrl(strPicUrl)))
				.setAutoRotateEnabled(true)
				.setResizeOptions(
						new ResizeOptions(Tool.dp2px(this, 82), Tool.dp2px(this, 82)))
				.build();
		DraweeController controllerSituationIv = Fresco
				.newDraweeControllerBuilder()
				.setImageRequest(requestSituationIv)
				.setOldController(situationImg.getController()).build();
		situationImg.setController(controllerSituationIv);
		// When replacement text exists, it fills the @REPLACE_CONTENT@ placeholder in the content.
		if (dynamic.getContent_replace() != null) {
			situationContentTx.setText(dynamic.getContent().replace(
					"@REPLACE_CONTENT@", dynamic.getContent_replace()));
		} else {
			situationContentTx.setText(dynamic.getContent());
		}
		situationTimeTx.setText(dynamic.getCreateTime());
		dynamicItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OthersHomeActivity.this,
						DynamicDetailActivity.class);
				List<Dynamic> list = new ArrayList<Dynamic>();
				list.add(dynamic);
				intent.putExtra("dynamic", (Serializable) list);
				startActivity(intent);
			}
		});
		return dynamicItem;
	}

	/**
	 * Builds the preview want-go row from the theme in personalHome, showing its address; a tap
	 * opens the theme detail.
	 */
	private View createWantGoItem(final DateTheme dateTheme) {
		View wantGoItem = LayoutInflater.from(this).inflate(
				R.layout.user_me_home_want_go_content_item, null);
		SimpleDraweeView user_me_home_want_go_img = (SimpleDraweeView) wantGoItem
				.findViewById(R.id.user_me_home_want_go_img);
		TextView user_me_home_want_go_site = (TextView) wantGoItem
				.findViewById(R.id.user_me_home_want_go_site);
		TextView user_me_home_want_go_area = (TextView) wantGoItem
				.findViewById(R.id.user_me_home_want_go_area);

		user_me_home_want_go_site.setText(dateTheme.getTheme_title());
		user_me_home_want_go_area.setText(dateTheme.getTheme_address());
		ImageRequest requestWantGoIv = ImageRequestBuilder
				.newBuilderWithSource(
						Uri.parse(Tool.checkUrl(dateTheme.getImg_url())))
				.setAutoRotateEnabled(true)
				.setResizeOptions(
						new ResizeOptions(Tool.dp2px(this, 82), Tool.dp2px(this, 82)))
				.build();
		DraweeController controllerWantGoIv = Fresco
				.newDraweeControllerBuilder()
				.setImageRequest(requestWantGoIv)
				.setOldController(user_me_home_want_go_img.getController())
				.build();
		user_me_home_want_go_img.setController(controllerWantGoIv);
		wantGoItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jump(DateThemeDetailActivity.class, "theme_id",
						dateTheme.getTheme_id() + "");
			}
		});
		return wantGoItem;
	}

	/**
	 * Builds a full-list want-go row with the same layout, showing the city instead of an address.
	 */
	private View createWantGoItem(final WantGo wantGo) {
		View wantGoItem = LayoutInflater.from(this).inflate(
				R.layout.user_me_home_want_go_content_item, null);
		SimpleDraweeView user_me_home_want_go_img = (SimpleDraweeView) wantGoItem
				.findViewById(R.id.user_me_home_want_go_img);
		TextView user_me_home_want_go_site = (TextView) wantGoItem
				.findViewById(R.id.user_me_home_want_go_site);
		TextView user_me_home_want_go_area = (TextView) wantGoItem
				.findViewById(R.id.user_me_home_want_go_area);
		user_me_home_want_go_site.setText(wantGo.getTheme_title());
		user_me_home_want_go_area.setText(wantGo.getCity());
		ImageRequest requestWantGoIv = ImageRequestBuilder
				.newBuilderWithSource(
						Uri.parse(Tool.checkUrl(wantGo.getImg_url())))
				.setAutoRotateEnabled(true)
				.setResizeOptions(
						new ResizeOptions(Tool.dp2px(this, 82), Tool.dp2px(this, 82)))
				.build();
		DraweeController controllerWantGoIv = Fresco
				.newDraweeControllerBuilder()
				.setImageRequest(requestWantGoIv)
				.setOldController(user_me_home_want_go_img.getController())
				.build();
		user_me_home_want_go_img.setController(controllerWantGoIv);
		wantGoItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jump(DateThemeDetailActivity.class, "theme_id",
						wantGo.getTheme_id() + "");
			}
		});
		return wantGoItem;
	}

	/**
	 * Builds one date row: theme, time text chosen by isLimit, address, type label with color and
	 * icon, and who pays.
	 */
	private View createDetaItem(final AppointmentMessage a) {
		View dateItem = LayoutInflater.from(this).inflate(
				R.layout.yh_user_others_home_date_item, null);
		TextView themeTx = (TextView) dateItem
				.findViewById(R.id.user_others_home_theme_tx);
		TextView datetimeTx = (TextView) dateItem
				.findViewById(R.id.user_others_home_datetime_tx);
		TextView addressTx = (TextView) dateItem
				.findViewById(R.id.user_others_home_address_tx);
		ImageView datetypeIV = (ImageView) dateItem
				.findViewById(R.id.user_others_home_date_type_iv);
		TextView datetypeTX = (TextView) dateItem
				.findViewById(R.id.user_others_home_date_type_tx);
		TextView paytypeTX = (TextView) dateItem
				.findViewById(R.id.user_others_home_pay_type_tx);
		themeTx.setText(a.getTheme());
		String timeViewForYear = JmCommonUtils.formatTime(a.getDateTime(),
				"MM月dd日", null);

		// isLimit values 1 to 5 add a text after the date; 0 shows the date with the time; other
		// values leave the time text empty.
		if (a.getIsLimit() == 1) {
			datetimeTx.setText(timeViewForYear + " 时间随意");
		} else if (a.getIsLimit() == 2) {

			datetimeTx.setText(timeViewForYear + "前有效");
		} else if (a.getIsLimit() == 3) {
			datetimeTx.setText(timeViewForYear + " 上午");
		} else if (a.getIsLimit() == 4) {
			datetimeTx.setText(timeViewForYear + " 下午");
		} else if (a.getIsLimit() == 5) {
			datetimeTx.setText(timeViewForYear + " 晚上");
		} else if (a.getIsLimit() == 0) {

			String timeViewForDay = JmCommonUtils.formatTime(a.getDateTime(),
					"MM月dd日", "HH:mm");
			datetimeTx.setText(timeViewForDay);
		}

		addressTx.setText(a.getAddress());
		datetypeTX.setText(a.getDateType());

		// A null type id becomes 0. The id must be a key in both dateTypeColorMap and
		// MyApplication.dateTypeMap, since both lookups are unboxed.
		int dateTypeId = a.getDateTypeID() == null ? 0 : a.getDateTypeID();

		datetypeTX.setTextColor(getResources().getColor(
				dateTypeColorMap.get(dateTypeId)));

		datetypeIV.setImageResource(MyApplication.dateTypeMap.get(dateTypeId));

		// payType 0, 1 and 2 get a label; any other value keeps the layout's text.
		switch (a.getPayType()) {
		case 0:
			paytypeTX.setText("我请客");
			break;
		case 1:
			paytypeTX.setText("你请客");
			break;
		case 2:
			paytypeTX.setText("AA制");
			break;
		default:
			break;
		}

		return dateItem;
	}

	private void loadMyselfDynamic() {
		// Loads the user's dynamics; the reply arrives as 120.
		YhHttpInterface.dynamicMyself(null, personalHome.getUser().getUserId()).send(this, 120);
	}

	private void loadWantGolist() {
		// Loads the first page of want-go themes; the reply arrives as 121.
		YhHttpInterface.getWantGolist(personalHome.getUser().getUserId(), 1)
				.send(this, 121);
	}

	private void loadMyDate() {
		// Loads the user's dates; the reply arrives as 122.
		YhHttpInterface.myUnderwayDate("1", userId, false).send(this, 122);
	}

	/**
	 * Message 33 starts the gift flow: it sets giveUser, empties giveGoods and opens the mall.
	 * onRestart merges the chosen gifts on return.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case 33: {// 送礼
				MobclickAgent.onEvent(getThis(), "yonghu_zhuye_daoju_o1");
				if (personalHome == null || user == null) {
					showToast("请刷新页面");
					break;
				}
				MyApplication.giveUser = user;
				MyApplication.giveGoods = new Vector<>();
				jump(MallActivity.class);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Four fixed tabs. Each layout is inflated once and kept in a field, and every instantiateItem
	 * re-binds it from the activity's current data.
	 */
	class ViewPagerAdaper extends PagerAdapter {
		private View dataLayout;
		private View dateLayout;
		private View wantGoLayout;
		private View dynamicLayout;

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			switch (position) {
			case 0:
				if (this.dataLayout == null) {
					this.dataLayout = LayoutInflater.from(
							OthersHomeActivity.this).inflate(
							R.layout.yh_user_others_home_data, null);
				}
				view = this.dataLayout;
				// The picture-wall views are re-found on every bind because the activity fields
				// point into this cached layout.
				mUserOthersHomePersonalPictureWallLl = (LinearLayout) this.dataLayout
						.findViewById(R.id.user_others_home_personal_picture_wall_ll);
				mUserOtherHomePictureWallPtRl = (RelativeLayout) this.dataLayout
						.findViewById(R.id.user_others_home_picture_wall_pt_rl);
				mUserOthersHomePicImg1 = (SimpleDraweeView) this.dataLayout
						.findViewById(R.id.user_others_home_pic_img1);
				mUserOthersHomePicPlayImg1 = (ImageView) this.dataLayout
						.findViewById(R.id.user_others_home_pic_play_img1);
				mUserOthersHomePicImg2 = (SimpleDraweeView) this.dataLayout
						.findViewById(R.id.user_others_home_pic_img2);
				mUserOthersHomePicPlayImg2 = (ImageView) this.dataLayout
						.findViewById(R.id.user_others_home_pic_play_img2);
				mUserOthersHomePicImg3 = (SimpleDraweeView) this.dataLayout
						.findViewById(R.id.user_others_home_pic_img3);
				mUserOthersHomePicPlayImg3 = (ImageView) this.dataLayout
						.findViewById(R.id.user_others_home_pic_play_img3);

				mUserOthersHomePersonalPictureWallLl
						.setOnClickListener(OthersHomeActivity.this);
				// All thumbnails and play icons are hidden first, so a re-bind with fewer pictures
				// hides stale ones.
				mUserOthersHomePicImg1.setVisibility(View.GONE);
				mUserOthersHomePicImg2.setVisibility(View.GONE);
				mUserOthersHomePicImg3.setVisibility(View.GONE);
				mUserOthersHomePicPlayImg1.setVisibility(View.GONE);
				mUserOthersHomePicPlayImg2.setVisibility(View.GONE);
				mUserOthersHomePicPlayImg3.setVisibility(View.GONE);
				// No pictures shows the placeholder instead of thumbnails.
				if (personalHome.getPics() == null
						|| personalHome.getPics().size() <= 0) {
					mUserOtherHomePictureWallPtRl.setVisibility(View.VISIBLE);
					mUserOthersHomePicImg1.setVisibility(View.GONE);
					mUserOthersHomePicImg2.setVisibility(View.GONE);
					mUserOthersHomePicImg3.setVisibility(View.GONE);
				} else {
					// Only indexes 0 to 2 are drawn, so further pictures are ignored. A picture of
					// type 1 also shows its play icon.
					for (int i = 0; i < personalHome.getPics().size(); i++) {
						mUserOtherHomePictureWallPtRl.setVisibility(View.GONE);
						switch (i) {
						case 0:
							mUserOthersHomePicImg1.setVisibility(View.VISIBLE);
							mUserOthersHomePicImg1.setImageURI(Uri.parse(personalHome.getPics().get(0).getImgUrl()));
							if (personalHome.getPics().get(0).getType() == 1) {
								mUserOthersHomePicPlayImg1.setVisibility(View.VISIBLE);
							}
							break;
						case 1:
							mUserOthersHomePicImg2.setVisibility(View.VISIBLE);
							mUserOthersHomePicImg2.setImageURI(Uri.parse(personalHome.getPics().get(1).getImgUrl()));
							if (personalHome.getPics().get(1).getType() == 1) {
								mUserOthersHomePicPlayImg2.setVisibility(View.VISIBLE);
							}
							break;
						case 2:
							mUserOthersHomePicImg3.setVisibility(View.VISIBLE);
							mUserOthersHomePicImg3.setImageURI(Uri
									.parse(personalHome.getPics().get(2)
											.getImgUrl()));
							if (personalHome.getPics().get(2).getType() == 1) {
								mUserOthersHomePicPlayImg3
										.setVisibility(View.VISIBLE);
							}
							break;
						default:
							break;
						}
					}
				}

				mUserOthersHomeUserIdTx = (TextView) this.dataLayout
						.findViewById(R.id.user_others_home_user_id_tx);
				mUserOthersHomeMaritalStatusText = (TextView) this.dataLayout
						.findViewById(R.id.user_others_home_marital_status_text);
				mUserOthersHomeHeightWeightText = (TextView) this.dataLayout
						.findViewById(R.id.user_others_home_height_weight_text);
				mUserOthersHomeOccupationText = (TextView) this.dataLayout
						.findViewById(R.id.user_others_home_occupation_text);
				mUserOthersHomeUserIdTx.setText(userId + "");
				// Emotional state codes 1 to 5 map to texts; other codes and null keep the
				// layout's text.
				if (null != user.getEmotionalState()) {
					switch (user.getEmotionalState()) {
					case 1:
						mUserOthersHomeMaritalStatusText.setText("单身");
						break;
					case 2:
						mUserOthersHomeMaritalStatusText.setText("恋爱");
						break;
					case 3:
						mUserOthersHomeMaritalStatusText.setText("已婚");
						break;
					case 4:
						mUserOthersHomeMaritalStatusText.setText("离异");
						break;
					case 5:
						mUserOthersHomeMaritalStatusText.setText("保密");
						break;
					default:
						break;
					}
				}

				// Height and weight are shown only together; for example, 170 and 55 give
				// "170cm，55kg".
				if (null != user.getHeight() && null != user.getWeight()) {

					mUserOthersHomeHeightWeightText.setText(user.getHeight()
							+ "cm，" + user.getWeight() + "kg");

				}

				if (!TextUtils.isEmpty(user.getJob())) {
					mUserOthersHomeOccupationText.setText(user.getJob());
				}
				break;
			case 1:
				if (this.dateLayout == null) {
					this.dateLayout = LayoutInflater.from(
							OthersHomeActivity.this).inflate(
							R.layout.yh_user_others_home_date, null);
				}
				view = this.dateLayout;
				mUserOthersHomeDateRl = (RelativeLayout) this.dateLayout
						.findViewById(R.id.user_others_home_date_rl);
				mUserOthersHomeDateLl = (LinearLayout) this.dateLayout
						.findViewById(R.id.user_others_home_date_ly);
				mUserOthersHomeDateMore = this.dateLayout
						.findViewById(R.id.user_others_home_date_more);
				mUserOthersHomeDatePtLy = (LinearLayout) this.dateLayout
						.findViewById(R.id.user_others_home_date_pt_ly);

				mUserOthersHomeDateMore.setOnClickListener(OthersHomeActivity.this);
				mUserOthersHomeDateRl.setOnClickListener(OthersHomeActivity.this);
				Integer dateNoAll = personalHome.getDateNoAll();
				// No latest date or no positive total shows the empty state and hides the list and
				// the more link.
				if (personalHome.getLastDate() == null || null == dateNoAll
						|| dateNoAll <= 0) {
					mUserOthersHomeDateLl.setVisibility(View.GONE);
					mUserOthersHomeDateMore.setVisibility(View.GONE);
					mUserOthersHomeDatePtLy.setVisibility(View.VISIBLE);
				} else {
					mUserOthersHomeDateLl.setVisibility(View.VISIBLE);
					mUserOthersHomeDateMore.setVisibility(View.VISIBLE);
					mUserOthersHomeDatePtLy.setVisibility(View.GONE);
					if (dateList == null) {
						// The empty-container check means the preview row is added, and the list
						// requested, once, despite repeated re-instantiation.
						if (mUserOthersHomeDateLl.getChildCount() == 0) {
							AppointmentMessage a = personalHome.getLastDate();
							View dateItem = createDetaItem(a);
							mUserOthersHomeDateLl.addView(dateItem);
							loadMyDate();
						}
						break;
					} else {
						// The flag lets the full list replace the preview exactly once.
						if (!dateInflate) {
							dateInflate = true;
							mUserOthersHomeDateLl.removeAllViews();
							Vector<AppointmentMessage> alist = dateList
									.getItems();
							if (alist == null || alist.size() == 0) {
								break;
							}
							// At most three rows: a size of 5 gives i = 2 and rows 0 to 2, and a
							// size of 2 gives i = 1.
							int i = alist.size() >= 3 ? 2 : alist.size() - 1;
							for (int j = 0; j <= i; j++) {
								AppointmentMessage a = alist.get(j);
								View dateItem = createDetaItem(a);
								mUserOthersHomeDateLl.addView(dateItem);
							}
						}
					}
				}
				break;
			case 2:
				if (this.wantGoLayout == null) {
					this.wantGoLayout = LayoutInflater.from(
							OthersHomeActivity.this).inflate(
							R.layout.yh_user_others_home_want_go, null);
				}
				view = this.wantGoLayout;
				mUserOthersHomeWantGoMore = this.wantGoLayout
						.findViewById(R.id.user_others_home_want_go_more);
				mUserOthersHomeWantGoLl = (LinearLayout) this.wantGoLayout
						.findViewById(R.id.user_others_home_want_go_ll);
				mUserOthersHomeNoWantGoLl = (LinearLayout) this.wantGoLayout
						.findViewById(R.id.user_others_home_no_want_go_ll);
				mUserOthersHomeWantGoMore.setOnClickListener(OthersHomeActivity.this);
				mUserOthersHomeWantGoLl.setOnClickListener(OthersHomeActivity.this);

				// A missing preview theme shows the empty state.
				if (personalHome.getTheme() == null) {
					mUserOthersHomeWantGoLl.setVisibility(View.GONE);
					mUserOthersHomeWantGoMore.setVisibility(View.GONE);
					mUserOthersHomeNoWantGoLl.setVisibility(View.VISIBLE);
				} else {
					mUserOthersHomeWantGoLl.setVisibility(View.VISIBLE);
					mUserOthersHomeWantGoMore.setVisibility(View.VISIBLE);
					mUserOthersHomeNoWantGoLl.setVisibility(View.GONE);
					// The preview theme is added and the full list requested only while the
					// container is empty.
					if (glist == null) {
						if (mUserOthersHomeWantGoLl.getChildCount() == 0) {
							DateTheme dateTheme = personalHome.getTheme();
							View wantGoItem = createWantGoItem(dateTheme);
							mUserOthersHomeWantGoLl.addView(wantGoItem);
							loadWantGolist();
						}
						break;
					} else {
						if (!wantGoInflate) {
							wantGoInflate = true;
							mUserOthersHomeWantGoLl.removeAllViews();
							Vector<WantGo> alist = glist;
							int i;
							if (alist == null || alist.size() == 0) {
								break;
							}
							if (alist.size() >= 3) {
								i = 2;
							} else {
								i = alist.size() - 1;
							}

							for (int j = 0; j <= i; j++) {
								WantGo wantGo = alist.get(j);
								View wantGoItem = createWantGoItem(wantGo);
								// Every row except the last gets a 1px bottom margin as a divider;
								// with three rows, rows 0 and 1 get it.
								if (j != i) {
									LayoutParams lp = new LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT);
									lp.setMargins(0, 0, 0, 1);
									wantGoItem.setLayoutParams(lp);
								}
								mUserOthersHomeWantGoLl.addView(wantGoItem);
							}

						}
					}
				}
				break;
			case 3:
				if (this.dynamicLayout == null) {
					this.dynamicLayout = LayoutInflater.from(
							OthersHomeActivity.this).inflate(
							R.layout.yh_user_others_home_dynamic, null);
				}
				view = this.dynamicLayout;
				mUserOthersHomeNoDynamicLy = (LinearLayout) this.dynamicLayout
						.findViewById(R.id.user_others_home_no_dynamic_ly);

				mUserOthersHomeDynamicMore = this.dynamicLayout
						.findViewById(R.id.user_others_home_dynamic_more);

				mUserOthersHomeDynamicLy = (LinearLayout) this.dynamicLayout
						.findViewById(R.id.user_others_home_dynamic_ly);

				mUserOthersHomeDynamicMore
						.setOnClickListener(OthersHomeActivity.this);
				mUserOthersHomeDynamicLy
						.setOnClickListener(OthersHomeActivity.this);
				// A missing preview dynamic shows the empty state and hides the more link.
				if (personalHome.getDynamic() == null) {
					mUserOthersHomeDynamicLy.setVisibility(View.GONE);
					mUserOthersHomeNoDynamicLy.setVisibility(View.VISIBLE);
					mUserOthersHomeDynamicMore.setVisibility(View.GONE);

				} else {
					mUserOthersHomeDynamicLy.setVisibility(View.VISIBLE);
					mUserOthersHomeNoDynamicLy.setVisibility(View.GONE);
					mUserOthersHomeDynamicMore.setVisibility(View.VISIBLE);
					if (page == null) {
						// The preview dynamic is added and the full list requested only while the
						// container is empty.
						if (mUserOthersHomeDynamicLy.getChildCount() == 0) {
							Dynamic dynamic = personalHome.getDynamic();
							View dynamicItem = createDynamicItem(dynamic);
							mUserOthersHomeDynamicLy.addView(dynamicItem);
							loadMyselfDynamic();
						}
						break;
					} else {
						if (!dynamicInflate) {
							dynamicInflate = true;
							mUserOthersHomeDynamicLy.removeAllViews();
							Vector<Dynamic> alist = (Vector<Dynamic>) page
									.getItems();
							if (alist == null || alist.size() == 0) {
								break;
							}
							// The same three-row cap as the other tabs; a list of one gives i = 0
							// and no margin.
							int i = alist.size() >= 3 ? 2 : alist.size() - 1;
							for (int j = 0; j <= i; j++) {
								Dynamic dynamic = alist.get(j);
								View dynamicItem = createDynamicItem(dynamic);
								if (j != i) {
									LayoutParams lp = new LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT);
									lp.setMargins(0, 0, 0, 1);
									dynamicItem.setLayoutParams(lp);
								}
								mUserOthersHomeDynamicLy.addView(dynamicItem);
							}
						}
					}
				}
				break;

			default:
				break;
			}

			// Cached page views may still be attached when POSITION_NONE makes the pager
			// instantiate them again; detaching first avoids addView failing on a view that
			// already has a parent.
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Only detaches the page; the cached field keeps it for the next instantiateItem.
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = null;
			// Tab titles in page order; positions outside 0 to 3 give null.
			switch (position) {
			case 0:
				title = "资料";
				break;
			case 1:
				title = "约会";
				break;
			case 2:
				title = "想去";
				break;
			case 3:
				title = "动态";
				break;
			default:
				break;
			}
			return title;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, so notifyDataSetChanged destroys and re-instantiates
			// them all and each re-binds.
			return POSITION_NONE;
		}

	}

	private void initDateTypeColorMap() {
		// Keys are the date type ids used by createDetaItem, where a null id is treated as 0.
		dateTypeColorMap = new HashMap<Integer, Integer>();
		dateTypeColorMap.put(0, R.color.date_type_custom);
		dateTypeColorMap.put(1, R.color.date_type_dining);
		dateTypeColorMap.put(2, R.color.date_type_movice);
		dateTypeColorMap.put(3, R.color.date_type_ktv);
		dateTypeColorMap.put(4, R.color.date_type_sport);
		dateTypeColorMap.put(5, R.color.date_type_game);
		dateTypeColorMap.put(6, R.color.date_type_bar);
		dateTypeColorMap.put(7, R.color.date_type_travel);
		dateTypeColorMap.put(8, R.color.date_type_savor);
		dateTypeColorMap.put(9, R.color.date_type_show);
		dateTypeColorMap.put(10, R.color.date_type_study);
		dateTypeColorMap.put(11, R.color.date_type_skill);
		dateTypeColorMap.put(13, R.color.date_type_shopping);
		dateTypeColorMap.put(14, R.color.date_type_play);
		dateTypeColorMap.put(15, R.color.date_type_holiday);
		dateTypeColorMap.put(16, R.color.date_type_beauty_health);
		dateTypeColorMap.put(17, R.color.date_type_adventure);
	}

}
