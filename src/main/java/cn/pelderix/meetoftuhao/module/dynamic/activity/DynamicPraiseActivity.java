/*
 * Lists the users who praised one dynamic, identified by the long extra "dynamic_id". A
 * DynamicPraiseFragment is placed in the list container and given a DynamicPraiseAdapter over an
 * empty PageList; the top return bar finishes the activity.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicPraiseAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.fragment.DynamicPraiseFragment;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

/**
 * 动态点赞用户
 */
public class DynamicPraiseActivity extends BaseActivity {
	/**
	 * Starts empty; this same object is handed to the adapter that the fragment receives.
	 */
	PageList<User> pageList = new PageList<User>();
	private DynamicPraiseFragment fragment;
	long dynamic_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_dynamic_praise_main);
		((LinearLayout) findViewById(R.id.dynamic_praise_top_return_ll))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		// -111 marks a missing extra; without an id the activity finishes at once and adds no
		// fragment.
		dynamic_id = getIntent().getLongExtra("dynamic_id", -111);
		if (dynamic_id == -111) {
			finish();
			return;
		}
		fragment = new DynamicPraiseFragment(getAdapter(pageList), dynamic_id);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.dynamic_praise_listview_rl, fragment);
		ft.commit();
	}

	private PageListAdapter<User> getAdapter(PageList<User> pageListIn) {
		return new DynamicPraiseAdapter(getThis(), pageListIn);
	}
}
