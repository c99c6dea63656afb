/*
 * runThread registers a request thread with ThreadManager under this activity and an optional tag,
 * which is null when omitted. stopRunThread hands a tag to ThreadManager.stopThread, and onDestroy
 * clears everything registered for this activity before the framework destroy runs. The
 * ResponseListener callbacks do nothing here, so subclasses override only those they use.
 */
package frame.base;

import android.support.v4.app.FragmentActivity;

import frame.net.ResponseListener;
import frame.net.ThreadManager;
import frame.net.request.HttpResponse2;

/** Activity base: runs request threads for itself and stops them when it is destroyed. */
public class FrameActivity extends FragmentActivity implements ResponseListener {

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
	protected void onDestroy() {
		ThreadManager.clear(this);
		super.onDestroy();
	}

	@Override
	public void successHC(HttpResponse2 response, int requestId) {
	}

	@Override
	public void nullResultHC(int requestId) {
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
