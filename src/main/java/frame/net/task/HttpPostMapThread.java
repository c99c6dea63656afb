/*
 * Worker that posts the request body as text/plain with the request's url and headers.
 */
package frame.net.task;

import frame.net.ApiRequest;
import frame.cache.Logger;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

public class HttpPostMapThread extends HttpThread {
	@Override
	public HttpResponse2 execute(HttpRequest request, Boolean isErporm) {
		Logger.error("xxx", "HttpPostMapThread");
		ApiRequest ar = new ApiRequest(isErporm);
		// A null body leaves whatever ApiRequest holds by default.
		if (request.body != null) {
			ar.body = request.body;
		}
		HttpResponse2 hr = ar.postMap(request.getUrl(), request.getHeaders(), "text/plain");
		return hr;
	}
}
