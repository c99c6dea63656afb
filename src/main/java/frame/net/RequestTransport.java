package frame.net;

import frame.net.request.HttpResponse2;

/** The side of a request that receives its result: the *InThreadHC calls run on the request thread, the others on the UI thread. */
public interface RequestTransport {
	void successHC(HttpResponse2 response, int requestId);

	void nullResultHC(int requestId);

	void successInThreadHC(HttpResponse2 response, int requestId);

	void nullResultInThreadHC(int requestId);

	void testDataHC(int requestId);
}
