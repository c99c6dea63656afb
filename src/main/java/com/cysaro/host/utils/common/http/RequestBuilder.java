/*
 * A mutable, chainable request description read by SynRequest and the HTTP client. The setters
 * only record values; build turns the headers, URL and params into an OkHttp Request tagged with
 * this builder's id. The same id tracks and cancels the request.
 */
package com.cysaro.host.utils.common.http;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** One request of the plug-in's HTTP layer: what to send and how to read the answer. */
public class RequestBuilder {
	public enum Method { GET, POST }

	/** IMG downloads are kept as webp. */
	public enum FileType { FILE, IMG }

	/** VALUE: the body is parsed into a value; FILE: it is saved to the file save path. */
	public enum RequestType { VALUE, FILE }

	/**
	 * Random per instance and fixed for its lifetime. It is both the OkHttp tag and the key in
	 * OkHttpUtil's request list, so cancelling by it reaches exactly this request.
	 */
	private final String requesterId = UUID.randomUUID().toString();
	/**
	 * Defaults: a POST whose answer is parsed into a value. fileType only matters for file
	 * downloads.
	 */
	private Method method = Method.POST;
	private FileType fileType = FileType.FILE;
	private RequestType requestType = RequestType.VALUE;
	private boolean isRepeat;
	private String url;
	private int type;
	private String parseName;
	private String fileSavePath;
	private HttpCallback httpCallback;
	/**
	 * Insertion-ordered maps, so query and form fields go out in the order they were added.
	 * Putting an existing key again replaces its value but keeps its first position.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public static RequestBuilder create() {
		return new RequestBuilder();
	}

	public RequestBuilder setRequestMethod(Method method) {
		this.method = method;
		return this;
	}

	public RequestBuilder setFileType(FileType fileType) {
		this.fileType = fileType;
		return this;
	}

	public FileType getFileType() {
		return fileType;
	}

	public RequestBuilder setRequestType(RequestType requestType) {
		this.requestType = requestType;
		return this;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public RequestBuilder setIsRepeat(boolean isRepeat) {
		this.isRepeat = isRepeat;
		return this;
	}

	public boolean isRepeat() {
		return isRepeat;
	}

	public RequestBuilder setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getUrl() {
		return url;
	}

	/** The api type (HttpType) of the request. */
	public RequestBuilder setType(int type) {
		this.type = type;
		return this;
	}

	public int getType() {
		return type;
	}

	/**
	 * A null map is ignored. Headers with the same name as earlier ones overwrite them.
	 */
	public RequestBuilder header(Map<String, String> headers) {
		if (headers != null) {
			this.headers.putAll(headers);
		}
		return this;
	}

	public RequestBuilder params(Map<String, Object> params) {
		if (params != null) {
			this.params.putAll(params);
		}
		return this;
	}

	public RequestBuilder params(String key, Object value) {
		// A null value is sent as the text "null", because build uses String.valueOf.
		params.put(key, value);
		return this;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public RequestBuilder setParseName(String parseName) {
		this.parseName = parseName;
		return this;
	}

	public String getParseName() {
		return parseName;
	}

	public RequestBuilder setHttpCallback(HttpCallback httpCallback) {
		this.httpCallback = httpCallback;
		return this;
	}

	public HttpCallback getHttpCallback() {
		return httpCallback;
	}

	public RequestBuilder setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
		return this;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	/** The tag of the request, for OkHttpUtil.cancelByTag. */
	public String getRequesterId() {
		return requesterId;
	}

	/** The okhttp request: GET with the params in the query, POST with them as a form. */
	public Request build() {
		Request.Builder b = new Request.Builder().tag(requesterId);
		for (Map.Entry<String, String> h : headers.entrySet()) {
			b.header(h.getKey(), h.getValue());
		}
		if (method == Method.GET) {
			HttpUrl.Builder u = HttpUrl.parse(url).newBuilder();
			for (Map.Entry<String, Object> p : params.entrySet()) {
				u.addQueryParameter(p.getKey(), String.valueOf(p.getValue()));
			}
			return b.url(u.build()).get().build();
		}
		// POST with no params still sends an empty form body. Values are converted to text exactly
		// as for GET.
		FormEncodingBuilder form = new FormEncodingBuilder();
		for (Map.Entry<String, Object> p : params.entrySet()) {
			form.add(p.getKey(), String.valueOf(p.getValue()));
		}
		return b.url(url).post(form.build()).build();
	}
}
