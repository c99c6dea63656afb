/*
 * An OkHttp interceptor that replaces the outgoing body with one that gzips the original while it
 * is written, adding the Content-Encoding header. The server must accept compressed request
 * bodies.
 */
package com.cysaro.host.utils.common.http;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/** Sends request bodies gzip-compressed (Content-Encoding: gzip). */
public class GzipRequestInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request original = chain.request();
		// Requests with no body, and bodies that already declare an encoding, pass through
		// untouched, so nothing is compressed twice.
		if (original.body() == null || original.header("Content-Encoding") != null) {
			return chain.proceed(original);
		}
		final RequestBody body = original.body();
		RequestBody gzipped = new RequestBody() {
			@Override
			public MediaType contentType() {
				return body.contentType();
			}

			@Override
			public long contentLength() {
				// The compressed size is unknown until the body is written, so -1 is returned and
				// OkHttp sends the body chunked.
				return -1;
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				BufferedSink gz = Okio.buffer(new GzipSink(sink));
				body.writeTo(gz);
				// Closing the gzip sink writes the gzip trailer. Without this, the server would
				// receive a truncated stream.
				gz.close();
			}
		};
		return chain.proceed(original.newBuilder().header("Content-Encoding", "gzip")
				.method(original.method(), gzipped).build());
	}
}
