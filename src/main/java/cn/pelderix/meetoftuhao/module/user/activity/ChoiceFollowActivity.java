/*
 * Lets the signed-in user pick a recipient from a user list and returns that pick to the caller.
 * The title and the gift arrive as intent extras. When a gift is present, a banner states its
 * level and sex limit. A FollowsListFragment shows the list through ChoiceFollowsAdapter, which
 * reports a chosen user to the handler as message 111. The handler checks the level and either
 * refuses or finishes with RESULT_OK. A 662 reply with ret 0 also finishes with RESULT_OK.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.module.user.adapter.ChoiceFollowsAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.FollowsListFragment;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.request.HttpResponse2;
import frame.base.bean.PageList;

import org.json.JSONObject;

/**
 * 我的关注
 *
 */
public class ChoiceFollowActivity extends BaseActivity {

	private LinearLayout promtLy;
	private TextView promtTx;
	private ChoiceFollowsAdapter followsAdapter;
	private PageList<User> followsList;
	private FollowsListFragment followsFrag;

	private String title; //页面顶部的title
	/**
	 * Gift from the "good_object" extra. When it is null, no banner is shown and no level check is
	 * made.
	 */
	private Goods good;
	/**
	 * Last user reported by the adapter through message 111.
	 */
	private User curUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.getCurrentUserId()==null) {
			Jump.jumpForLogin(getThis(), ChoiceFollowActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_user_myfollows);

		title=getIntent().getStringExtra("title_name");
		good = (Goods) getIntent().getSerializableExtra("good_object");
		// findView reads good, so the extra must be loaded before this call.
		findView();

		// Uses the default title when the extra is missing or empty.
		if(TextUtils.isEmpty(title)) title="赠送列表";
		TopDefaultView topView=new TopDefaultView(getThis(),findViewById(R.id.yh_top));
		topView.initTop( R.drawable.x_yh_top_back , title);
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		followsList = new PageList<User>();
		followsAdapter = new ChoiceFollowsAdapter(getThis(), followsList,handler);
		// The adapter, created over followsList, goes to the fragment along with the current user
		// id and the gift.
		followsFrag = new FollowsListFragment(followsAdapter, MyApplication.getCurrentUserId(), good);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.choice_myfollows_rl, followsFrag);
		ft.commit();
	}

	private void findView() {
		promtLy = (LinearLayout) findViewById(R.id.choice_promt_ll);
		promtTx = (TextView) findViewById(R.id.choice_promt_tx);

		if (good!=null) {
			String sexTx = getSexText();
			int level = good.getLevel();
			// Example: level 3 with sex 0 gives "当前礼物只能赠送给LV3及以下的女性用户".
			promtTx.setText("当前礼物只能赠送给LV"+ level+ "及以下的"+sexTx+"用户");
			promtLy.setVisibility(View.VISIBLE);
		} else {
			promtLy.setVisibility(View.GONE);
		}
	}

	private String getSexText() {
		// A sex code other than 0 or 1 leaves the text empty, so the banner names no sex.
		String str = "";
		switch (good.getSex()) {
		case 0: // 女性
			str = "女性";
			break;
		case 1: // 男性
			str = "男性";
			break;
		}
		return str;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 111:
					curUser = (User) msg.obj;
					if(good!=null){  // 对用户等级进行判断
						// A null worth level passes. A level above the gift's level stops here
						// with a toast, and the screen stays open. Example: worth 5 against gift
						// level 3 is refused, while worth 3 is allowed.
						if(curUser.getWorthLevel()!=null&&
								curUser.getWorthLevel() > good.getLevel()){
							showToast("对不起，无法赠送");
							break;
						}
					}
					Intent intent = new Intent();
					// The caller gets the user object read from the adapter's curUser field, under
					// the "user" extra.
					intent.putExtra("user", followsAdapter.curUser);
					setResult(RESULT_OK, intent);
					finish();
					break;
			}
		}
	};

	@Override
	public void successHC(HttpResponse2 response,int method) {
		JSONObject jsonObj=response.toJsonObject();
		int ret=jsonObj.optInt("ret");
		if(ret!=0){
			showToast(""+jsonObj.optString("msg"));
		}
		// Only request code 662 with ret 0 closes the screen. Any non-zero ret is shown as a toast
		// instead.
		if(ret==0&&method==662){
			showToast("赠送成功");
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	/**
	 * Leaves out the super call, so the fragment manager stores no state. On recreation onCreate
	 * builds the list fragment afresh instead of restoring it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
