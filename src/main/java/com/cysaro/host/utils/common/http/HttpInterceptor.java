package com.cysaro.host.utils.common.http;

/** Sees (and may change) every request before OkHttpUtil sends it. */
public interface HttpInterceptor {
	void intercept(RequestBuilder requestBuilder);
}
