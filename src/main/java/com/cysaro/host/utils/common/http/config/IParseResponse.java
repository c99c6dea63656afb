package com.cysaro.host.utils.common.http.config;

import com.cysaro.host.utils.common.http.RequestBuilder;
import com.squareup.okhttp.Response;

/** Turns a response body into a value, or saves it as the request's file. */
public interface IParseResponse<T> {
	T parseTypeOfValue(RequestBuilder request, Response response);

	T parseTypeOfFile(RequestBuilder request, Response response);
}
