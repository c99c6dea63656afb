/*
 * Worker that uploads the request's params together with the multipart parts in its payload, using
 * the request's content type.
 */
package frame.net.task;

import frame.net.ApiRequest;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

public class HttpUploadThread extends HttpThread {
	@Override
	public HttpResponse2 execute(HttpRequest request, Boolean isErporm) {
		ApiRequest ar = new ApiRequest(isErporm);
		HttpResponse2 hr = ar.upload(request.getUrl(), request.getParams(), request.getContentType(), request.payload);
		return hr;
	}
}
