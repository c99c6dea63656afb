/*
 * Delivers a worker's outcome to its listener on the main thread by message code, dropping it once
 * the owner is stopped; a server ret of -100 also ends the session.
 */
package frame.net.task;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.Analytics;
import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.net.request.HttpResponse2;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

final class ResultHandler extends Handler {

	final HttpThread owner;

	ResultHandler(HttpThread owner) {
		// Bound to the main looper so listener callbacks can touch the UI.
		super(android.os.Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes 821, 819 and 820 map to testDataHC, nullResultHC and successHC; other codes are
		// ignored.
		switch (msg.what) {
		case 821:
			if (owner.isStop) {
				return;
			}
			owner.listener.testDataHC(owner.requestId);
			break;
		case 819:
			if (owner.isStop) {
				return;
			}
			owner.listener.nullResultHC(owner.requestId);
			break;
		case 820:
			if (owner.isStop) {
				return;
			}
			HttpResponse2 hr = (HttpResponse2) msg.obj;
			JSONObject jsonObject = hr.toJsonObject();
			int i;
			int j = i = jsonObject.optInt("ret");    //服务器返回的值
			//账号在别的地方登录了  登录已过期
			if(i == -100){
				// The listener receives -100 in place of its own id, and the owner keeps that
				// value afterwards.
				owner.requestId = -100;
				try {
					jsonObject.put("ret",0);
					// Example: {"ret":-100,"msg":"a"} reaches the listener as {"ret":0,"msg":"a"}.
					hr = new HttpResponse2(jsonObject.toString());
					//重置json   不是-100那么是0
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			owner.listener.successHC(hr, owner.requestId);


			// Uses the ret read before the rewrite, and runs only after the listener callback and
			// when a user is logged in.
			if(j == -100 && MyApplication.user != null){   //服务器返回的是-100那么代表是登录过期
				Analytics.onUserLogout(MyApplication.user, MyApplication.isNewUser);
				try {
					Logger.error("RongIM.getInstance().disconnect();","RongIM.getInstance().disconnect();:");
					RongIM.getInstance().disconnect();  //断开连接 退出登录
					Logger.error("RongIM.getInstance().disconnect();","RongIM.getInstance().disconnect():成功");
				}catch (Exception e){
					Logger.error("RongIM.getInstance().disconnect();","RongIM.getInstance().disconnect():异常");
				}
				SpHelper.putBoolean("loginOut",true);//表示是退出登录的
				// Without a current activity the flags are saved but no screen change or toast
				// happens.
				if(BaseActivity.curContext != null){//当前界面句柄
						SpHelper.putBoolean("News_clear",true);
					    Intent intent = new Intent(BaseActivity.curContext, LoadingActivity.class);
					    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						BaseActivity.curContext.startActivity(intent);
						SpHelper.putBoolean("is_regist_new",false);
						Toast.makeText(BaseActivity.curContext,"该账户在别的地方登陆，请重新登录", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
}
