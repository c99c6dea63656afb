/*
 * The single path from a RequestBuilder to its HttpCallback. The request id is registered with
 * OkHttpUtil, the request is sent synchronously or asynchronously, and the response is turned into
 * an HttpResult by the parser registered under the builder's parse name. Every outcome, failure
 * included, goes through finish, which unregisters the id and then reports on the main thread.
 */
package com.cysaro.host.utils.common.http;

import android.os.Handler;
import android.os.Looper;

import com.cysaro.host.utils.common.http.config.IParseResponse;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/** Runs a RequestBuilder through the client, parses the answer with its parser and reports on the main thread. */
public class SynRequest {
	/**
	 * Bound to the main Looper, so onFinish always runs on the UI thread, whichever thread the
	 * request finished on.
	 */
	private static final Handler main = new Handler(Looper.getMainLooper());

	/** async: returns null at once and reports later; otherwise blocks and returns the result (also reported). */
	public static HttpResult execute(final RequestBuilder builder, boolean async) {
		final OkHttpUtil util = OkHttpUtil.getInstance();
		// Registered before sending, so the id is already listed while the request is in flight.
		// finish removes it whatever the outcome.
		util.addIdForRequestList(builder.getRequesterId());
		if (async) {
			util.requestForAsynchronous(builder, new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					// Runs on an OkHttp worker thread. No answer at all, such as a timeout or no
					// network, is reported as NO_RESPONSE.
					finish(builder, new HttpResult(HttpResult.NO_RESPONSE, null));
				}

				@Override
				public void onResponse(Response response) {
					finish(builder, read(builder, response));
				}
			}, false);
			// The async path always returns null, so the caller must read the result from the
			// callback.
			return null;
		}
		Response response = util.requestForSyn(builder, false);
		// requestForSyn returns null when no answer came, and that maps to NO_RESPONSE. On this
		// path the caller's thread is blocked until the answer is read.
		HttpResult result = response == null ? new HttpResult(HttpResult.NO_RESPONSE, null) : read(builder, response);
		finish(builder, result);
		return result;
	}

	private static HttpResult read(RequestBuilder builder, Response response) {
		// A non-2xx status gives BAD_RESPONSE. The body is closed here because no parser will read
		// it.
		if (!response.isSuccessful()) {
			try {
				response.body().close();
			} catch (IOException ignored) {
			}
			return new HttpResult(HttpResult.BAD_RESPONSE, null);
		}
		// The parser is looked up by the builder's parse name. A name with no registered parser
		// leaves parser null, and the next line throws.
		IParseResponse parser = OkHttpUtil.getInstance().getParseResponseMap().get(builder.getParseName());
		Object data = builder.getRequestType() == RequestBuilder.RequestType.FILE
				? parser.parseTypeOfFile(builder, response) : parser.parseTypeOfValue(builder, response);
		// A parser that returns null, for example on an unreadable body, also yields BAD_RESPONSE.
		// A non-null value yields RESULT_OK with that value as data.
		return new HttpResult(data == null ? HttpResult.BAD_RESPONSE : HttpResult.RESULT_OK, data);
	}

	private static void finish(final RequestBuilder builder, final HttpResult result) {
		OkHttpUtil.getInstance().removeIdForRequestList(builder.getRequesterId());
		if (builder.getHttpCallback() != null) {
			// With no callback set, the result is dropped after the id is removed. Note the
			// callback is read again inside run, so a later change to the builder affects it.
			main.post(new Runnable() {
				@Override
				public void run() {
					builder.getHttpCallback().onFinish(result);
				}
			});
		}
	}
}
