/*
 * Pages through the Dynamic list passed in the "dynamic" extra with a ViewPager, opening at index
 * "p". Video that DownLoadVideoProgress reports as playing is stopped when the page changes and
 * when the activity pauses. On any key press the activity sets RESULT_OK with the current list,
 * including entries swapped in by replaceDynamic, under the same "dynamic" key.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicVideoPicPageAdapter;
import cn.pelderix.meetoftuhao.utils.DownLoadVideoProgress;

import java.util.ArrayList;

public class DynamicVideoPicDetailActivity extends BaseActivity {
	ViewPager viewPager;
	ArrayList<Dynamic> list;
	DynamicVideoPicPageAdapter pageAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_dynamic_detail);
		viewPager = (ViewPager)findViewById(R.id.dynamic_detail_viewpage);
		// The extra must be an ArrayList of Dynamic; the same list is given to the page adapter
		// and returned in the result.
		list = (ArrayList<Dynamic>) getIntent().getSerializableExtra("dynamic");
		// Defaults to the first page when "p" is absent.
		int position=getIntent().getIntExtra("p", 0);
		pageAdapter = new DynamicVideoPicPageAdapter(this,list);
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
                // The playing view is held in a static field, so this stops whichever video is
                // playing, whatever page it is on.
                if(DownLoadVideoProgress.playingVideoView!=null&&DownLoadVideoProgress.playingVideoView.isPlaying()){
                    DownLoadVideoProgress.playingVideoView.stop();
                }

			}
		});
	}

    @Override
    protected void onPause() {
        super.onPause();
        if(DownLoadVideoProgress.playingVideoView!=null&&DownLoadVideoProgress.playingVideoView.isPlaying()){
            DownLoadVideoProgress.playingVideoView.stop();
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set on every key press, not only Back, so it is in place before the
		// default key handling finishes the activity.
		setResultData();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Overwrites index p of the same list the pager adapter and the result intent use.
	 */
	public void replaceDynamic(int p, Dynamic dynamic){
		this.list.set(p, dynamic);
	}

	public void setResultData(){
		Intent intent = new Intent();
		// Sent back under the same "dynamic" key it was read from.
		intent.putExtra("dynamic", list);
		setResult(RESULT_OK, intent);
	}
}
