/*
 * Shows one user's dynamic list in a DynamicMyselfFragment, with the upload-status banner
 * inherited from DynamicShowStateActivity. The user id comes from SpHelper key
 * "DynamicMyself_userid". When that id differs from the logged-in user, the publish button is
 * hidden and status refreshes are not passed on to the fragment. A list given onMyScrollListener
 * counts scroll steps, fades the publish button out when scrolling up and shows it again when
 * scrolling down. A tap on the top bar refreshes the list at most once per 500 ms.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.dynamic.fragment.DynamicMyselfFragment;
import cn.pelderix.meetoftuhao.utils.DownLoadVideoProgress;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.cache.SpHelper;

/**
 * 动态我的动态页面
 */
public class DynamicMyselfActivity extends DynamicShowStateActivity{
	private DynamicMyselfFragment dynamicMyselfFragment;
	private FragmentTransaction ft;
	private LinearLayout backLy;
	private LinearLayout topLy;
	private RelativeLayout publishRl;
	private Animation alpAnimation;
	/**
	 * Time in ms of the last accepted top-bar refresh; it starts at 0, so the first tap always
	 * passes.
	 */
	private long t1;
	private long userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user, the login screen opens and this activity finishes before any
		// view exists, so init() never reads a null MyApplication.user.
		if(MyApplication.user == null){
			Jump.jumpForLogin(getThis(), DynamicMyselfActivity.class);
			finish();
			return;
		}
		MyApplication.dynamic = null;
		MyApplication.deDynamic = null;
		setContentView(R.layout.yh_dynamic_myself);
		// Read before init(), which compares it with the logged-in user's id to decide whether the
		// publish button shows.
		userId = SpHelper.getLong("DynamicMyself_userid");
		init();
		ft = getSupportFragmentManager().beginTransaction();
		dynamicMyselfFragment = new DynamicMyselfFragment(userId);
		ft.replace(R.id.yh_dynamic_myself_content_rl, dynamicMyselfFragment);
		ft.commit();
		setAnim();
		// Must follow setContentView, because the banner views are looked up in this layout and
		// the base onResume uses them right after onCreate.
		initStateView();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the list from the data it already holds, without reloading it.
		if(dynamicMyselfFragment!=null&&dynamicMyselfFragment.adapter!=null)
			dynamicMyselfFragment.adapter.notifyDataSetChanged();
	}
	void init(){
		backLy = (LinearLayout) findViewById(R.id.yh_dynamic_myself_back_ly);
		topLy = (LinearLayout) findViewById(R.id.yh_dynamic_myself_top_ly);
		publishRl = (RelativeLayout) findViewById(R.id.yh_dynamic_publish_rl);
		backLy.setOnClickListener(mOnClick);
		topLy.setOnClickListener(mOnClick);
		publishRl.setOnClickListener(mOnClick);
		if(MyApplication.user.getUserId()!=userId){
			publishRl.setVisibility(View.GONE);
		}
	}
	View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.yh_dynamic_publish_rl://发表动态
					if(MyApplication.user==null){
						Jump.jumpForLoginToBack(getThis(),DynamicMyselfActivity.class,"goBackOnlyFinish",true);
					}else {
						jump(PublishDynamicActivity.class, "PublishDynamic", "Dynamic");
					}
					break;
				case R.id.yh_dynamic_myself_back_ly://返回
					finish();
					break;
				case R.id.yh_dynamic_myself_top_ly://刷新
					// Example: taps at 1000 ms and 1300 ms differ by 300, so the second is
					// ignored; a tap at 1600 ms passes and becomes the new t1.
					long t2  =  System.currentTimeMillis();
					if(Math.abs(t2-t1)>500){
						t1 =t2;
						if(dynamicMyselfFragment!=null){
							dynamicMyselfFragment.reFresh();
						}
					}
					break;
			}
		}
	};
	@Override
	protected void refreshData() {
		super.refreshData();
		// Runs from the base class's checkState on each resume and each "refreshState" broadcast;
		// only the logged-in user's own list is refreshed.
		if(MyApplication.user.getUserId()==userId){
			dynamicMyselfFragment.refreshData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (DownLoadVideoProgress.playingVideoView != null)
			DownLoadVideoProgress.playingVideoView.stop();
		closeKeyboard();
	}
	void closeKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() ) {
			// Uses topLy's window token, so a soft keyboard open in this window is hidden as the
			// activity pauses.
			imm.hideSoftInputFromWindow(topLy.getApplicationWindowToken(),0); //隐藏键盘
		}
	}
	/**
	 * Scroll tracking state: the last first-visible position and its screen top, a net step
	 * counter, and the last direction acted on.
	 */
	private int mListViewFirstItem = 0;
	private int mScreenY = 0;
	private boolean mIsScrollToUp = false;
	private int movepx = 0;
	private boolean isAnimShown = false;
	private boolean isForcedStop = false;
	public AbsListView.OnScrollListener onMyScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount,int totalItemCount) {
			// Direction comes from the first visible child: a change of first position counts as a
			// step, otherwise a change of that child's on-screen top does.
			if (view.getChildCount() > 0) {
				View firstChild = view.getChildAt(0);
				if (firstChild == null) {
					return;
				}
				int[] location = new int[2];
				firstChild.getLocationOnScreen(location);

				boolean isScrollUp = false;
				if (firstVisibleItem != mListViewFirstItem) {
					// A larger first position means content moved up, one step toward "up"; a
					// smaller one is one step toward "down".
					if (firstVisibleItem > mListViewFirstItem) {
						movepx++;
						isScrollUp = true;
					} else {
						isScrollUp = false;
						movepx--;
					}
					mListViewFirstItem = firstVisibleItem;
					mScreenY = location[1];
				} else {
					// With the same item first, a smaller screen y than before means the list
					// scrolled up; an equal y counts no step and leaves isScrollUp false.
					if (mScreenY > location[1]) {
						movepx++;
						isScrollUp = true;
					} else if (mScreenY < location[1]) {
						movepx--;
						isScrollUp = false;
					}
					mScreenY = location[1];
				}
				// Three net steps are needed before acting, so small jitters do nothing. Example:
				// up, up, up makes movepx 3, which passes and resets it to 0, and the button fades
				// if the last direction was down; up, down, up only reaches 1.
				if (Math.abs(movepx) > 2) {
					movepx = 0;
					if (mIsScrollToUp != isScrollUp) {
						onScrollDirectionChanged(isScrollUp);
						mIsScrollToUp = isScrollUp;
					}
				}

			}
		}
	};

	private void onScrollDirectionChanged(boolean isScrollToUp) {
		if (isScrollToUp) {
			hideBottomBar();
		} else {
			showBottomBar();
		}
	}
	/**
	 * showbtn and hideBtn set the button directly and update mIsScrollToUp, so the scroll listener
	 * does not repeat the same change.
	 */
	public void showbtn() {
		mIsScrollToUp = false;
		publishRl.setVisibility(View.VISIBLE);
	}
	public void hideBtn() {
		mIsScrollToUp = true;
		publishRl.setVisibility(View.GONE);
	}
	private void showBottomBar() {
		// If a fade is still running, isForcedStop tells onAnimationEnd to leave the button
		// visible after the animation is cleared.
		if (isAnimShown) {
			isForcedStop = true;
			publishRl.clearAnimation();
		}
		publishRl.setVisibility(View.VISIBLE);
	}
	private void hideBottomBar() {
		// The fade leaves the view visible; onAnimationEnd sets it to GONE once the fade has
		// finished.
		publishRl.startAnimation(alpAnimation);
	}


	private void setAnim(){
		// Fades from fully opaque to transparent over 500 ms.
		alpAnimation = new AlphaAnimation(1,0);
		alpAnimation.setDuration(500);
		alpAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				// Each new fade clears an earlier forced stop, so this fade can hide the button
				// when it ends.
				isForcedStop = false;
				isAnimShown = true;
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				isAnimShown = false;
				if(!isForcedStop){
					publishRl.setVisibility(View.GONE);
				}
			}
		});
	}
}
