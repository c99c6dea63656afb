/*
 * Renders the signed-in user's own home page: profile details, the latest published date, up to
 * three recent dynamics and a three-slot picture wall, split across two tabs. onCreate sends users
 * without a login to the login screen. Otherwise it binds views, draws the cached global user
 * through refurbish, and requests a fresh profile with request code 111. successHC merges that
 * reply into personalHome, replaces and saves MyApplication.user, and redraws. The first redraw
 * that finds a dynamic but no loaded page sends request 112, whose reply redraws the dynamic list.
 * personalHome is the state every render reads, and onRestart and onActivityResult update it
 * before calling refurbish.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.activity.ImageDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.analytics.MobclickAgent;

import frame.net.request.HttpResponse2;
import frame.base.bean.PageList;
import frame.cache.SpHelper;
import frame.cache.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * The activity is its own click and tab listener, so every view registered in initClickListener is
 * routed through the id switch in onClick.
 */
public class MeHomeActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private RadioButton mUserMeHomeTab1;
	private RadioButton mUserMeHomeTab2;
	private View mUserMeHomeTabView1;
	private View mUserMeHomeTabView2;
	private View mUserMeHomeTabLayout1;
	private View mUserMeHomeTabLayout2;
	private RadioGroup mUserMeHomeTabGroup;
	private TextView mUserMeHomeNicknameTx;
	private TextView mUserMeHomeConstellationTx;
	private TextView mUserMeHomeEditImg;
	private SimpleDraweeView mUserMeHomePersonalDetailHeadIv;
	private SimpleDraweeView mUserMeHomePicImg1;
	private ImageView mUserMeHomePicPlayImg1;
	private SimpleDraweeView mUserMeHomePicImg2;
	private ImageView mUserMeHomePicPlayImg2;
	private SimpleDraweeView mUserMeHomePicImg3;
	private ImageView mUserMeHomePicPlayImg3;
	private LinearLayout mPersonalMeHomePictureWallLl;
	private RelativeLayout mUserMeHomePictureWallPtRl;
	private TextView mUserMeHomeDateTimeTx;
	private TextView mUserMeHomeAddressTx;
	private TextView mUserMeHomeDateTypeTx;
	private ImageView mUserMeHomeDateTypeIv;
	private LinearLayout mUserMeHomeDatePtLy;
	private RelativeLayout mUserMeHomeDateContentPtLy;
	private RelativeLayout mUserMeHomeDateRl;
	private LinearLayout mUserMeHomeDynamicLy;
	private LinearLayout mUserMeHomeNoDynamicLy;
	private TextView mUserMeHomeFollowsNoTx;
	private TextView mUserMeHomeFansNoTx;
	private TextView mUserMeHomeManAgeTx;
	private TextView mUserMeHomeWomanAgeTx;
	private TextView mUserMeHomePayTypeTx;
	private TextView mUserMeHomeDateMore;
	private TextView mUserMeHomeDynamicMore;
	private View mUserMeHomeBackLy;
	private TextView mUserMeHomeUserIdTx;

	private TextView mUserMeHomeMaritalStatusText;
	private TextView mUserMeHomeHeightWeightText;
	private TextView mUserMeHomeOccupationText;
	private TextView mUserMeHomeHometownText;
	private TextView mUserMeHomeInterestText;
	private TextView mUserMeHomeOftenText;

	/**
	 * Starts as an empty PersonalHome so the first render and click checks have an object before
	 * the network reply arrives. successHC replaces it wholesale and sets it to null if JsonToObj
	 * returns null, after which refurbish draws nothing.
	 */
	public PersonalHome personalHome = new PersonalHome();
	/**
	 * Stays null until a request-112 reply arrives. While it is null, refurbish shows only the
	 * single dynamic embedded in the profile and asks for the full list.
	 */
	private PageList<Dynamic> page;
	public Handler mHandler;
	private Intent intent;

	/**
	 * Keyed by date type id and holding color resource ids, not colors. It must be filled before
	 * the first refurbish because refurbish looks up the latest date's type here.
	 */
	private HashMap<Integer, Integer> dateTypeColorMap;

	/**
	 * The checked tab gets a visible indicator, its own layout and 18sp text, and the other tab
	 * drops to 16sp with its indicator and layout gone. Any other id leaves the views unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.personal_me_home_tab1:
			mUserMeHomeTabView1.setVisibility(View.VISIBLE);
			mUserMeHomeTabView2.setVisibility(View.GONE);
			mUserMeHomeTab1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			mUserMeHomeTab2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mUserMeHomeTabLayout1.setVisibility(View.VISIBLE);
			mUserMeHomeTabLayout2.setVisibility(View.GONE);
			break;
		case R.id.personal_me_home_tab2:
			mUserMeHomeTabView1.setVisibility(View.GONE);
			mUserMeHomeTabView2.setVisibility(View.VISIBLE);
			mUserMeHomeTab1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mUserMeHomeTab2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			mUserMeHomeTabLayout1.setVisibility(View.GONE);
			mUserMeHomeTabLayout2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Defers every message to the base Handler, since its switch has only a default branch.
	 */
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_me_home);
		// Clears the global gift recipient and gift list each time this page is created.
		MyApplication.giveUser = null;
		MyApplication.giveGoods = new Vector<>();
		// Without a logged-in user, the activity opens the login flow with this class as the
		// target and finishes before any view is bound. The early return keeps the rest of
		// onCreate from touching null fields.
		if (MyApplication.user == null) {
			Jump.jumpForLogin(getThis(), MeHomeActivity.class);
			finish();
			return;
		}
		mHandler = new MyHandler();
		// Seeds the page with the cached global user so refurbish can draw something before the
		// network reply. The color map and initView must run before refurbish, which dereferences
		// both.
		personalHome.setUser(MyApplication.user);
		initDateTypeColorMap();
		initView();
		initClickListener();
		refurbish();
		mUserMeHomeUserIdTx.setText(""+MyApplication.getCurrentUserId());
		// The dialog is dismissed in successHC case 111, and the request code 111 routes this
		// reply there.
		showMyProgressDialog(null);
		YhHttpInterface.viewUserInfo(MyApplication.getCurrentUserId()).send(getThis(),
				111);

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Each cast must match the widget type in yh_user_me_home, because later code calls
		// type-specific methods on these fields without checks.
		mUserMeHomeBackLy = findViewById(R.id.user_me_home_back_ly);
		mUserMeHomeTab1 = (RadioButton) findViewById(R.id.personal_me_home_tab1);
		mUserMeHomeTab2 = (RadioButton) findViewById(R.id.personal_me_home_tab2);
		mUserMeHomeTabView1 = findViewById(R.id.personal_me_home_view1);
		mUserMeHomeTabView2 = findViewById(R.id.personal_me_home_view2);
		mUserMeHomeTabLayout1 = findViewById(R.id.personal_me_home_tab_layout1);
		mUserMeHomeTabLayout2 = findViewById(R.id.personal_me_home_tab_layout2);
		mUserMeHomeTabGroup = (RadioGroup) findViewById(R.id.personal_me_home_tab_group);
		mUserMeHomeNicknameTx = (TextView) findViewById(R.id.user_me_home_nickname_tx);
		mUserMeHomeConstellationTx = (TextView) findViewById(R.id.user_me_home_constellation_tx);
		mUserMeHomeEditImg = (TextView) findViewById(R.id.user_me_home_edit_img);
		mUserMeHomePersonalDetailHeadIv = (SimpleDraweeView) findViewById(R.id.user_me_home_personal_detail_head_iv);
		mUserMeHomePicImg1 = (SimpleDraweeView) findViewById(R.id.user_me_home_pic_img1);
		mUserMeHomePicPlayImg1 = (ImageView) findViewById(R.id.user_me_home_pic_play_img1);
		mUserMeHomePicImg2 = (SimpleDraweeView) findViewById(R.id.user_me_home_pic_img2);
		mUserMeHomePicPlayImg2 = (ImageView) findViewById(R.id.user_me_home_pic_play_img2);
		mUserMeHomePicImg3 = (SimpleDraweeView) findViewById(R.id.user_me_home_pic_img3);
		mUserMeHomePicPlayImg3 = (ImageView) findViewById(R.id.user_me_home_pic_play_img3);
		mPersonalMeHomePictureWallLl = (LinearLayout) findViewById(R.id.personal_me_home_picture_wall_ll);
		mUserMeHomePictureWallPtRl = (RelativeLayout) findViewById(R.id.user_me_home_picture_wall_pt_rl);
		mUserMeHomeDateTimeTx = (TextView) findViewById(R.id.user_me_home_date_time_tx);
		mUserMeHomeAddressTx = (TextView) findViewById(R.id.user_me_home_address_tx);
		mUserMeHomeDateTypeTx = (TextView) findViewById(R.id.user_me_home_date_type_tx);
		mUserMeHomeDateTypeIv = (ImageView) findViewById(R.id.user_me_home_date_type_iv);
		mUserMeHomeDatePtLy = (LinearLayout) findViewById(R.id.user_me_home_date_pt_ly);
		mUserMeHomeDateContentPtLy = (RelativeLayout) findViewById(R.id.user_me_home_date_content_pt_ly);
		mUserMeHomeDateRl = (RelativeLayout) findViewById(R.id.user_me_home_date_rl);
		mUserMeHomeDynamicLy = (LinearLayout) findViewById(R.id.user_me_home_dynamic_ly);
		mUserMeHomeNoDynamicLy = (LinearLayout) findViewById(R.id.user_me_home_no_dynamic_ly);
		mUserMeHomeFollowsNoTx = (TextView) findViewById(R.id.user_me_home_follows_no_tx);
		mUserMeHomeFansNoTx = (TextView) findViewById(R.id.user_me_home_fans_no_tx);
		mUserMeHomeManAgeTx = (TextView) findViewById(R.id.user_me_home_man_age_tx);
		mUserMeHomeWomanAgeTx = (TextView) findViewById(R.id.user_me_home_woman_age_tx);
		mUserMeHomePayTypeTx = (TextView) findViewById(R.id.user_me_home_pay_type_tx);
		mUserMeHomeDateMore = (TextView) findViewById(R.id.user_me_home_date_more);
		mUserMeHomeDynamicMore = (TextView) findViewById(R.id.user_me_home_dynamic_more);
		mUserMeHomeUserIdTx = (TextView) findViewById(R.id.user_me_home_user_id_tx);
		mUserMeHomeMaritalStatusText = (TextView) findViewById(R.id.user_me_home_maritalStatus_text);
		mUserMeHomeHeightWeightText = (TextView) findViewById(R.id.user_me_home_height_weight_text);
		mUserMeHomeOccupationText = (TextView) findViewById(R.id.user_me_home_occupation_text);
		mUserMeHomeHometownText = (TextView) findViewById(R.id.user_me_home_hometown_text);
		mUserMeHomeInterestText = (TextView) findViewById(R.id.user_me_home_interest_text);
		mUserMeHomeOftenText = (TextView) findViewById(R.id.user_me_home_often_text);
	}

	/**
	 * 初始化点击事件
	 */
	private void initClickListener() {
		// Every registered view shares this activity's onClick, so a new clickable view also needs
		// a case in that switch.
		mUserMeHomePersonalDetailHeadIv.setOnClickListener(this);
		mUserMeHomeBackLy.setOnClickListener(this);
		mUserMeHomeEditImg.setOnClickListener(this);
		mPersonalMeHomePictureWallLl.setOnClickListener(this);
		mUserMeHomeDateRl.setOnClickListener(this);
		mUserMeHomeDynamicLy.setOnClickListener(this);
		mUserMeHomePictureWallPtRl.setOnClickListener(this);
		mUserMeHomeDateMore.setOnClickListener(this);
		mUserMeHomeDynamicMore.setOnClickListener(this);

		mUserMeHomeTabGroup.setOnCheckedChangeListener(this);
		mUserMeHomeTabView1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_me_home_back_ly:
			finish();
			break;
		case R.id.user_me_home_edit_img:
			jump(PersonalDetailsEditorActivity.class);
			break;
		case R.id.personal_me_home_picture_wall_ll:
		case R.id.user_me_home_picture_wall_pt_rl:
			// The user id for the picture wall is passed through SpHelper under a fixed key, not
			// as an intent extra. Request code 1 sends the result to onActivityResult case 1,
			// which rebuilds the picture list.
			SpHelper.putLong("videoAndPhoto_userId", MyApplication.getCurrentUserId());
			startActivityForResult(new Intent(MeHomeActivity.this, VideoAndPhotoActivity.class), 1);
			break;
		case R.id.user_me_home_date_rl:
			// personalHome can be null after a reply that JsonToObj could not turn into an object.
			if (null == personalHome) {
				return;
			}
			// With no dates (count null or at most 0), tapping opens date creation preset to the
			// generic topic with topic id 0. With one or more dates, it opens the published-dates
			// list for this user.
			if (personalHome.getDateNoAll() == null
					|| personalHome.getDateNoAll() <= 0) {

				Intent in = new Intent(getThis(),
						CreateDateActivity.class);
				in.putExtra("topicType", "其他");
				in.putExtra("topicTypeId", 0);
				getThis().startActivity(in);
			} else {
				// PublishDateActivity gets the user id through SpHelper, and the "more" link below
				// writes the same key.
				SpHelper.putLong("PublishDate_userid", MyApplication.getCurrentUserId());
				jump(PublishDateActivity.class);
			}
			break;
		case R.id.user_me_home_date_more:
			SpHelper.putLong("PublishDate_userid", MyApplication.getCurrentUserId());
			jump(PublishDateActivity.class);
			break;
		case R.id.user_me_home_dynamic_more:
			// This branch reads the id from MyApplication.user directly, while the other branches
			// use getCurrentUserId.
			SpHelper.putLong("DynamicMyself_userid", MyApplication.user.getUserId());
			jump(DynamicMyselfActivity.class);
			break;
		case R.id.user_me_home_personal_detail_head_iv:
			// Records an analytics event for the avatar tap before opening the viewer.
			MobclickAgent.onEvent(getThis(), "yonghu_zhuye_touxiang_01");
			intent = new Intent(getThis(), ImageDetailActivity.class);
			// The viewer gets the full-size URL and the thumbnail URL, both normalised by
			// Tool.checkUrl.
			intent.putExtra("photoUri", Uri.parse(Tool.checkUrl(personalHome
					.getUser().getHeadUrlSrc())));
			intent.putExtra("thumbUri", Uri.parse(Tool.checkUrl(personalHome
					.getUser().getHeadUrl())));
			// A headimg_audit of 1 adds the under-review label. Any other value passes null, so no
			// mark is shown. The flag is only set from the request-111 reply.
			intent.putExtra(
					"textMark",
					personalHome.getHeadimg_audit() == 1 ? "审核中" : null);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Returning to this page, for example from the editor, copies the possibly updated global user
	 * into personalHome and redraws. Dates, dynamics and pictures keep their last values.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (personalHome != null) {
			personalHome.setUser(MyApplication.user);
		}
		refurbish();
	}

	@Override
	public void successHC(HttpResponse2 hr, int requestCode) {
		switch (requestCode) {
		case 111:
			// The dialog is dismissed before checking ret, so a failed reply also closes it.
			dismissDialog();
			if (hr.toJsonObject().optInt("ret") == 0) {
				JSONObject jsonobject = hr.toJsonObject();
				// The parsed profile replaces personalHome entirely, including any pictures set
				// earlier by onActivityResult.
				personalHome = JsonToObj.jsonTopersonalHome(jsonobject);
				if (personalHome != null && personalHome.getUser()!=null) {
					// The token, coin balances, chat token, VIP end time and invitation code are
					// copied from the current global user onto the parsed user. This keeps those
					// values when the parsed user becomes MyApplication.user.
					personalHome.getUser().setToken(MyApplication.user.getToken());
					personalHome.getUser().setCoin(MyApplication.user.getCoin());
					personalHome.getUser().setFcoin(MyApplication.user.getFcoin());
					personalHome.getUser().setRcToken(MyApplication.user.getRcToken());
					personalHome.getUser().setVip_endtime(MyApplication.user.getVip_endtime());
					personalHome.getUser().setInvitationCode(MyApplication.user.getInvitationCode());
					Logger.error("xxx", "到期时间"+"        "+MyApplication.user.getVip_endtime() );
					// The merged user becomes the global user and is persisted through
					// MyApplication.save.
					MyApplication.user = personalHome.getUser();
					MyApplication.save();
					// The audit flags are read from the nested "user" object after parsing. If
					// that object is absent, the flags keep whatever JsonToObj produced.
					JSONObject user = jsonobject.optJSONObject("user");
					if(user!=null){
						personalHome.setHeadimg_audit(user.optInt("headimg_audit"));
						personalHome.setPersonaldata_audit(user.optInt("personaldata_audit"));
					}
				}

				// Runs even when personalHome is null, because refurbish checks for that itself.
				refurbish();
			} else {
				showToast(hr.toJsonObject().optString("msg"));
			}
			break;
		case 112:
			if (hr.toJsonObject().optInt("ret") == 0) {

				// Once page is set, refurbish clears the dynamic layout and rebuilds it from the
				// page items instead of the single embedded dynamic.
				page = JsonToObj.jsonToDynamicMyidol(hr.toJsonObject());
				refurbish();
			} else {

				showToast(hr.getString("msg"));
			}
			break;
		}
	}

	/**
	 * Every profile field falls back to "-" when it is missing, so values left from an earlier
	 * render never linger.
	 */
	private void setMessageValue(User user) {
		if (user.getEmotionalState() != null) {
			mUserMeHomeMaritalStatusText.setVisibility(View.VISIBLE);
			// Only states 1 to 5 have labels, and any other non-null value shows "-".
			switch (user.getEmotionalState()) {
			case 1:
				mUserMeHomeMaritalStatusText.setText("单身");// 状态1是单身，2是恋爱，3是已婚，4是离异，5是保密
				break;
			case 2:
				mUserMeHomeMaritalStatusText.setText("恋爱");// 状态1是单身，2是恋爱，3是已婚，4是离异，5是保密
				break;
			case 3:
				mUserMeHomeMaritalStatusText.setText("已婚");// 状态1是单身，2是恋爱，3是已婚，4是离异，5是保密
				break;
			case 4:
				mUserMeHomeMaritalStatusText.setText("离异");// 状态1是单身，2是恋爱，3是已婚，4是离异，5是保密
				break;
			case 5:
				mUserMeHomeMaritalStatusText.setText("保密");// 状态1是单身，2是恋爱，3是已婚，4是离异，5是保密
				break;
			default:
				mUserMeHomeMaritalStatusText.setText("-");
				break;
			}

		} else {
			mUserMeHomeMaritalStatusText.setText("-");

		}
		// Both values must be present. For example, height 170 and weight 55 render as the height
		// label with 170cm and the weight label with 55kg.
		if (user.getHeight() != null && null != user.getWeight()) {
			mUserMeHomeHeightWeightText.setText("身高" + user.getHeight() + "cm；"
					+ "体重" + user.getWeight() + "kg");
		} else {
			mUserMeHomeHeightWeightText.setText("-");
		}

		if (!TextUtils.isEmpty(user.getJob())) {
			mUserMeHomeOccupationText.setText(user.getJob());

		} else {
			mUserMeHomeOccupationText.setText("-");

		}

		// A hometown needs both province and city, joined with "-". If either is empty, only "-"
		// is shown.
		if (!TextUtils.isEmpty(user.getProvince())
				&& !TextUtils.isEmpty(user.getCity())) {
			mUserMeHomeHometownText.setText(user.getProvince() + "-"
					+ user.getCity());

		} else {
			mUserMeHomeHometownText.setText("-");

		}

		if (!TextUtils.isEmpty(user.getHobby())) {
			mUserMeHomeInterestText.setText(user.getHobby());

		} else {
			mUserMeHomeInterestText.setText("-");

		}

		if (!TextUtils.isEmpty(user.getDateAddress())) {
			mUserMeHomeOftenText.setText(user.getDateAddress());

		} else {
			mUserMeHomeOftenText.setText("-");

		}

	}

	/**
	 * 刷新界面数据
	 */
	void refurbish() {
		// Redraws the whole page from personalHome and page. It can be called repeatedly, but it
		// assumes personalHome.getUser() is non-null.
		if (personalHome != null) {
			setMessageValue(personalHome.getUser());
			mUserMeHomePersonalDetailHeadIv.setImageURI(Uri.parse(Tool
					.checkUrl(personalHome.getUser().getHeadUrl())));
			mUserMeHomeNicknameTx.setText(personalHome.getUser().getName());
			// A sex of 0 shows the age in the woman badge, and any other value shows it in the man
			// badge.
			if (personalHome.getUser().getSex() == 0) {
				mUserMeHomeManAgeTx.setVisibility(View.GONE);
				mUserMeHomeWomanAgeTx.setVisibility(View.VISIBLE);
				mUserMeHomeWomanAgeTx.setText(personalHome.getUser().getAge()
						+ "");
			} else {
				mUserMeHomeManAgeTx.setVisibility(View.VISIBLE);
				mUserMeHomeWomanAgeTx.setVisibility(View.GONE);
				mUserMeHomeManAgeTx.setText(personalHome.getUser().getAge()
						+ "");
			}
			// The sign is derived from a "yyyy-MM-dd" birthday by getConstellation. An empty
			// birthday clears the label.
			if (!TextUtils.isEmpty(personalHome.getUser().getBirthday())) {
				mUserMeHomeConstellationTx
						.setText(getConstellation(personalHome.getUser()
								.getBirthday()));
			} else {
				mUserMeHomeConstellationTx.setText("");
			}
			if (!TextUtils.isEmpty(personalHome.getUser().getSignature())) {
			}
			mUserMeHomeFansNoTx
					.setText(personalHome.getUser().getFansNo() + "");
			mUserMeHomeFollowsNoTx.setText(personalHome.getUser()
					.getFollowsNo() + "");
			// The date card shows only when a latest date exists and the total date count is above
			// 0. Otherwise the prompt is shown and the "more" link is hidden.
			Integer isDate = personalHome.getDateNoAll();
			if ((null != personalHome.getLastDate())
					&& (null != isDate && isDate > 0)) {
				mUserMeHomeDatePtLy.setVisibility(View.GONE);
				mUserMeHomeDateContentPtLy.setVisibility(View.VISIBLE);
				mUserMeHomeDateMore.setVisibility(View.VISIBLE);
				// The day part is formatted as "MM月dd日" and then suffixed according to isLimit.
				// Codes 1 to 5 add a wording suffix, and 0 shows the exact time with "HH:mm". Any
				// other code leaves the previous text.
				String formatTime = JmCommonUtils.formatTime(personalHome.getLastDate().getDateTime(), "MM月dd日", null);
				if(personalHome.getLastDate().getIsLimit()==1){
					mUserMeHomeDateTimeTx.setText(formatTime+" 时间随意");
				}else if(personalHome.getLastDate().getIsLimit()==2){
					mUserMeHomeDateTimeTx.setText(formatTime+"前有效");
				}else if(personalHome.getLastDate().getIsLimit()==3){
					mUserMeHomeDateTimeTx.setText(formatTime+" 上午");
				}else if(personalHome.getLastDate().getIsLimit()==4){
					mUserMeHomeDateTimeTx.setText(formatTime+" 下午");
				}else if(personalHome.getLastDate().getIsLimit()==5){
					mUserMeHomeDateTimeTx.setText(formatTime+" 晚上");
				}else if(personalHome.getLastDate().getIsLimit()==0){
					mUserMeHomeDateTimeTx.setText(JmCommonUtils.formatTime(personalHome.getLastDate().getDateTime(),
							"MM月dd日", "HH:mm"));
				}
				mUserMeHomeAddressTx.setText(personalHome.getLastDate().getAddress());
				mUserMeHomeDateTypeTx.setText(personalHome.getLastDate()
						.getDateType());
				// A null date type id is treated as 0, which maps to the custom color in
				// dateTypeColorMap and to the matching icon in MyApplication.dateTypeMap.
				int dateTypeId = personalHome.getLastDate().getDateTypeID() == null ? 0 : personalHome
						.getLastDate().getDateTypeID();
				mUserMeHomeDateTypeTx.setTextColor(getResources().getColor(
						dateTypeColorMap.get(dateTypeId)));
				mUserMeHomeDateTypeIv
						.setImageResource(MyApplication.dateTypeMap
								.get(dateTypeId));
				// Pay types 0, 1 and 2 have labels, and any other value leaves the text from the
				// last render.
				switch (personalHome.getLastDate().getPayType()) {
				case 0:
					mUserMeHomePayTypeTx.setText("我请客");
					break;
				case 1:
					mUserMeHomePayTypeTx.setText("你请客");
					break;
				case 2:
					mUserMeHomePayTypeTx.setText("AA制");
					break;
				}

			} else {
				mUserMeHomeDatePtLy.setVisibility(View.VISIBLE);
				mUserMeHomeDateContentPtLy.setVisibility(View.GONE);
				mUserMeHomeDateMore.setVisibility(View.GONE);
			}
			// With no embedded dynamic, the empty-state layout replaces the list and the "more"
			// link is hidden.
			if (personalHome.getDynamic() == null) {
				mUserMeHomeDynamicLy.setVisibility(View.GONE);
				mUserMeHomeNoDynamicLy.setVisibility(View.VISIBLE);
				mUserMeHomeDynamicMore.setVisibility(View.GONE);
			} else {
				mUserMeHomeDynamicLy.setVisibility(View.VISIBLE);
				mUserMeHomeNoDynamicLy.setVisibility(View.GONE);
				mUserMeHomeDynamicMore.setVisibility(View.VISIBLE);
				// The list is rebuilt from the page with at most three rows. With 5 items the loop
				// bound is 2, giving rows 0 to 2. With 2 items the bound is 1, giving rows 0 and
				// 1.
				if (page != null) {
					mUserMeHomeDynamicLy.removeAllViews();
					Vector<Dynamic> items = page.getItems();
					if (items != null && items.size() != 0) {
						for (int i = 0; i <= (items.size() >= 3 ? 2 : items
								.size() - 1); i++) {
							View view = createDynamicItem(items.get(i));
							mUserMeHomeDynamicLy.addView(view);
						}
					}
				} else {
					// The child-count check stops later refurbish calls, such as from onRestart,
					// from adding a second copy of the embedded dynamic or sending request 112
					// again while its reply is pending.
					if (mUserMeHomeDynamicLy.getChildCount() == 0) {
						View view = createDynamicItem(personalHome.getDynamic());
						mUserMeHomeDynamicLy.addView(view);
						loadMyselfDynamic();
					}
				}

			}
			// All slots and play icons are hidden first, so a shorter list than last time leaves
			// no stale thumbnails.
			mUserMeHomePicImg1.setVisibility(View.GONE);
			mUserMeHomePicImg2.setVisibility(View.GONE);
			mUserMeHomePicImg3.setVisibility(View.GONE);
			
			mUserMeHomePicPlayImg1.setVisibility(View.GONE);
			mUserMeHomePicPlayImg2.setVisibility(View.GONE);
			mUserMeHomePicPlayImg3.setVisibility(View.GONE);
			
			if (personalHome.getPics() != null && personalHome.getPics().size()>0) {
				mUserMeHomePictureWallPtRl.setVisibility(View.GONE);
				// Slot i shows picture i and also makes the next slot visible with a fixed
				// resource image. The next iteration overwrites that image when another picture
				// exists. With one picture, slot 1 shows it, slot 2 shows the fixed image and slot
				// 3 stays hidden. With three pictures, all slots show pictures, and indexes past 2
				// match no case.
				for (int i = 0; i < personalHome.getPics().size(); i++) {
					switch(i){
					case 0:
						mUserMeHomePicImg1.setVisibility(View.VISIBLE);
						mUserMeHomePicImg2.setVisibility(View.VISIBLE);
						mUserMeHomePicImg1.setImageURI(Uri.parse(Tool.checkUrl(personalHome.getPics().get(0).getImgUrl())));
						mUserMeHomePicImg2.setImageURI(Uri.parse("res:///2130838219"));
						// Type 1 marks a video and shows the play overlay. onActivityResult
						// assigns type 1 to every returned video.
						if(personalHome.getPics().get(0).getType()==1){
							mUserMeHomePicPlayImg1.setVisibility(View.VISIBLE);
						}
						break;
					case 1:
						mUserMeHomePicImg2.setVisibility(View.VISIBLE);
						mUserMeHomePicImg3.setVisibility(View.VISIBLE);
						mUserMeHomePicImg2.setImageURI(Uri.parse(Tool.checkUrl(personalHome.getPics().get(1).getImgUrl())));
						mUserMeHomePicImg3.setImageURI(Uri.parse("res:///2130838219"));
						if(personalHome.getPics().get(1).getType()==1){
							mUserMeHomePicPlayImg2.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						mUserMeHomePicImg3.setVisibility(View.VISIBLE);
						mUserMeHomePicImg3.setImageURI(Uri.parse(Tool
								.checkUrl(personalHome.getPics().get(2)
										.getImgUrl())));
						if(personalHome.getPics().get(2).getType()==1){
							mUserMeHomePicPlayImg3.setVisibility(View.VISIBLE);
						}
						break;
					}
				}
			} else {
				// With no pictures, the placeholder prompt is shown instead of the thumbnails.
				mUserMeHomePictureWallPtRl.setVisibility(View.VISIBLE);
				mUserMeHomePicImg1.setVisibility(View.GONE);
				mUserMeHomePicImg2.setVisibility(View.GONE);
				mUserMeHomePicImg3.setVisibility(View.GONE);
			}
		}
	}

	private View createDynamicItem(final Dynamic dynamic) {
		// Inflated without a parent, the row is later added to the dynamic layout by refurbish.
		View view = LayoutInflater.from(this).inflate(
				R.layout.yh_user_me_home_dynamic_item, null);
		SimpleDraweeView situationImg = (SimpleDraweeView) view
				.findViewById(R.id.user_me_home_situatsion_img);
		TextView contentTx = (TextView) view
				.findViewById(R.id.user_me_home_situation_content_tx);
		TextView timeTx = (TextView) view
				.findViewById(R.id.user_me_home_situation_time_tx);
		ImageView playImg = (ImageView) view
				.findViewById(R.id.user_me_home_pic_play_img);
		
		// The play icon shows only for dynamic type 0, and a null type hides it.
		if(dynamic.getDynamicType()!=null&&dynamic.getDynamicType().intValue()==0){
			playImg.setVisibility(View.VISIBLE);
		}else{
			playImg.setVisibility(View.GONE);
		}
		// The thumbnail comes from the direct image first, then from the first file's small URL.
		// If neither exists, null is passed to Tool.checkUrl.
		String uri = null;
		if (!TextUtils.isEmpty(dynamic.getImg())) {
			uri = dynamic.getImg();
		} else if (dynamic.getImgFileList() != null
				&& dynamic.getImgFileList().size() != 0) {
			uri = dynamic.getImgFileList().get(0).getImgSmallUrl();
		}
		// The image is decoded at an 82dp square with auto-rotation, and the old controller is
		// handed over so Fresco can reuse it.
		ImageRequest request = ImageRequestBuilder
				.newBuilderWithSource(Uri.parse(Tool.checkUrl(uri)))
				.setAutoRotateEnabled(true)
				.setResizeOptions(
						new ResizeOptions(Tool.dp2px(MeHomeActivity.this, 82),
								Tool.dp2px(MeHomeActivity.this, 82))).build();
		DraweeController controller = Fresco
				.newDraweeControllerBuilder()
				.setImageRequest(request)
				.setOldController(situationImg.getController()).build();
		situationImg.setController(controller);
		// When a replacement text exists, it is substituted for the "@REPLACE_CONTENT@"
		// placeholder in the content.
		if(dynamic.getContent_replace()!=null){
			contentTx.setText(dynamic.getContent().replace("@REPLACE_CONTENT@", dynamic.getContent_replace()));

		}else{
			contentTx.setText(dynamic.getContent());

		}
		timeTx.setText(dynamic.getCreateTime());
		// The detail screen receives a one-element list under "dynamic", which the cast to
		// Serializable requires.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeHomeActivity.this,
						DynamicDetailActivity.class);
				List<Dynamic> dl = new ArrayList<Dynamic>();
				dl.add(dynamic);
				intent.putExtra("dynamic", (Serializable) dl);
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * 获取我的动态信息
	 */
	private void loadMyselfDynamic() {
		// The first argument is passed as null, and the reply returns through successHC case 112,
		// which sets page.
		YhHttpInterface.dynamicMyself(null, personalHome.getUser().getUserId())
				.send(this, 112);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so personalHome keeps its pictures and gifts.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			List<Pic> tempPics = new ArrayList<Pic>();
			String[] videos = null;
			String[] pics = null;
			
			// If reading the extras throws, for example because data has no extras, both arrays
			// stay null and the picture list becomes empty.
			try {
				videos = data.getExtras().getStringArray("videos");
				pics=data.getExtras().getStringArray("pics");
			} catch (Exception e) {
			}
			// Videos are added first, all with type 1 and no cap. Pictures follow with type 0 only
			// while the list holds fewer than 3. For example, 2 videos and 4 pictures give 2
			// videos and 1 picture, and refurbish draws at most three slots.
			if(videos!=null&&videos.length>0){
				for (int i = 0; i < videos.length; i++) {
					Pic pic = new Pic();
					pic.setType(1);
					pic.setImgUrl(videos[i]);
					tempPics.add(pic);
				}
			}
			if(pics!=null&&pics.length>0){
				for (int i = 0; i < pics.length; i++) {
					Pic pic = new Pic();
					pic.setType(0);
					pic.setImgUrl(pics[i]);
					if(tempPics.size()<3){
						tempPics.add(pic);
					}else{
						break;
					}
				}
			}
			// An empty list is stored too, which makes refurbish show the picture-wall
			// placeholder.
			personalHome.setPics(tempPics);
			refurbish();
			break;
		case 2:
			// The gift images and count are stored only when the array and personalHome are both
			// present, followed by a redraw.
			String[] giftArray = data.getExtras().getStringArray("gifts");
			int giftNo = data.getExtras().getInt("giftsNo");
			if (giftArray != null && personalHome != null) {
				personalHome.setGiftImg(giftArray);
				personalHome.setGiftNo(giftNo);
				refurbish();
			}
		}
	}

	/**
	 * 根据生日获取星座
	 * 
	 * @param birthday
	 *            例如2014-09-12的格式
	 * @return String [摩羯座]
	 */
	private static final int[] dayArr = new int[]{20, 19, 21, 20, 21,
		      22, 23, 23, 23, 24, 23, 22};
	/**
	 * The 13 entries start and end with the same sign, so index month (at most 12) is valid when
	 * the day falls on or after the cutoff in dayArr[month - 1].
	 */
	private static final String[] constellationArr = new String[]{"摩羯座", "水瓶座", "双鱼座",
		      "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"} ;
	
	/**
	 * Parses the birthday, then reads month and day back as numbers. Before the cutoff day it
	 * returns index month - 1, otherwise index month. For 2014-09-12, dayArr[8] is 23 and 12 < 23,
	 * giving index 8. For 2014-09-25, the result is index 9. For 12-25, the cutoff is 22, giving
	 * index 12. A parse failure returns "".
	 */
	public static String getConstellation(String birthday) {
		// The "M" and "d" patterns produce numbers without leading zeros, which Integer.valueOf
		// then parses.
		SimpleDateFormat monthFormat = new SimpleDateFormat("M");
		SimpleDateFormat dayFormat = new SimpleDateFormat("d");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = dateFormat.parse(birthday);
			int month = Integer.valueOf(monthFormat.format(date));
			int day = Integer.valueOf(dayFormat.format(date));
			if (day < dayArr[month - 1]) {
				return constellationArr[month - 1];
			} else {
				return constellationArr[month];
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	// dp 转 px
	public int dip2px(Context cxt, float dpValue) {
		// Multiplies by screen density and adds 0.5 before truncating to round to the nearest
		// pixel. For example, 82dp at density 2.75 gives 225.5 + 0.5, which is 226px.
		final float scale = cxt.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Maps date type ids 0 to 11 and 13 to 17 to color resources, and refurbish reads it to color
	 * the latest date's type label.
	 */
	private void initDateTypeColorMap() {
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
