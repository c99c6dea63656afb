/*
 * Sends requests built by RequestBuilder through one OkHttp client that has fixed timeouts. A
 * request is either queued with a callback or run on the calling thread. When gzip is asked for, a
 * copy of the client carrying a GzipRequestInterceptor handles that one call.
 */
package com.cysaro.host.utils.common.http.httpclient;

import com.cysaro.host.utils.common.http.GzipRequestInterceptor;
import com.cysaro.host.utils.common.http.IHttpClient;
import com.cysaro.host.utils.common.http.RequestBuilder;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OkClient implements IHttpClient {
    private final OkHttpClient mOkHttpClient;

    public OkClient() {
        mOkHttpClient = new OkHttpClient();
        // Connect timeout is 10 s, write timeout 20 s and read timeout 30 s.
        mOkHttpClient.setConnectTimeout(10L, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(20L, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30L, TimeUnit.SECONDS);
    }

    @Override
    public void requestForAsynchronous(RequestBuilder builder, Callback callback, boolean isUsingGzip) {
        if (!isUsingGzip) {
            mOkHttpClient.newCall(builder.build()).enqueue(callback);
        } else {
            // The interceptor goes on a copy, so the shared client's interceptor list doesn't grow
            // with each gzip request and plain requests stay without it.
            OkHttpClient okHttpClient = mOkHttpClient.clone();
            okHttpClient.interceptors().add(new GzipRequestInterceptor());
            okHttpClient.newCall(builder.build()).enqueue(callback);
        }
    }

    /**
     * Blocks the calling thread and returns null when execute throws IOException, so callers must
     * check the result for null.
     */
    @Override
    public Response requestForSyn(RequestBuilder builder, boolean isUsingGzip) {
        Response response = null;
        try {
            if (!isUsingGzip) {
                response = mOkHttpClient.newCall(builder.build()).execute();
            } else {
                OkHttpClient okHttpClient = mOkHttpClient.clone();
                okHttpClient.interceptors().add(new GzipRequestInterceptor());
                response = okHttpClient.newCall(builder.build()).execute();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void cancelByTag(Object flag) {
        mOkHttpClient.cancel(flag);
    }

    @Override
    public Object getRealClient() {
        return mOkHttpClient;
    }
}
