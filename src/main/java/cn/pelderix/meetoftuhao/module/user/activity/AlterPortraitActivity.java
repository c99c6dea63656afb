package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.cache.SpHelper;

import org.json.JSONObject;

/**
 * Opened from LoadingActivity for a user who bound a phone but has not finished the profile: the
 * nickname is saved with updateUserInfo, then the user is registered and goes home. Without a
 * signed-in user it goes to the login entry.
 */
public class AlterPortraitActivity extends BaseActivity {

	private EditText nameEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.user == null) {
			jump(LoginEnterActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_user_alter_portrait);
		new TopDefaultView(getThis(), findViewById(R.id.yh_top)).initTop(null, "完善资料");
		nameEdt = (EditText) findViewById(R.id.yh_user_alter_portrait_name_edt);
		nameEdt.setText(MyApplication.user.getName());
		((Button) findViewById(R.id.yh_user_alter_portrait_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getText(nameEdt).length() == 0) {
					showToast("昵称不能为空");
					return;
				}
				MyApplication.user.setName(getText(nameEdt));
				showMyProgressDialog("updateUserInfo");
				YhHttpInterface.updateUserInfo(MyApplication.getCurrentUserId(), MyApplication.getToken(), MyApplication.user)
						.sendWithBody(getThis(), 112, "updateUserInfo");
			}
		});
	}

	@Override
	public void successHC(JSONObject json, int ret, int method) {
		dismissDialog();
		if (ret == 0) {
			MyApplication.save();
			SpHelper.putBoolean("is_regist_new", true);
			jumpClearTop(NearbyActivity.class);
			finish();
		} else {
			showToast(json.optString("msg"));
		}
	}
}
