/*
 * Request threads go through ThreadManager under this fragment as in FrameActivity, and onDestroy
 * clears them before the framework destroy. showMyProgressDialog and dismissDialog share the
 * dialog field, so only the latest loading dialog is tracked. nullResultHC closes that dialog when
 * a request gets no answer.
 */
package frame.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import frame.cache.LoadingDialogs;
import frame.net.ResponseListener;
import frame.net.ThreadManager;
import frame.net.request.HttpResponse2;

import java.io.Serializable;

/** Fragment base: request threads, toasts, the loading dialog and jumps. */
public class FrameFragment extends Fragment implements ResponseListener {
	/**
	 * Last dialog made by showMyProgressDialog; null until the first call, and still set after it
	 * is dismissed.
	 */
	public Dialog dialog;

	public FrameFragment getThis() {
		return this;
	}

	@Override
	public void runThread(RetryThread thread, String tag) {
		ThreadManager.startThread(this, thread, tag);
	}

	public void runThread(RetryThread thread) {
		runThread(thread, null);
	}

	public void stopRunThread(String tag) {
		ThreadManager.stopThread(this, null, tag);
	}

	@Override
	public void onDestroy() {
		ThreadManager.clear(this);
		super.onDestroy();
	}

	/** Shows the loading dialog; cancelling it stops the threads run with this tag. */
	public void showMyProgressDialog(final String tag) {
		// Dismisses any dialog still showing before the field is overwritten, so an earlier dialog
		// is not left on screen without a reference.
		dismissDialog();
		dialog = LoadingDialogs.createLoadingDialog(getActivity());
		// With a null tag the dialog gets no cancel listener, so cancelling it stops nothing.
		if (tag != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					stopRunThread(tag);
				}
			});
		}
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showToast(String msg) {
		// getActivity is null while the fragment is not attached, and the toast is then skipped.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showCenterToast(String msg) {
		if (getActivity() != null) {
			Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public String getText(View view) {
		// Returns trimmed text for a TextView or subclass such as EditText, and null for any other
		// view or for null.
		return view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
	}

	public void jump(Class target) {
		startActivity(new Intent(getActivity(), target));
	}

	public void jump(Class target, String key, Serializable value) {
		startActivity(new Intent(getActivity(), target).putExtra(key, value));
	}

	public void jump(Class target, String key, Serializable value, String key1, Serializable value1) {
		startActivity(new Intent(getActivity(), target).putExtra(key, value).putExtra(key1, value1));
	}

	@Override
	public void successHC(HttpResponse2 response, int requestId) {
	}

	/** No answer: closes the loading dialog and says so. */
	@Override
	public void nullResultHC(int requestId) {
		// The dialog is dismissed even when the fragment is detached, although the toast is then
		// skipped.
		dismissDialog();
		showToast("网络连接出错");
	}

	@Override
	public void successInThreadHC(HttpResponse2 response, int requestId) {
	}

	@Override
	public void nullResultInThreadHC(int requestId) {
	}

	@Override
	public void testDataHC(int requestId) {
	}
}
