/*
 * Worker that sends a GET with the request's url and headers only; params and body are ignored,
 * and the flag is passed to ApiRequest.
 */
package frame.net.task;

import frame.net.ApiRequest;
import frame.cache.Logger;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

public class HttpGetThread extends HttpThread {
	@Override
	public HttpResponse2 execute(HttpRequest request, Boolean isErporm) {
		ApiRequest ar = new ApiRequest(isErporm);
		Logger.error("xxx", "HttpGetMethodThread");
		HttpResponse2 hr = ar.get(request.getUrl(), request.getHeaders());
		return hr;
	}
}
