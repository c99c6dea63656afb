package com.cysaro.host.utils.common.http;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Response;

/** The HTTP engine under OkHttpUtil. */
public interface IHttpClient {
	void requestForAsynchronous(RequestBuilder builder, Callback callback, boolean isUsingGzip);

	/** Null when no answer came. */
	Response requestForSyn(RequestBuilder builder, boolean isUsingGzip);

	void cancelByTag(Object tag);

	Object getRealClient();
}
