package cn.pelderix.meetoftuhao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.StageGetLayout;

import frame.base.FrameActivity;
import frame.cache.LoadingDialogs;
import frame.net.ResponseListener;
import frame.net.request.HttpResponse2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base of the app's screens (request threads come from FrameActivity): toasts, the progress dialog, jumps, the back key
 * (doback) and the default result handling (successHC with the server's "ret").
 */
public class BaseActivity extends FrameActivity implements ResponseListener {

	/** The activity in front (set on create and resume, cleared when it is destroyed). */
	public static Activity curContext;
	private static int startedCount;

	public Dialog dialog;
	private StageGetLayout stageLayout;
	/** Set once showRechargeDialog has sent the user to the recharge screen. */
	protected boolean mIsRecharging;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curContext = this;
		MyApplication.add(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		startedCount++;
		MyApplication.isBackstage = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		curContext = this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (--startedCount <= 0) {
			startedCount = 0;
			MyApplication.isBackstage = true;
		}
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		MyApplication.remove(this);
		if (curContext == this) {
			curContext = null;
		}
		super.onDestroy();
	}

	public BaseActivity getThis() {
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return doback(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The back key: closes this screen unless a subclass handles it. */
	public boolean doback(int keyCode, KeyEvent event) {
		finish();
		return true;
	}

	/** Leaves the app (the tab screens ask for a second press first). */
	public void closeApp() {
		MyApplication.doClose(this);
	}

	// ---------------------------------------------------------------- results

	@Override
	public void successHC(HttpResponse2 response, int requestCode) {
		JSONObject json = response.toJsonObject();
		if (json == null) {
			nullResultHC(requestCode);
			return;
		}
		successHC(json, json.optInt("ret", -1), requestCode);
	}

	/** The parsed answer with its "ret" (0 = success). */
	public void successHC(JSONObject json, int ret, int requestCode) {
	}

	@Override
	public void nullResultHC(int requestCode) {
		dismissDialog();
		showToast("网络连接出错");
	}

	@Override
	public void successInThreadHC(HttpResponse2 response, int requestCode) {
	}

	@Override
	public void nullResultInThreadHC(int requestCode) {
	}

	@Override
	public void testDataHC(int requestCode) {
	}

	// ---------------------------------------------------------------- toasts and dialogs

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showCenterToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public String getText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().trim();
		}
		return null;
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showDialog(String message) {
		showDialog(null, message, null);
	}

	public void showDialog(String message, String type) {
		showDialog(null, message, type);
	}

	public void showDialog(String title, String message, final String type) {
		dismissDialog();
		dialog = ProgressDialog.show(this, title, message, true, true);
		cancelStops(type);
	}

	/** A hook for the screens that keep a call's talk status; the others have none. */
	protected void setTalkStatus() {
	}

	/** The balance is too low: offers the recharge screen. */
	protected void showRechargeDialog() {
		new AlertDialog.Builder(this).setMessage("余额不足，请充值").setNegativeButton("取消", null)
				.setPositiveButton("充值", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						mIsRecharging = true;
						jump(RechargeVoiceActivity.class);
					}
				}).show();
	}

	/** Video needs a newer Android than this device has. */
	protected void showMyAlertDialog() {
		new AlertDialog.Builder(this).setMessage("系统版本过低，无法播放或录制视频").setPositiveButton("确定", null).show();
	}

	/** The loading dialog; cancelling it stops the thread started under type. */
	public void showMyProgressDialog(final String type) {
		dismissDialog();
		dialog = LoadingDialogs.createLoadingDialog(this);
		cancelStops(type);
		dialog.setOnDismissListener(new DialogDismissListener(this));
		dialog.show();
	}

	private void cancelStops(final String type) {
		if (type != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					stopRunThread(type);
				}
			});
		}
	}

	/** A message with one confirming action; the action's view gets onActionClick. */
	public AlertDialog showActionDialog(String message, View action) {
		AlertDialog alert = new AlertDialog.Builder(this).setMessage(message).create();
		if (action != null) {
			action.setOnClickListener(new ActionClickListener(this, alert));
			alert.setView(action);
		}
		alert.show();
		return alert;
	}

	/** The action of showActionDialog: closes the dialog. */
	void onActionClick(AlertDialog alert, View view) {
		alert.dismiss();
	}

	/** A confirm button of a dialog that needs no activity: closes the dialog. */
	static void onConfirmClick(AlertDialog alert, View view) {
		alert.dismiss();
	}

	/** The loading dialog went away. */
	void onDialogDismiss(DialogInterface d) {
		if (d == dialog) {
			dialog = null;
		}
	}

	/** Shows a stage layout over the screen until its close button is pressed. */
	public void showStage(StageGetLayout stage) {
		onStageClose();
		stageLayout = stage;
		stage.setCloseListener(new BaseActivityCloseListener(this));
		((ViewGroup) getWindow().getDecorView()).addView(stage);
	}

	void onStageClose() {
		if (stageLayout != null && stageLayout.getParent() != null) {
			((ViewGroup) stageLayout.getParent()).removeView(stageLayout);
		}
		stageLayout = null;
	}

	// ---------------------------------------------------------------- jumps

	/** Puts a value of any of the types callers pass into an intent. */
	static void putExtra(Intent intent, String key, Object value) {
		if (value == null || value instanceof Serializable) {
			intent.putExtra(key, (Serializable) value);
		} else if (value instanceof Parcelable) {
			intent.putExtra(key, (Parcelable) value);
		} else if (value instanceof Bundle) {
			intent.putExtra(key, (Bundle) value);
		}
	}

	private Intent intent(Class<?> target, Object... keyValues) {
		Intent intent = new Intent(this, target);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			putExtra(intent, (String) keyValues[i], keyValues[i + 1]);
		}
		return intent;
	}

	public void jump(Class<?> target) {
		startActivity(new Intent(this, target));
	}

	public void jump(Class<?> target, String key, Object value) {
		startActivity(intent(target, key, value));
	}

	public void jump(Class<?> target, String key, Object value, String key1, Object value1) {
		startActivity(intent(target, key, value, key1, value1));
	}

	public void jump(Class<?> target, String key, Object value, String key1, Object value1, String key2,
			Object value2) {
		startActivity(intent(target, key, value, key1, value1, key2, value2));
	}

	public void jump(Class<?> target, String key, Object value, String key1, Object value1, String key2,
			Object value2, String key3, Object value3) {
		startActivity(intent(target, key, value, key1, value1, key2, value2, key3, value3));
	}

	/** Brings an existing instance of target forward instead of stacking a new one. */
	public void jumpBefore(Class<?> target) {
		jumpBefore(target, null, null);
	}

	public void jumpBefore(Class<?> target, String key, Object value) {
		Intent intent = key == null ? new Intent(this, target) : intent(target, key, value);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/** Finishes the activities above an existing instance of target. */
	public void jumpClearTop(Class<?> target) {
		jumpClearTop(target, null, null);
	}

	public void jumpClearTop(Class<?> target, String key, Object value) {
		Intent intent = key == null ? new Intent(this, target) : intent(target, key, value);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void jumpClearTop(Class<?> target, String key, Object value, String key1, Object value1) {
		Intent intent = intent(target, key, value, key1, value1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
