/*
 * Shows the dynamics of one topic in a DynamicTopicFragment, below the upload-status banner of
 * DynamicShowStateActivity. The topic id and title come from SpHelper keys "newhome_topicsId"
 * (default -1) and "newhome_topic_content". The title is shown in the top bar and passed on to the
 * publish screen. Every status check refreshes the fragment. A list given onMyScrollListener fades
 * the publish button out while scrolling up and shows it while scrolling down. The top bar
 * refreshes the list at most once per 500 ms, and pausing stops any playing video and hides the
 * keyboard.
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
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.dynamic.fragment.DynamicTopicFragment;
import cn.pelderix.meetoftuhao.utils.DownLoadVideoProgress;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.cache.SpHelper;

/**
 * 动态话题
 */
public class DynamicTopicActivity extends DynamicShowStateActivity{
	private LinearLayout backLy;
	private LinearLayout topLy;
	private RelativeLayout publishRl;
	private DynamicTopicFragment dynamicTopicFragment;
	private FragmentTransaction ft;
	private TextView topTx;
	private Animation alpAnimation;
	/**
	 * Time in ms of the last accepted refresh tap; it is 0 at start, so the first tap passes.
	 */
	private long t1;
	private long topic_id;
	private String topic_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.dynamic = null;
		MyApplication.deDynamic = null;
		setContentView(R.layout.yh_dynamic_topic_mian);
		// Read before init(), which shows the title, and before the fragment is built with the id.
		topic_id = SpHelper.getLong("newhome_topicsId",-1L);
		topic_content = SpHelper.getString("newhome_topic_content");
		init();
		ft = getSupportFragmentManager().beginTransaction();
		dynamicTopicFragment = new DynamicTopicFragment(topic_id);
		ft.replace(R.id.dynamic_topics_main_rl, dynamicTopicFragment);
		ft.commit();
		setAnim();
		initStateView();
	}
	void init(){
		topTx = (TextView) findViewById(R.id.dynamic_topics_theme_tx);
		// A TextView must be selected for marquee scrolling to run when its layout asks for it.
		topTx.setSelected(true);
		topTx.setText(topic_content);
		backLy = (LinearLayout) findViewById(R.id.dynamic_topics_return_ly);
		topLy = (LinearLayout) findViewById(R.id.dynamic_topics_theme_ly);
		publishRl = (RelativeLayout) findViewById(R.id.yh_dynamic_publish_rl);
		backLy.setOnClickListener(mOnClick);
		topLy.setOnClickListener(mOnClick);
		publishRl.setOnClickListener(mOnClick);
	}
	@Override
	protected void refreshData() {
		super.refreshData();
		// Unlike the personal page, this always forwards the refresh; it first runs from the base
		// onResume, after onCreate has built the fragment.
		dynamicTopicFragment.refreshData();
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
			imm.hideSoftInputFromWindow(topLy.getApplicationWindowToken(),0); //隐藏键盘
		}
	}
	View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.yh_dynamic_publish_rl://发表动态
					if(MyApplication.user==null){
						Jump.jumpForLoginToBack(getThis(),DynamicTopicActivity.class,"goBackOnlyFinish",true);
					}else {
						// The extras mark the source as "DynamicTopic" and carry the topic title
						// to the publish screen.
						jump(PublishDynamicActivity.class, "PublishDynamic", "DynamicTopic","topic_content",topic_content);
					}
					break;
				case R.id.dynamic_topics_return_ly://返回
					finish();
					break;
				case R.id.dynamic_topics_theme_ly://刷新
					long t2  =  System.currentTimeMillis();
					// Example: a tap 300 ms after the last accepted one is ignored; one 600 ms
					// after it passes and resets t1.
					if(Math.abs(t2-t1)>500){
						t1=t2;
						if(dynamicTopicFragment!=null){
							dynamicTopicFragment.reFresh();
						}
					}
					break;
			}
		}
	};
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
			// step, otherwise a change of its on-screen top does.
			if (view.getChildCount() > 0) {
				View firstChild = view.getChildAt(0);
				if (firstChild == null) {
					return;
				}
				int[] location = new int[2];
				firstChild.getLocationOnScreen(location);

				boolean isScrollUp = false;
				if (firstVisibleItem != mListViewFirstItem) {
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
					// With the same item first, a smaller screen y means the list scrolled up; an
					// equal y counts no step and leaves isScrollUp false.
					if (mScreenY > location[1]) {
						movepx++;
						isScrollUp = true;
					} else if (mScreenY < location[1]) {
						movepx--;
						isScrollUp = false;
					}
					mScreenY = location[1];
				}
				// Three net steps are needed. Example: three upward steps give movepx 3, which
				// resets it to 0 and fades the button if the last direction was down.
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
	 * showbtn and hideBtn set visibility directly and sync mIsScrollToUp, so the listener does not
	 * repeat the change.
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
		// Interrupting a running fade sets isForcedStop, so onAnimationEnd keeps the button
		// visible.
		if (isAnimShown) {
			isForcedStop = true;
			publishRl.clearAnimation();
		}
		publishRl.setVisibility(View.VISIBLE);
	}
	private void hideBottomBar() {
		// The fade itself keeps the view visible; onAnimationEnd sets it to GONE afterwards.
		publishRl.startAnimation(alpAnimation);
	}


	private void setAnim(){
		// A 500 ms fade from opaque to transparent.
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
