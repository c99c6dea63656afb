/*
 * Holds the settings for one HTTP call and hands itself to a worker thread picked by the response
 * class, which reads url, headers, params, body or payload back from it.
 */
package frame.net.request;

import frame.net.RequestCallback;
import frame.net.RequestTransport;
import frame.net.ResponseListener;
import frame.net.request.RequestParams;
import frame.net.task.HttpThread;

import java.util.Map;

public class HttpRequest {

	private String url;
	private String charset;
	private Map<String, String> headers;
	private String dataKey = "data";
	/**
	 * There is no setter, so workers always read application/octet-stream.
	 */
	private String contentType = "application/octet-stream";
	private Map params;
	private Class responseClass;
	public RequestParams payload;

	public HttpRequest() {
	}

	public HttpRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setParams(Map params) {
		this.params = params;
	}

	public String getContentType() {
		return contentType;
	}

	public Map getParams() {
		return params;
	}

	public Class getResponseClass() {
		return responseClass;
	}

	public void setResponseClass(Class responseClass) {
		this.responseClass = responseClass;
	}

	/**
	 * Read by the post-map worker as its request body; the body argument of the send methods goes
	 * to the thread instead.
	 */
	public String body;

	public void send(ResponseListener callback, int idAgainRequest) {
		// The listener is passed as both transport and callback, so a ResponseListener must serve
		// as both.
		dispatch(callback, idAgainRequest, callback, null, false);
	}

	public void sendWithBody(ResponseListener listener, int id, String body) {
		dispatch(listener, id, listener, body, false);
	}

	public void sendWithPayload(RequestTransport transport, int id, RequestCallback callback, String body) {
		dispatch(transport, id, callback, body, false);
	}

	public void dispatch(RequestTransport transport, int id, RequestCallback callback, String body, boolean userServerTime) {
		// When create returns null, nothing is sent and the callback never hears back; all three
		// send methods pass false for the last flag.
		HttpThread thread = HttpThread.create(responseClass);
		if (thread != null) {
			thread.init(this, transport, id, userServerTime);
			thread.start(callback, body);
		}
	}

}
