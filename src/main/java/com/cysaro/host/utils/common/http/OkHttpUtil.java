/*
 * A process-wide singleton sends HTTP requests through a client and parser map taken from a
 * HttpConfig. init must run once before any request or cancel, because those calls use the client
 * and config it stores. Each request first passes process, which runs a snapshot of the registered
 * interceptors and fills in a default parser name. It is then handed to SynRequest, asynchronously
 * or synchronously. SynRequest reaches back through the protected methods to send the request,
 * look up parsers and track request ids. cancleAll uses those ids to cancel everything still
 * tracked.
 */
package com.cysaro.host.utils.common.http;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.cysaro.host.utils.common.http.config.HttpConfig;
import com.cysaro.host.utils.common.http.config.IParseResponse;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

public final class OkHttpUtil {
	/**
	 * Ids of requests in progress, filled and emptied by the protected methods; every access holds
	 * the instance lock.
	 */
	private ArrayList<String> mRequestIdList = new ArrayList<String>();
	/**请求拦截器*/
	private ArrayList<HttpInterceptor> mHttpInterceptorList = new ArrayList<HttpInterceptor>();
	private IHttpClient mHttpClient;
	private HttpConfig mConfig;

	private static class OkHttpSingletonHolder {
		private static OkHttpUtil mInstance = new OkHttpUtil();
	}

	private OkHttpUtil() {
	}

	public IHttpClient getHttpClient() {
		return mHttpClient;
	}

	public static OkHttpUtil getInstance() {
		return OkHttpSingletonHolder.mInstance;
	}
	
	public void init(HttpConfig config) {
		if (null == config) {
			throw new IllegalArgumentException("config 不能为空！");
		}
		// A second call throws even with a different config, so the client and parser map never
		// change after the first init.
		if (null != mConfig) {
			throw new IllegalArgumentException("已经初始化过，无法再次初始化！");
		}
		this.mConfig = config;
		this.mHttpClient = config.getHttpClient();
		// Registers the default JSON-string parser when the map is empty or lacks that name; an
		// entry already under that name is kept.
		if (null == mConfig.getParseResponseMap() || mConfig.getParseResponseMap().size() == 0
				|| !mConfig.getParseResponseMap().containsKey(ParseResultJsonString.PARSE_NAME)) {
			//如果不设置默认为解析字符串
			mConfig.getParseResponseMap().put(ParseResultJsonString.PARSE_NAME, new ParseResultJsonString());
		}

	}
	/**
	 * 异步请求方法，返回请求结果通过接口HttpCallback回调
	 * @param requestBuilder
	 */
	public void execute(final RequestBuilder requestBuilder) {
		// true selects the asynchronous path, where the result reaches the HttpCallback.
		SynRequest.execute(process(requestBuilder),true);
	}
	/**
	 * 请求回调方法同步请求
	 * @param requestBuilder
	 */
	public HttpResult executeForSyn(final RequestBuilder requestBuilder) {
		// false runs the request on the calling thread and returns its result.
		return SynRequest.execute(process(requestBuilder),false);
	}
	
	/**
	 * 根据requestTag取消某一类请求
	 * 
	 * @param requestTag
	 */
	public void cancelByTag(Object requestTag) {
		mHttpClient.cancelByTag(requestTag);
	}

	/** 取消掉所有的请求 */
	public void cancleAll()
	{
		synchronized (this) {
			// Each pass cancels and removes entry i and then steps i back, so the loop keeps
			// working on index 0 until the list is empty.
			for (int i = 0; i < mRequestIdList.size(); i++) {
				cancelByTag(mRequestIdList.get(i));
				mRequestIdList.remove(i);
				i--;
			}
		}
	}
	/**
	 * 添加请求拦截器
	 * @param interceptor
	 */
	public void addHttpInterceptor(HttpInterceptor interceptor) {
		synchronized (this) {
			if (null != interceptor) {
				mHttpInterceptorList.add(interceptor);
			}
		}

	}
	/**
	 * 删除拦截器
	 * @param interceptor
	 */
	public void removeHttpInterceptor(HttpInterceptor interceptor) {
		synchronized (this) {
			if (null != interceptor) {
				mHttpInterceptorList.remove(interceptor);
			}
		}
	}
	
	/**
	 * 添加集合拦截器
	 * @param interceptor
	 */
	public void addHttpInterceptorList(List<HttpInterceptor> interceptor) {
		synchronized (this) {
			if (null != interceptor && interceptor.size() > 0) {
				mHttpInterceptorList.addAll(interceptor);
			}
		}

	}
	
	public void clearHttpInterceptor(){
		synchronized (this) {
			mHttpInterceptorList.clear();
		}
	}

	private RequestBuilder process(final RequestBuilder requestBuilder) {
		ArrayList<HttpInterceptor> interceptors;
		synchronized (this) {
			// The copy lets interceptors run outside the lock, so adds or removes made meanwhile
			// do not disturb this request.
			interceptors = new ArrayList<HttpInterceptor>(mHttpInterceptorList);
		}
		if (null != interceptors && interceptors.size() > 0) {
			for (HttpInterceptor httpInterceptor : interceptors) {
				// Interceptors run in the order they were added and may alter the builder in
				// place.
				httpInterceptor.intercept( requestBuilder);
			}
		}
		// This runs after the interceptors, so a parser name set by one of them is kept.
		if (TextUtils.isEmpty(requestBuilder.getParseName())) {
			requestBuilder.setParseName(ParseResultJsonString.PARSE_NAME);
		}
		return requestBuilder;
	}


	protected void addIdForRequestList(String requestId) {
		synchronized (this) {
			mRequestIdList.add(requestId);
		}
	}

	protected void removeIdForRequestList(String requestId) {
		synchronized (this) {
			mRequestIdList.remove(requestId);
		}
	}

	protected void requestForAsynchronous(RequestBuilder requestBuilder, Callback callback, boolean isRetry) {
		mHttpClient.requestForAsynchronous(requestBuilder, callback, isRetry);
	}

	protected Response requestForSyn(RequestBuilder requestBuilder, boolean isRetry) {
		return mHttpClient.requestForSyn(requestBuilder, isRetry);
	}
	
	protected ArrayMap<String, IParseResponse> getParseResponseMap() {
		return mConfig.getParseResponseMap();
	}
}
