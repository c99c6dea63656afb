/*
 * Shows date themes in a list fragment and opens the screen for the theme the user picks. onCreate
 * sets the layout and binds the header buttons through Find. initFrag then builds a
 * DateThemeAdapter over glist, hands it this activity's handler, and places it inside a
 * DateThemeListFragment. A message 666 reaching handler carries the picked DateTheme and decides
 * which of two screens opens.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.module.base.view.TopmainView;
import cn.pelderix.meetoftuhao.module.date.adapter.DateThemeAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.DateThemeListFragment;
import cn.pelderix.meetoftuhao.module.user.activity.WantGoActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;

public class DateThemeListActivity extends BaseActivity {

	private LinearLayout back_ly;
	private TextView want_tx;// 想去
	
	private TopmainView topView;
	
	private DateThemeListFragment dateThemeListFragment;
	
	private DateTheme dateTheme;
	
	private DateThemeAdapter adapter;
	
	private PageList<DateTheme> glist = new PageList<DateTheme>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_date_theme_main);
		Find();
		initFrag();
	}
	protected void initFrag() {
		// The adapter receives handler so its item events reach handleMessage, and the fragment
		// gets the same "DateThemeAdapter" tag as the adapter.
		adapter = new DateThemeAdapter(getThis(),glist,handler,"DateThemeAdapter");
		dateThemeListFragment = new DateThemeListFragment(adapter,"DateThemeAdapter");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment already sits in yh_date_theme_lv_rl, so the container
		// holds only this list.
		ft.replace(R.id.yh_date_theme_lv_rl, dateThemeListFragment);
		ft.commit();
	}
	private void Find() {
		back_ly = (LinearLayout) findViewById(R.id.yh_date_theme_back_ly);
		back_ly.setOnClickListener(myOnClickListener);
		// want_tx always has the click listener, but it is visible only while a current user id
		// exists; otherwise GONE takes it out of the layout.
		want_tx = (TextView) findViewById(R.id.yh_date_theme_want_tx);
		want_tx.setOnClickListener(myOnClickListener);
		// 判断是否登录
		if (MyApplication.getCurrentUserId() != null) {
			want_tx.setVisibility(View.VISIBLE);
		}else{
			want_tx.setVisibility(View.GONE);}
	}
	
	class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.yh_date_theme_back_ly: // 返回
				finish();
				break;
			case R.id.yh_date_theme_want_tx: // 想去
				jump(WantGoActivity.class);
				break;
			
			}
		}
		
	}
	private MyOnClickListener myOnClickListener = new MyOnClickListener();
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 666:
				dateTheme = (DateTheme) msg.obj;
				// Themes that have nodes open SingleThemeActivity and all others open
				// DateThemeDetailActivity; both receive the theme id as a string under "theme_id".
				if(dateTheme.getHas_nodes())
				{
					jumpBefore(SingleThemeActivity.class,"theme_id",dateTheme.getTheme_id()+"");
				}else
				{
					jumpBefore(DateThemeDetailActivity.class,"theme_id",dateTheme.getTheme_id()+"");
				}
			default:
				break;
			}
		}
	};

}
