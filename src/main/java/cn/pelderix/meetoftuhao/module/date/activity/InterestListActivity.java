/*
 * Lists the users interested in a date theme, opens their profiles, sends them theme invitations
 * over RongIM chat and filters them by sex. onCreate requires a logged-in user, reads the theme id
 * from SpHelper, shows any cached list at once and asks for the first page as request 31. Refresh
 * repeats request 31 with cursor 0, and load-more sends request 32 with last_id. successInThreadHC
 * parses and caches a 31 reply, and successHC feeds the adapter and turns load-more on or off by
 * has_next. A slide-down panel edits the sex filter, and its 完成 button saves the choice and
 * reloads through handler message 30.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.InterestList;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.view.TopmainView;
import cn.pelderix.meetoftuhao.module.date.adapter.InterestGirdViewListAdapter;
import cn.pelderix.meetoftuhao.module.date.view.ShareInvitationMsgDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.cache.DataCache;
import frame.cache.SpHelper;
import frame.net.request.HttpResponse2;
import frame.view.OnLoadListener;
import frame.view.OnRefreshListener;
import frame.view.RefreshListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**感兴趣列表*/
public class InterestListActivity extends BaseActivity {

	private RefreshListView listView;
	private TopmainView topmainView;
	private ShareInvitationMsgDialog siml;
	private DataCache<InterestList> cache;
	private InterestList interestList;
	private InterestGirdViewListAdapter adapter;
	private User inviteUser;				// 被约会用户
	private String inviteTitle;           // 邀约标题
	private String inviteContent;           // 邀约内容
	private String inviteImgUrl;           // 邀约图片地址
	/**
	 * The theme whose interest list is shown; it also forms the cache key "interest_list_"+themeID
	 * and goes into invitation messages.
	 */
	private long themeID;
	/**
	 * SpHelper key for the saved filter, where 2 means all, 1 male and 0 female.
	 */
	private String sexKey = "interest_list_sex";
	/**
	 * The sex filter sent with every list request; onCreate sets it from the user's sex, and
	 * setFiltrateCondition later replaces it.
	 */
	private Integer defaultValue = -1;
	/**
	 * Paging cursor sent with load-more requests, while refresh sends 0; every successful reply
	 * updates it.
	 */
	private long last_id;
	private boolean has_next;
	
	// 筛选界面
	private RelativeLayout overflowRl;
	private RelativeLayout overflowBgRl;
	private LinearLayout select_ll;
	private RadioGroup sexRg;
	private RadioButton sexALL, sexMan, sexWoman;
	private TranslateAnimation showAnim, dismissAnim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 判断是否登录
		if (MyApplication.user == null) {
			// Without a user, the login screen is opened for this class and this instance finishes
			// without building any views.
			Jump.jumpForLogin(getThis(), InterestListActivity.class);
			finish();
		} else {
			// The id is stored as a string, so a missing entry parses as 0.
			themeID = Long.parseLong(SpHelper.getString("interestlist_theme_id", "0"));
			setContentView(R.layout.yh_date_theme_interest_list);
			initTop();
			initView();
			cache = new DataCache<InterestList>();
		    interestList = cache.get("interest_list_" + themeID);
			// A cached copy appears right away; otherwise the adapter starts with null data until
			// request 31 answers.
			if (interestList != null) {
				adapter = new InterestGirdViewListAdapter(getThis(), interestList.getInterests(), mHandler);
			} else {
				adapter = new InterestGirdViewListAdapter(getThis(), null, mHandler);
			}
			listView.setAdapter(adapter);
			defaultValue = MyApplication.user == null ? 2 : MyApplication.user.getSex();
			// Maps the user's sex to the first request's filter: 0 becomes 1, 1 becomes 0, and
			// null or any other value becomes 2. For example, a user with sex 1 first loads the
			// list with filter 0.
			if (defaultValue != null && defaultValue == 0) {
				defaultValue = 1;
			} else if (defaultValue != null && defaultValue == 1) {
				defaultValue = 0;
			} else {
				defaultValue = 2;
			}
			YhHttpInterface.getInterestList(themeID, 0, defaultValue).sendWithBody(getThis(), 31, "refresh");
			initListView();
			initFloatView();
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 11 carries a User to open. The viewer's own id goes to MeHomeActivity; any
			// other id is first saved under "othersHome_userId" and then OthersHomeActivity opens.
			case 11:
				User user2 = (User) msg.obj;
				if(user2.getUserId().longValue() == MyApplication.getCurrentUserId().longValue())
				{
					jump(MeHomeActivity.class);
				}else
				{
					SpHelper.putLong("othersHome_userId", user2.getUserId());
					jump(OthersHomeActivity.class);
				}
				break;
			// Message 12 carries the User to invite. The title, content and image url saved under
			// the yk_theme_detail keys are loaded here, because inviteMessage sends nothing if any
			// of them is empty.
			case 12:
				inviteUser = (User) msg.obj;
				if (inviteUser.getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
					showToast("抱歉，您不能约自己哦"); 
				} else {
					inviteTitle = SpHelper.getString("yk_theme_detail_invite_title");
					inviteContent = SpHelper.getString("yk_theme_detail_invite_content");
					inviteImgUrl = SpHelper.getString("yk_theme_detail_invite_imgurl");
					siml = new ShareInvitationMsgDialog(getThis(), R.style.Dialog, inviteImgUrl, inviteContent);
					siml.cancleBtn.setOnClickListener(onClickListener);
					siml.confirmBtn.setOnClickListener(onClickListener);
					siml.giveLy.setVisibility(View.GONE);
					siml.confirmBtn.setText("邀约");
					if (!siml.isShowing()) {
						siml.show();
					}
				}
				break;
			// Message 30 reloads from the top after a filter change. A scrolled list stops
			// flinging and jumps to position 0, the header refresh shows, and page one is
			// requested with the current defaultValue.
			case 30:
				if (listView.getFirstVisiblePosition() > 0) {
				   	Tool.stopListFling(listView);
			    	listView.setSelectionFromTop(0, 0);
				}
				listView.refreshAndNotify();
				YhHttpInterface.getInterestList(themeID, 0, defaultValue).sendWithBody(getThis(), 31, "refresh");
				break;
			}
		}
	};
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_main_left_ll:
				// While the filter panel is open, the top-left button closes the panel instead of
				// leaving the screen.
				if (flag) {
					dismissFloat(select_ll);
				} else {
					finish();
				}
				break;
			case R.id.yh_invite_share_msg_cancle_btn:
				if (siml != null && siml.isShowing()) {
					siml.dismiss();
				}
				break;
			case R.id.yh_invite_share_msg_confirm_btn:
				// Text typed into the dialog is used when present; an empty field falls back to
				// the stored invite title.
				String title = siml != null && !TextUtils.isEmpty(siml.editTitleTx.getText().toString()) 
						       ? siml.editTitleTx.getText().toString()
						       : SpHelper.getString("yk_theme_detail_invite_title");
				inviteMessage(title);
				siml.dismiss();
				break;
			case R.id.top_main_finish_tx:
				// 完成 acts only while the panel is open: it closes the panel, copies the radio
				// choice into defaultValue and reloads through message 30.
				if (flag) {
					dismissFloat(select_ll);
					setFiltrateCondition();
					mHandler.obtainMessage(30).sendToTarget();
				}
				break;
			default:
				break;
			}
		}
	};
	
	public OnRefreshListener rf = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Refresh and load-more mirror each other: each stops the request tagged by the other
			// and resets the other's indicator before sending its own.
			stopRunThread("loadmore");
			listView.refreshFooter();
			if (NetUtil.checkNetworkState(getThis())) {
				YhHttpInterface.getInterestList(themeID, 0, defaultValue).sendWithBody(getThis(), 31, "refresh");
			} else {
				// With no network, the header is reset after 200 ms and a centred toast reports
				// the missing connection.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.resetHeaderState(); 
					}
				}, 200);
				showCenterToast("无网络连接");
			}
		}
	};
	
	OnLoadListener loadMoreListener = new OnLoadListener() {
		@Override
		public void onLoadMore() {
			stopRunThread("refresh");
			listView.resetHeaderState();
			if (NetUtil.checkNetworkState(getThis())) {
				// Sends last_id as the cursor with reply code 32, and successHC appends that reply
				// to the current list.
				YhHttpInterface.getInterestList(themeID, last_id, defaultValue).sendWithBody(getThis(), 32, "loadmore");
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.refreshFooter(); 
					}
				}, 200);
				showCenterToast("无网络连接");
			}
		}
	};
	
	protected void inviteMessage(String inviteText) {
		// A message is sent only when an invite target and all three stored invite texts are
		// present and RongIM reports CONNECTED; otherwise the method does nothing.
		if (inviteUser != null && !TextUtils.isEmpty(inviteTitle) && !TextUtils.isEmpty(inviteContent)
			&& !TextUtils.isEmpty(inviteImgUrl)) {
			if(RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)){
				long    userId = inviteUser.getUserId();
				RongIM.getInstance().startPrivateChat(getThis(), userId + "" , inviteUser.getName()+"");
				// The title joins a fixed invite phrase with inviteText. Content longer than 60
				// characters is shortened with substring, and the image url is passed as it is.
				RichContentMessage myMessage = RichContentMessage.obtain("这个地方很好，可以邀你一起去吗？  — " + inviteText, 
						inviteContent.length() > 60 ? inviteContent.substring(0, 61) : inviteContent, inviteImgUrl);
				// The extra holds theme_id and extratype "invitetheme"; for theme 12 it is
				// {"theme_id":12,"extratype":"invitetheme"}.
				myMessage.setExtra(formatJson(themeID));
				RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, userId + "", myMessage, "", themeID + "", new RongIMClient.SendMessageCallback() {
					@Override
					public void onSuccess(Integer arg0) {
						// On success the invite-theme analytics event is logged before the toast;
						// on failure only a toast appears.
						MobclickAgentUtil.onEventInviteTheme();
						showToast("邀约成功");
					}
					@Override
					public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
						showToast("邀约失败");
					}
				}, null);
			}
			
		}
	}
	
	/**
	 * If put throws a JSONException, the stack trace is printed and the partly filled object is
	 * still returned.
	 */
	private String formatJson(long theme_id){
		JSONObject json = new JSONObject();
		try {
			json.put("theme_id", theme_id); // 邀约
			json.put("extratype", "invitetheme"); //邀约
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	private void initListView() {
		// Refresh is on from the start, but load-more stays off with no listener until a reply
		// with has_next turns it on in refreshListView.
		listView.completeHeaderRefresh();
		listView.setOnRefreshListener(rf);
		listView.setCanRefresh(true);
		listView.setOnLoadListener(null);
		listView.setCanLoadMore(false);
	}
	private void initView() {
		listView = (RefreshListView) findViewById(R.id.yh_date_theme_interest_lv);
		
	}
	private void initTop() {
		topmainView = new TopmainView(getThis(), findViewById(R.id.yh_top));
		topmainView.backLy.setVisibility(View.VISIBLE);
		topmainView.cratedateImg.setImageResource(R.drawable.btn_bar_icon_default_normal);
		topmainView.finishTx.setText("完成");
		topmainView.backLy.setOnClickListener(onClickListener);
		topmainView.finishTx.setOnClickListener(onClickListener);
	}
	
	@Override
	public void successInThreadHC(HttpResponse2 resoult, int what) {
		switch (what) {
		case 31:
			// A 31 reply with ret 0 replaces interestList, copies its cursor and has_next, and
			// stores it under the theme's cache key so a later onCreate can show it at once.
			if (0 == resoult.toJsonObject().optInt("ret")) {
				interestList = JsonToObj.jsonToInterestList(resoult.toJsonObject());
				last_id = interestList.getLast_id();
				has_next = interestList.isHas_next();
				DataCache.put("interest_list_" + themeID, interestList);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void successHC(HttpResponse2 resoult, int what) {
		JSONObject json = resoult.toJsonObject();
		switch (what) {
		case 31:
			listView.resetHeaderState();
			if (0 == json.optInt("ret")) {
				// Pushes the interestList parsed for this reply in successInThreadHC into the
				// adapter; a non-zero ret shows the server's msg instead.
				adapter.notifyDataSetChanged(interestList.getInterests());
				refreshListView();
			} else { 
				showToast(json.optString("msg"));
			}
			break;
		case 32:
			listView.refreshFooter();
			if (0 == json.optInt("ret")) {
				// A page of further results is merged into the existing interestList: its paging
				// fields are overwritten, its interests are appended, and last_id moves forward
				// for the next request.
				InterestList interest = JsonToObj.jsonToInterestList(resoult.toJsonObject());
				interestList.setHas_next(interest.isHas_next());
				interestList.setLast_id(interest.getLast_id());
				interestList.getInterests().addAll(interest.getInterests());
				adapter.notifyDataSetChanged(interestList.getInterests());
				last_id = interestList.getLast_id();
				refreshListView();
			} else { 
				showToast(json.optString("msg"));
			}
			break;
		default: break;
		}
	}
	
	@Override
	public void nullResultHC(int what) {
		super.nullResultHC(what);
		// Either the header or the footer may still be showing progress, so both are reset.
		listView.resetHeaderState();
		listView.refreshFooter();
	}
	
	private void refreshListView() {
		// Load-more is wired only when the latest reply reports has_next, and refresh stays
		// enabled either way.
		if (interestList.isHas_next()) {
			listView.setOnLoadListener(loadMoreListener);
			listView.setCanLoadMore(true);
		} else {
			listView.setCanLoadMore(false);
		}
		listView.setCanRefresh(true);
	}
	
	/**
	 * True while the filter panel is open. showFloat sets it and dismissFloat clears it, and the
	 * back key, 完成 and the top-left button all check it.
	 */
	private boolean flag = false;
	
	@Override
	public boolean doback(int keyCode, KeyEvent event) {
		// An open filter panel takes the back key and closes; otherwise the base handling runs.
		if (flag) {
			dismissFloat(select_ll);
			return false;
		} else {
			return super.doback(keyCode, event);
		}
	}
	
	private void initFloatView() {
		overflowRl = (RelativeLayout) findViewById(R.id.interest_overflow_float_rl);
		overflowBgRl = (RelativeLayout) findViewById(R.id.interest_overflow_float_bg_rl);
		select_ll = (LinearLayout) findViewById(R.id.interest_select_ll);
		
		sexRg = (RadioGroup) findViewById(R.id.interest_float_sex_rg);
		sexALL = (RadioButton) findViewById(R.id.interest_float_sex_all_rb);
		sexMan = (RadioButton) findViewById(R.id.interest_float_sex_male_rb);
		sexWoman = (RadioButton) findViewById(R.id.interest_float_sex_female_rb);
		refreshFilter();
		
		// Tapping the background around the panel closes it.
		overflowBgRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag) {
					dismissFloat(select_ll);
				}
			}
		});
		select_ll.setOnClickListener(null);
		
		
		setAnimation();
		
	}
	
	/**
	 * Opening the panel swaps the top-bar image for the 完成 text and shows the container before the
	 * panel slides in.
	 */
	void showFloat(View view) {
		flag = true;
		topmainView.finishTx.setVisibility(View.VISIBLE);
		topmainView.cratedateImg.setVisibility(View.GONE);
		overflowRl.setVisibility(View.VISIBLE);
		view.startAnimation(showAnim);
	}
	
	public void dismissFloat(View view){
		flag = false;
		topmainView.finishTx.setVisibility(View.GONE);
		topmainView.cratedateImg.setVisibility(View.VISIBLE);
		// The container stays visible at this point; dismissAnim's end listener hides overflowRl,
		// so the panel stays on screen while it slides out.
		view.startAnimation(dismissAnim);
	}
	
	private void setAnimation() {
		// Both animations move only along Y, in parent-height units: showAnim goes from -1.0 (one
		// parent height above) to 0 over 200 ms, and dismissAnim goes from 0 to -1.0 over 150 ms.
		showAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		showAnim.setDuration(200);
		dismissAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
		dismissAnim.setDuration(150);
		dismissAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {
				overflowRl.setVisibility(View.GONE);
			}
		});
	}
	
	private void refreshFilter() {
		// Reads the saved filter, which is 2 when nothing is saved; 2 checks all, 1 checks male,
		// and any other value checks female.
		int sex = SpHelper.getInt(sexKey, 2);
		if (sex == 2) {
			sexALL.setChecked(true);
		} else if (sex == 1) {
			sexMan.setChecked(true);
		} else {
			sexWoman.setChecked(true);
		}
	}
	
	public void setFiltrateCondition() {
		// If no known button is checked the value stays 2 (all). The result is saved for
		// refreshFilter and becomes defaultValue for the next request.
		int sex = 2;
		switch (sexRg.getCheckedRadioButtonId()) {
		case R.id.interest_float_sex_all_rb:
			sex = 2;
			break;
		case R.id.interest_float_sex_male_rb:
			sex = 1;
			break;
		case R.id.interest_float_sex_female_rb:
			sex = 0;
			break;
		default:
			break;
		}
		SpHelper.putInt(sexKey, sex);
		defaultValue = sex;
	}
}
