/*
 * Shows a list of Dynamic items, passed in the intent, as swipeable pages in a ViewPager, opening
 * on the page whose index arrives as "p". Any video playing through DownLoadVideoProgress is
 * stopped when another page is selected and when the activity pauses. A flag marking the
 * question-answer step as done can be set by the page adapter through the shared handler (message
 * 1) or by a result from a launched screen, and finish() turns that flag into RESULT_OK for the
 * caller.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicPageAdapter;
import cn.pelderix.meetoftuhao.utils.DownLoadVideoProgress;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;

/**
 * 动态查看详情
 */
public class DynamicDetailActivity extends BaseActivity {
	ViewPager viewPager;
	DynamicPageAdapter pageAdapter;
	ArrayList<Dynamic> list;
	/**
	 * Once true it is not reset anywhere here; finish() reads it to decide whether to report
	 * RESULT_OK.
	 */
	private boolean isQAOver = false;//标识是否答题完毕
	/**
	 * onActivityResult only examines results that come back with this request code.
	 */
	private final int REQUEST_CODE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_dynamic_detail);
		// Clears these static MyApplication fields before the pages are built.
		MyApplication.dynamicMap = null;
		MyApplication.deDynamic = null;
		viewPager = (ViewPager) findViewById(R.id.dynamic_detail_viewpage);
		list = (ArrayList<Dynamic>) getIntent().getSerializableExtra("dynamic");
		// With no "p" extra the pager opens on page 0.
		int p = getIntent().getIntExtra("p", 0);
		// The adapter gets the handler so it can post message 1 to mark the answers as done.
		pageAdapter = new DynamicPageAdapter(this, list, handler);
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(p);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (DownLoadVideoProgress.playingVideoView != null && DownLoadVideoProgress.playingVideoView.isPlaying())
					DownLoadVideoProgress.playingVideoView.stop();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent() calls see the new intent, but the pages built in onCreate are not
		// rebuilt from it.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (DownLoadVideoProgress.playingVideoView != null)
			DownLoadVideoProgress.playingVideoView.stop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
			// The flag is set only when the result is OK and the "isQAOver" extra is true; a null
			// data or a missing extra leaves the flag unchanged.
			if (data != null && data.getBooleanExtra("isQAOver", false)) {//标识问答答案提交完成
				isQAOver = true;
				if(pageAdapter != null){
                    pageAdapter.setfragmentUI();
                }
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 has an effect; every other code is ignored.
			switch (msg.what) {
				case 1:
					/**标记答题完毕*/
					isQAOver = true;
					break;
				default:
					break;
			}
		};
	};

	@Override
	public void finish() {
		/**答题完毕时回传成功结果*/
		if (isQAOver) {
			// Without a completed answer no result is set, so the caller receives the default
			// RESULT_CANCELED.
			setResult(RESULT_OK);
		}
		super.finish();
	}
}
