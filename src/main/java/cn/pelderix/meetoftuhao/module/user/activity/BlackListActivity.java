/*
 * Shows the signed-in user's blacklist and lets them remove an entry from it. Onclick hands users
 * with no login to the login screen; otherwise onCreate builds the list and requests the blacklist
 * with request code 1111, and successHC fills the adapter from that reply. The adapter reports
 * taps through the handler: message 110 opens the tapped user's home page, and 1111 opens a dialog
 * whose one item sends a cancelBlack request with code 99. The tapped user is kept in the user
 * field, and the 99 reply and onActivityResult both remove that user from the list.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.module.user.adapter.BlackListAdapter;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;

import java.util.Vector;

import org.json.JSONObject;

/**
 * 黑名单
 */
public class BlackListActivity extends BaseActivity {

	private BlackListAdapter adapter;
	private TextView nullTx;
	private ListView listView;

	/**
	 * Request code for the others-home screen; onActivityResult acts only on results that carry
	 * it.
	 */
	private final int REQUEST_CODE = 114;
	/**
	 * Last user tapped in the list. Both handler cases set it, and the removal after an unblock
	 * reads it.
	 */
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no signed-in user the screen hands over to login and closes before any layout or
		// request is made.
		if (MyApplication.getCurrentUserId()==null) {
			Jump.jumpForLogin(getThis(), BlackListActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_user_blacklist);

		TopDefaultView topView=new TopDefaultView(getThis(),findViewById(R.id.yh_top));
		topView.initTop( R.drawable.x_yh_top_back , "黑名单");
		topView.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.user_blacklist_listview);
		nullTx = (TextView) findViewById(R.id.user_blacklist_lv_nullTx);
		nullTx.setText("暂无黑名单");
		// The adapter starts with no data, gets its list when the 1111 reply arrives, and sends
		// taps back through handler.
		adapter = new BlackListAdapter(getThis(), null, handler);
		listView.setAdapter(adapter);
		showMyProgressDialog(null);
		YhHttpInterface.myblacklist().send(getThis(),1111);
	}


	@Override
	public void successHC(HttpResponse2 response,int method) {
		dismissDialog();
		JSONObject json=response.toJsonObject();
		int ret=json.optInt("ret");
		if(ret!=0){
			showToast(""+json.optString("msg"));
		}
		// Both branches need ret 0, and a failed reply only shows its msg as a toast. Example: ret
		// 3 with msg "x" shows "x" and leaves the list as it is.
		if(method==1111&&ret==0){
			Vector<User> users=JsonToObj.jsonToPersonsList(json);
			// The empty-list text shows only when the returned vector holds no users.
			nullTx.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged(users);
		}
		if (method==99&&ret==0) {
			// Removes the user stored when the dialog opened, so the list shrinks without fetching
			// it again.
			adapter.list.remove(user);
			adapter.notifyDataSetChanged();
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:
				user=(User) msg.obj;
				// Taps are ignored when the application holds no user object. Ids are compared as
				// long values, not as boxed objects.
				if(MyApplication.user!=null){
					if(user.getUserId().longValue() ==MyApplication.user.getUserId().longValue()){// 不能看自己的
						jump(MeHomeActivity.class);
					}else{
						// The target id goes into shared preferences under this key. The intent
						// itself gets no extras.
						SpHelper.putLong("othersHome_userId", user.getUserId()); // 被查看Home的用户Id
						Intent i = new Intent(BlackListActivity.this, OthersHomeActivity.class);
						startActivityForResult(i, REQUEST_CODE);
					}
				}

				break;
			case 1111:
				user=(User) msg.obj;
				showDialog();
				break;
			}
		}
	};

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getThis());
		builder.setTitle(user.getName());
		final String[] items = new String[] {"解除黑名单"};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: //解除黑名单
					showMyProgressDialog("cancelBlack");
					YhHttpInterface.cancelBlack(user.getUserId()).send(getThis(),99);
					break;
			}
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result whose removeBlack flag is true drops the entry, so an unblock done on
		// the home page shows here without reloading.
		if (resultCode == RESULT_OK) {// 返回
			if (requestCode == REQUEST_CODE && data != null) {
				if (data.getBooleanExtra("removeBlack", false)) {
					adapter.list.remove(user);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
