/*
 * Shows the signed-in user's follows and fans as two pages of a ViewPager, with two radio buttons
 * kept in step with the current page. Each list has its own FollowsListAdapter, and both adapters
 * post to the one shared handler. Codes 226, 227 and 228 each carry a User; the handler stores it
 * in the user field and sends a cancel-follow or follow request. successHC then matches the reply
 * by its httpId (122, 123 or 124) and applies the result to whatever user holds at that moment.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.user.adapter.FollowsListAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.FansListFragment;
import cn.pelderix.meetoftuhao.module.user.fragment.FollowsListFragment;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.request.HttpResponse2;
import frame.base.bean.PageList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyFollowsActivity extends BaseActivity{
	
	private LinearLayout backLy;
	private RadioButton myFollowsBtn,myFansBtn;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter; 
	private List<Fragment> mFragments;
	private FansListFragment fansFrag;
	/**
	 * Empty page list handed to the fans adapter; the follows list below is set up the same way.
	 */
	private PageList<User> fansList;
	private FollowsListFragment followsFrag;
	private PageList<User> followsList;
	
	private FollowsListAdapter followsAdapter;		//关注的数据适配器
	private FollowsListAdapter fansAdapter;			//粉丝的数据适配器

	/**
	 * Last User taken from a handler message; successHC reads it to know which entry the reply is
	 * about.
	 */
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getCurrentUserId can be null when nobody is logged in. Send the user to login with this
		// screen as the return target, and stop before initFrag unboxes the id.
		if (MyApplication.getCurrentUserId() == null) {
			Jump.jumpForLogin(getThis(), MyFollowsActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_user_follows);
		
		initView();
		initFrag();
		initViewPager();
	}
	
	private void initView(){
		backLy = (LinearLayout) findViewById(R.id.follows_back_ly);
		myFollowsBtn = (RadioButton) findViewById(R.id.follows_myfollows_btn);
		myFansBtn = (RadioButton) findViewById(R.id.follows_myfans_btn);
		mViewPager = (ViewPager) findViewById(R.id.follows_viewpager);
		
		myFollowsBtn.setText("我的关注");
		myFansBtn.setText("我的粉丝");

		backLy.setOnClickListener(mOnClick);
		myFollowsBtn.setOnClickListener(mOnClick);
		myFansBtn.setOnClickListener(mOnClick);
	}
	
	//初始化Fragment
	private void initFrag(){
		long userId = MyApplication.getCurrentUserId();
		
		// The same key goes to both the adapter and the fragment of each list; for example, user
		// id 42 gives "myFollows_follows_42".
		String followsNoData = "myFollows_follows_"+userId;
		String fansNoData = "myFollows_fans_"+userId;
		
		mFragments = new ArrayList<Fragment>();
		followsList = new PageList<User>();
		fansList = new PageList<User>();
		followsAdapter = new FollowsListAdapter(getThis(), followsList,handler,followsNoData);
		fansAdapter = new FollowsListAdapter(getThis(), fansList,handler,fansNoData);
		followsFrag = new FollowsListFragment(followsAdapter,userId,followsNoData);
		fansFrag = new FansListFragment(fansAdapter,userId,fansNoData);
		// Insertion order fixes the page indexes: 0 is follows and 1 is fans, which initViewPager,
		// onPageSelected and onClick all rely on.
		mFragments.add(followsFrag);
		mFragments.add(fansFrag);
	}
	
	private void initViewPager(){
		// Returns the prebuilt fragment instances from mFragments instead of creating new ones per
		// position.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return mFragments.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChange);
		
		// The "isFans" extra defaults to false; when it is true the screen opens on page 1. The
		// selected tab's text is set to 18sp and the other tab's to 16sp.
		boolean isFans =Boolean.valueOf(getIntent().getBooleanExtra("isFans", false));
		if(isFans){
			myFansBtn.setChecked(true);
			myFollowsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			myFansBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			
			mViewPager.setCurrentItem(1);
		}else{
			myFollowsBtn.setChecked(true);
			myFollowsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			myFansBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			mViewPager.setCurrentItem(0);
		}
	}

	private ViewPager.OnPageChangeListener mOnPageChange = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Re-applies the check state and text sizes whether the page changed by a swipe or by
			// a button click.
			switch (position) {
			case 0:
				myFollowsBtn.setChecked(true);
				myFollowsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				myFansBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				break;
			case 1:
				myFansBtn.setChecked(true);
				myFollowsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				myFansBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.follows_back_ly:
				finish();
				break;
			case R.id.follows_myfollows_btn:
				// Clicks only move the pager; onPageSelected then updates the button styling.
				mViewPager.setCurrentItem(0);
				break;
			case R.id.follows_myfans_btn:
				mViewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// Cancelling from the follows list, code 226, is answered on id 122, which removes the
			// user from that list.
			case 226://取消关注
				user = (User) msg.obj;
				showMyProgressDialog("cancelfollow");
				YhHttpInterface.cancleFollow(user.getUserId()).send(getThis(), 122);
				break;
			case 227://关注
				user = (User) msg.obj;
				showMyProgressDialog("follow");
				YhHttpInterface.follow(user.getUserId()).send(getThis(), 123);
				break;
			// Code 228 also cancels a follow, but its reply (124) only updates the user's follow
			// status and leaves the user in the list.
			case 228://取消对好友的关注
				user = (User) msg.obj;
				showMyProgressDialog("follow");
				YhHttpInterface.cancleFollow(user.getUserId()).send(getThis(), 124);
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void successHC(HttpResponse2 response, int httpId) {
		JSONObject json;
		
		switch (httpId) {
		
		case 122:
			dismissDialog();
			// A ret of 0 means success; any other value shows the server's msg text instead.
			json = response.toJsonObject();
			if (json.optInt("ret") == 0) {
				((FollowsListAdapter)followsAdapter).pageList.removeItem(user);
				followsAdapter.notifyDataSetChanged();
				followsFrag.showNUll();
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 123:
			dismissDialog();
			json = response.toJsonObject();
			if (json.optInt("ret") == 0) {
				int followStatus = response.toJsonObject().optInt("follow_status");		//关注状态
				// Writes the returned follow_status onto the same User object the list holds. Both
				// adapters are refreshed because the handler does not record which list the user
				// came from.
				user.setFollowStatus(followStatus);
				followsAdapter.notifyDataSetChanged();
				fansAdapter.notifyDataSetChanged();
				
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 124:
			dismissDialog();
			json = response.toJsonObject();
			if (json.optInt("ret") == 0) {
				int followStatus = response.toJsonObject().optInt("follow_status");		//关注状态
				user.setFollowStatus(followStatus);
				followsAdapter.notifyDataSetChanged();
				fansAdapter.notifyDataSetChanged();
			} else {
				showToast(response.getString("msg"));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Overridden without calling super, so the activity writes nothing into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
