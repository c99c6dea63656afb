package frame.net.task;

import frame.base.RetryThread;
import frame.net.RequestTransport;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

/**
 * A request thread. The request's response class names the kind of thread (HttpGetThread,
 * HttpPostThread, HttpPostMapThread, HttpUploadThread); the result goes to the listener through
 * ResultHandler: 820 an answer in JSON, 819 no answer, 821 test data (a request without a URL).
 */
public abstract class HttpThread extends RetryThread {
	public RequestTransport listener;
	public int requestId;
	HttpRequest request;
	boolean useServerTime;
	/** Results come back on the main thread. */
	final ResultHandler handler = new ResultHandler(this);

	public static HttpThread create(Class responseClass) {
		if (responseClass == null || !HttpThread.class.isAssignableFrom(responseClass)) {
			return null;
		}
		try {
			return (HttpThread) responseClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	public void init(HttpRequest request, RequestTransport listener, int requestId, boolean useServerTime) {
		this.request = request;
		this.listener = listener;
		this.requestId = requestId;
		this.useServerTime = useServerTime;
	}

	public abstract HttpResponse2 execute(HttpRequest request, Boolean useServerTime);

	@Override
	public void run() {
		if (request.getUrl() == null) {
			handler.sendEmptyMessage(821);
			return;
		}
		HttpResponse2 hr = execute(request, useServerTime);
		if (isStop) {
			return;
		}
		if (hr == null || hr.toJsonObject() == null) {
			listener.nullResultInThreadHC(requestId);
			handler.sendEmptyMessage(819);
		} else {
			listener.successInThreadHC(hr, requestId);
			handler.obtainMessage(820, hr).sendToTarget();
		}
	}
}
