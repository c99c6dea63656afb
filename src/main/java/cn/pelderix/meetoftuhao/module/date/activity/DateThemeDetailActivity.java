/*
 * Shows the detail page of a date theme (a place), identified by a theme id taken from the Intent
 * or from the saved-state bundle. A cached copy is drawn first if present, then loadData always
 * requests fresh data under request code 211. successInThreadHC parses that reply into dtDetail
 * and the cache, and successHC then draws it into the header view and content list, so successHC
 * depends on the parse having run. Button taps go through mOnClick, and header taps arrive as
 * Handler message codes. Among these codes, 10 and 111 send a want-to-go change (request 201), 11
 * opens a user's home, 12 opens the interest list and 16 opens the map. Data for other screens
 * travels through SpHelper keys, and setCallBackResult hands the final interest flag back to the
 * caller.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.DateThemeDetail;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.adapter.DateThemeDetailAdapter;
import cn.pelderix.meetoftuhao.module.date.view.DateThemeDetailHeadView;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.DetailListView;

import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;
import frame.cache.DataCache;
import frame.cache.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 地点详情界面
 */
public class DateThemeDetailActivity extends BaseActivity {
	private LinearLayout backLy;
	private RelativeLayout topClickRl;
	private TextView topTx;
	private RelativeLayout mapBtn;
	private DetailListView dListView;
	private LinearLayout bottomLl;
	private RelativeLayout createDateRl;
	private LinearLayout wantGoL;
	private ImageView wantGoImg;
	private DateThemeDetailHeadView headView;
	private DateThemeDetailAdapter tdAdapter;
	// 主题id
	private String themeId;
	/**
	 * Interest state of the last request, where 1 means want to go and 0 means cancel. successHC
	 * reads it for request 201 to adjust the counter and the icons.
	 */
	private Integer operation;
	// 主题详细对象
	private DateThemeDetail dtDetail;
	/**
	 * Header image height, which is the screen width scaled by 312/720; for example, a 1080 px
	 * wide screen gives 468 px.
	 */
	private int height;
	/**
	 * 1 while the create-date bar is shown, 2 after hideBottomBar's fade finished; each of show
	 * and hide only acts from the other state.
	 */
	private int lastStep = 1; // 上一个步骤
	/**
	 * Touch points of the current gesture, which the list's touch listener uses to detect a
	 * downward swipe.
	 */
	private float mPosX;
	private float mPosY;
	private float mCurPosX;
	private float mCurPosY;
	// 缓存对象
	private DataCache<DateThemeDetail> cache;
	private int mapBtnW;
	/**
	 * List position handed over by the caller, or -1 when the extra is absent.
	 */
	private int wantGoPositiob;
	private int itemPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wantGoPositiob = getIntent().getIntExtra("wantGoPositiob",-1);
		themeId = getIntent().getStringExtra("theme_id");
		// When the activity is recreated, the id comes from the bundle written in
		// onSaveInstanceState.
		if (null == themeId)
			themeId = savedInstanceState.getString("bundle_themeId");

		setContentView(R.layout.yh_date_theme_detail_list);
		PhoneInfo p = MyApplication.phoneInfo;
		// 头部图片高度
		height = (p.screenW * 312) / 720;
		mapBtnW = p.getDensityInt(89);
		// Order matters: views must be bound before the list and listeners use them, and
		// getCacheOrLoadData needs headView and tdAdapter to exist.
		findView();
		initListView();
		setListener();
		getCacheOrLoadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("bundle_themeId", themeId);
	}

	private void findView() {
		backLy = (LinearLayout) findViewById(R.id.yh_theme_detail_back_ly);
		topClickRl = (RelativeLayout) findViewById(R.id.yh_theme_detail_topclick_rl);
		topTx = (TextView) findViewById(R.id.yh_theme_detail_top_tx);
		mapBtn = (RelativeLayout) findViewById(R.id.yh_theme_detail_map_btn);
		// The width is set on the layout params before the first layout pass, so no requestLayout
		// is needed.
		mapBtn.getLayoutParams().width = mapBtnW;
		dListView = (DetailListView) findViewById(R.id.yh_theme_detail_listview);
		createDateRl = (RelativeLayout) findViewById(R.id.yh_theme_detail_create_date_rl);
		bottomLl = (LinearLayout) findViewById(R.id.yh_theme_detail_bottom_ll);
		wantGoL = (LinearLayout) findViewById(R.id.yh_theme_detail_wantgo_ll);
		wantGoImg = (ImageView) findViewById(R.id.yh_theme_detail_wantgo_img);
	}

	private void initListView() {
		// The header view receives the handler, so taps inside it post the message codes handled
		// below.
		headView = new DateThemeDetailHeadView(this, handler);
		dListView.addHeaderView(headView.view);
		List<LongContentSection> list = new ArrayList<LongContentSection>();
		tdAdapter = new DateThemeDetailAdapter(this, list);
		dListView.setAdapter(tdAdapter);

		// Paging and pull-to-refresh are turned off, so the list only shows the theme's content
		// sections.
		dListView.setCanLoadMore(false);
		dListView.setCanRefresh(false);
		dListView.setOnRefreshListener(null);
		dListView.setOnLoadListener(null);

		dListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPosX = event.getX();
					mPosY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					mCurPosX = event.getX();
					mCurPosY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					// 下滑
					if (mCurPosY - mPosY > 0 && Math.abs(mCurPosY - mPosY) > 25) {
						showBottomBar();
					}
					// 上滑
					else if (mCurPosY - mPosY < 0 && Math.abs(mCurPosY - mPosY) > 25) {
					}
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Later getIntent calls, such as the isShowPublish read in initHeadView, then see the new
		// extras.
		setIntent(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
					
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	/** 显示底部按钮 */
	public void showBottomBar() {
		// Only acts after a completed fade-out (lastStep 2), and shows the bar at once with no
		// animation.
		if (lastStep == 2) {
			if (createDateRl != null) {
				if (createDateRl.getVisibility() == View.GONE) {
					lastStep = 1;
					createDateRl.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/** 隐藏底部按钮 */
	private void hideBottomBar() {
		if (lastStep == 1) {
			if (createDateRl != null) {
				if (createDateRl.getVisibility() == View.VISIBLE) {

					// lastStep switches to 2 only in onAnimationEnd, so a show request during the
					// 300 ms fade finds lastStep still 1 and does nothing.
					AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setDuration(300);
					createDateRl.startAnimation(animation);

					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							createDateRl.setVisibility(View.GONE);
							lastStep = 2;

						}
					});
				}
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				// 点击头像
				User u = (User) msg.obj;
				// A user who is not logged in is sent to login and then brought back to this
				// screen.
				if (MyApplication.user == null) {
					Jump.jumpForLoginToBack(getThis(), DateThemeDetailActivity.class, "goBackOnlyFinish", true);
				} else {
					// Both sides are compared as long values, so two boxed Longs are compared by
					// value and not by reference.
					if (u.getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
						jump(MeHomeActivity.class);
					} else {
						// The other user's id reaches OthersHomeActivity through SpHelper, not
						// through Intent extras.
						SpHelper.putLong("othersHome_userId", u.getUserId()); // 外人Id
						jump(OthersHomeActivity.class);
					}
				}
				break;
			case 10: // 设置兴趣
				operation = (Integer) msg.obj;
				// The server flag is the inverse of the UI state. For example, msg.obj 1 (now
				// wants to go) sends 0, and msg.obj 0 sends 1; any other value sends 1.
				int _operation = 1;
				if (operation == 1) {
					_operation = 0;
				} else if (operation == 0) {
					_operation = 1;
				}
				showMyProgressDialog("date_theme_detail_interest");
				YhHttpInterface.dateThemeDetailInterest(Long.parseLong(themeId), _operation).sendWithBody(getThis(), 201,
						"date_theme_detail_interesst");
				break;
			case 111: // 设置兴趣
				// Posted from onResume, this case always requests the add, so operation is forced
				// to 1.
				operation = 1;
				showMyProgressDialog("date_theme_detail_interest");
				YhHttpInterface.dateThemeDetailInterest(Long.parseLong(themeId), 0).sendWithBody(getThis(), 201,
						"date_theme_detail_interesst");
				break;
			case 12:
				// 谁想去界面
				SpHelper.putString("interestlist_theme_id", themeId);
				jump(InterestListActivity.class);
				break;
			case 16:
				// Reads dtDetail directly, so the detail must already be loaded when code 16
				// arrives.
				Intent intent = new Intent(DateThemeDetailActivity.this, DateMapActivity.class);
				intent.putExtra("addressLongitude", dtDetail.getLocLongitude());
				intent.putExtra("addressLatitude", dtDetail.getLocLatitude());
				intent.putExtra("address", dtDetail.getLocAddress());
				intent.putExtra("place", dtDetail.getThemeTitle());
				intent.putExtra("title", "查看地图");
				startActivity(intent);
				break;
			}
		}
	};

	/** 点击事件监听 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			}
		}
	};

	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == backLy.getId()) {
				// The result is set before finish, so the caller receives the current interest
				// flag.
				setCallBackResult();
				finish();
			} else if (v.getId() == topClickRl.getId()) {
				dListView.smoothScrollToPosition(0);
			} else if (v.getId() == mapBtn.getId()) {
				Intent intent = new Intent(DateThemeDetailActivity.this, DateMapActivity.class);
				intent.putExtra("addressLongitude", dtDetail.getLocLongitude());
				intent.putExtra("addressLatitude", dtDetail.getLocLatitude());
				intent.putExtra("address", dtDetail.getLocAddress());
				intent.putExtra("place", dtDetail.getThemeTitle());
				intent.putExtra("title", "查看地图");
				startActivity(intent);
			} else if (v.getId() == createDateRl.getId()) {
				// 发起约会
				if (dtDetail != null) {
					// Theme data for CreateDateActivity is passed through SpHelper. Missing
					// coordinates are stored as null rather than the text "null".
					SpHelper.putString("date_theme_id", themeId + "");
					SpHelper.putString("date_theme_adress", dtDetail.getThemeTitle());
					SpHelper.putString("date_theme_latitude",
							dtDetail.getLocLatitude() == null ? null : dtDetail.getLocLatitude() + "");
					SpHelper.putString("date_theme_longitude",
							dtDetail.getLocLongitude() == null ? null : dtDetail.getLocLongitude() + "");
					SpHelper.putString("date_theme_img_url", dtDetail.getTitleBgImg() + "");
					SpHelper.putString("date_theme_type_id", dtDetail.getDateTypeId() + "");
					if (MyApplication.user != null) {
						if (!dtDetail.isHasInterest()) {
							// Setting this flag makes onResume post message 111 when the user
							// comes back, which marks the theme as wanted after starting a date
							// from it.
							SpHelper.putBoolean("interest_" + MyApplication.getCurrentUserId().longValue(), true);
						}
					}
					jump(CreateDateActivity.class);
				}
			} else if (v.getId() == wantGoL.getId()) {
				if (MyApplication.user == null) {
					Jump.jumpForLoginToBack(DateThemeDetailActivity.this, DateThemeDetailActivity.class,
							"goBackOnlyFinish", true);
					return;
				}
				// The tag "0"/"1" mirrors the interest state. The icon flips before the server
				// answers, and the message carries the new state.
				if ("0".equals(wantGoImg.getTag())) {
					wantGoImg.setImageResource(R.drawable.wheredetails_btn_want_pre);
					wantGoImg.setTag("1");

					handler.obtainMessage(10, 1).sendToTarget();

				} else {
					wantGoImg.setImageResource(R.drawable.wheredetails_btn_want_nor);
					wantGoImg.setTag("0");

					handler.obtainMessage(10, 0).sendToTarget();
				}
			}
		}
	};

	/** 设置点击事件监听 */
	private void setListener() {
		backLy.setOnClickListener(mOnClick);
		topClickRl.setOnClickListener(mOnClick);
		mapBtn.setOnClickListener(mOnClick);
		createDateRl.setOnClickListener(mOnClick);
		wantGoL.setOnClickListener(mOnClick);
	}

	/** 获取缓存, 或者请求网络数据 */
	private void getCacheOrLoadData() {
		// Any cached detail is drawn right away, and loadData still runs afterwards, so the page
		// is redrawn when fresh data arrives.
		cache = new DataCache<>();
		dtDetail = cache.get("themeDetail_" + themeId);
		if (dtDetail != null) {
			initHeadView();
			tdAdapter.notifyDataSetChanged(dtDetail.getThemeContents());
		}
		loadData();
	}

	/** 更新是否想去状态图片 */
	private void refreshImg() {
		if (dtDetail.isHasInterest()) {
			wantGoImg.setImageResource(R.drawable.wheredetails_btn_want_pre);
			wantGoImg.setTag("1");
		} else {
			wantGoImg.setImageResource(R.drawable.wheredetails_btn_want_nor);
			wantGoImg.setTag("0");
		}
	}

	/** 请求约会详情页数据 */
	private void loadData() {
		showMyProgressDialog("date_theme_detail");
		// Request code 211 routes the reply to the 211 branches of both response callbacks.
		YhHttpInterface.dateThemeDetail(Long.parseLong(themeId)).sendWithBody(this, 211, "date_theme_detail");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posts 111 only when a user is logged in, that user's interest flag is set, the detail is
		// loaded and the theme is not yet wanted.
		if(null!= MyApplication.user&&SpHelper.getBoolean("interest_" + MyApplication.getCurrentUserId(), false)&&null!=dtDetail&&!dtDetail.isHasInterest())
			handler.obtainMessage(111).sendToTarget();
	}
	
	@Override
	public void successInThreadHC(HttpResponse2 response, int what) {
		switch (what) {
		case 211:
			JSONObject jo = response.toJsonObject();
			int ret = jo.optInt("ret");
			if (ret == 0) {
				// Parsed and cached here, before successHC draws it from dtDetail.
				dtDetail = JsonToObj.jsonToDateThemeDetail(response.toJsonObject());
				DataCache.put("themeDetail_" + themeId, dtDetail);

				List<LongContentSection> themeContents = dtDetail.getThemeContents();

				SpHelper.putString("yk_theme_detail_invite_title", dtDetail.getThemeTitle());
				// The invite text is the first content section, or null when the theme has no
				// sections.
				if (themeContents.size() == 0) {
					SpHelper.putString("yk_theme_detail_invite_content", null);
				} else {
					SpHelper.putString("yk_theme_detail_invite_content", themeContents.get(0).getContent());
				}

				SpHelper.putString("yk_theme_detail_invite_imgurl", dtDetail.getTitleBgImg());
			}
			break;
		}
	}

	@Override
	public void successHC(HttpResponse2 response, int what) {
		JSONObject jsonObject = response.toJsonObject();
		int ret;
		switch (what) {
		case 201:
			dismissDialog();
			ret = jsonObject.optInt("ret");
			if (ret == 0) {
				// Updates the header avatars, the counter and the icons only when the server
				// returns ret 0; otherwise the server message is shown.
				headView.addReportHead(operation, MyApplication.user, 0);
				
				
				// 想去
				if (1 == operation) {
					headView.interestNum = headView.interestNum + 1;
					if (dtDetail != null) {
						dtDetail.setHasInterest(true);
					}
					
				}
				// 取消想去
				else if (0 == operation) {
					headView.interestNum = headView.interestNum - 1;
					if (dtDetail != null) {
						dtDetail.setHasInterest(false);
					}
					// Clearing the flag stops onResume from adding the interest again.
					SpHelper.putBoolean("interest_" + MyApplication.getCurrentUserId(), false);
				}
				headView.refreshWanGoNum(headView.interestNum);
				headView.refreshReportImg(operation);
				// On cancel the caller's list position is stored, and on add -1 is stored; neither
				// is written when no position was passed.
				if(operation ==0 && wantGoPositiob != -1){
					SpHelper.putInt("wantGoPositiob", wantGoPositiob);
				}else if(operation == 1 && wantGoPositiob != -1){
					SpHelper.putInt("wantGoPositiob", -1);
				}
			} else {
				showToast(jsonObject.optString("msg"));
			}
			break;
		case 211:
			ret = jsonObject.optInt("ret");
			if (ret == 0) {
				// dtDetail was already replaced by successInThreadHC for this reply, so the same
				// object is drawn here.
				Logger.error("xxx", "" + dtDetail.getShareReward());
				initHeadView();
				tdAdapter.notifyDataSetChanged(dtDetail.getThemeContents());
			} else {
				showToast(jsonObject.optString("msg"));
			}
			dismissDialog();
			break;
		}
	}

	@Override
	public void nullResultHC(int what) {
		super.nullResultHC(what);
	}

	@Override
	public boolean doback(int msgid, KeyEvent event) {
		// The hardware back key also returns the interest flag, just as the back button does.
		setCallBackResult();
		return super.doback(msgid, event);
	}

	private void initHeadView() {
		topTx.setText(dtDetail.getThemeTitle());
		if (dtDetail != null) {
			headView.refreshLocation(dtDetail);
		}

		if (dtDetail.getLocLatitude() == null || dtDetail.getLocLatitude().isNaN()
				|| dtDetail.getLocLongitude() == null || dtDetail.getLocLongitude().isNaN()) {
			mapBtn.setVisibility(View.GONE);
		} else {
			mapBtn.setVisibility(View.GONE);
		}
		// The create-date bar is shown unless the caller passes false.
		boolean isShowPublish = getIntent().getBooleanExtra("isShowPublish",true);
		if(isShowPublish){
			bottomLl.setVisibility(View.VISIBLE);
			createDateRl.setVisibility(View.VISIBLE);
		}else{
			bottomLl.setVisibility(View.GONE);
			createDateRl.setVisibility(View.GONE);
		}
		headView.picImg.getLayoutParams().height = height;
		headView.picImg.setImageURI(Uri.parse(Tool.checkUrl(dtDetail.getTitleBgImg())));
		List<User> interestList = dtDetail.getInterestList();
		long interestNum = dtDetail.getInterestNum();
		// initHeadView can run twice (once for the cache and once for fresh data), so old avatars
		// are removed before setValue adds them again.
		if (headView.headLy.getChildCount() > 0) {
			Logger.error("头像有缓存", "头像有缓存");
			headView.headLy.removeAllViews();
		}
		headView.setValue(dtDetail.getThemeTitle(), interestList, dtDetail.isHasInterest(), interestNum);
		refreshImg();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from started screens are ignored; nothing is done even for RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
	}

	protected void setCallBackResult() {
		// No result is set before the detail is loaded, so the caller then gets the default result
		// without an extra.
		if (dtDetail != null) {
			Intent in = new Intent();
			in.putExtra("hasInterest", dtDetail.isHasInterest());
			setResult(RESULT_OK, in);
		}
	}

}
