/*
 * Shows a gift list for the user id stored in shared preferences under gift_userId. It does this
 * by placing a GiftFragment in the container. The fragment is given a PackageAdapter over an empty
 * page list, that id, and 0.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.module.user.adapter.PackageAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.GiftFragment;

import frame.base.bean.PageList;
import frame.cache.SpHelper;

/**
 * The gifts a user has received (SP gift_userId; opened by a "giftjump" message): GiftFragment
 * over the gift list.
 */
public class GiftActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_gift);
		((TextView) findViewById(R.id.user_gift_title_tx)).setText("礼物");
		findViewById(R.id.user_gift_back_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter gets a Handler created here in onCreate, so it is bound to the main looper.
		// The adapter is handed to the fragment and not kept by the activity.
		PackageAdapter adapter = new PackageAdapter(getThis(), new PageList<Goods>(), new Handler());
		// replace removes any fragment already in the container, so a recreated activity still
		// ends up with one GiftFragment there.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.user_gift_container, new GiftFragment(adapter, SpHelper.getLong("gift_userId"), 0))
				.commit();
	}
}
