/*
 * Worker that posts the request's params map using its content type, which HttpRequest fixes as
 * application/octet-stream.
 */
package frame.net.task;

import frame.net.ApiRequest;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

public class HttpPostThread extends HttpThread {
	@Override
	public HttpResponse2 execute(HttpRequest request, Boolean isErporm) {
		HttpResponse2 hr = new ApiRequest(isErporm).post(request.getUrl(), request.getParams(), request.getContentType());
		return hr;
	}
}
