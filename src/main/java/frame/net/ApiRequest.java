/*
 * Every public call ends in send, which opens an HttpURLConnection, writes an optional body and
 * reads the whole answer into a string. Parameter maps first pass through withTime, then encode
 * turns them into one URL-encoded string. withQuery appends that string to the URL for GET, and
 * post sends it as the body. The public body field and the useServerTime flag are the only state,
 * and both apply to every call made on the same instance. Failures are logged and never thrown.
 */
package frame.net;

import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.net.request.HttpResponse2;
import frame.net.request.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

/**
 * Blocking HTTP client of the request threads. Maps go out as a query string (GET) or a form body
 * (POST); every call returns an HttpResponse2 whose raw text is null when no answer came.
 */
public class ApiRequest {
	/**
	 * post uses this type when it is given a null content type.
	 */
	private static final String FORM = "application/x-www-form-urlencoded";
	/** Request body of postMap; when set, the map goes into the query string instead. */
	public String body;
	/** Adds the server clock kept by SysTimeService (pref "servicetime") as the parameter "servicetime". */
	private final boolean useServerTime;

	public ApiRequest() {
		this(false);
	}

	public ApiRequest(boolean useServerTime) {
		this.useServerTime = useServerTime;
	}

	public HttpResponse2 get(String url, Map params) {
		return send("GET", withQuery(url, params), null, null);
	}

	public HttpResponse2 request(String url, Map params) {
		return get(url, params);
	}

	public HttpResponse2 post(String url, Map params) {
		return post(url, params, FORM);
	}

	public HttpResponse2 post(String url, Map params, String contentType) {
		// Even a null map is encoded, giving an empty string or only servicetime, so a POST always
		// carries a body; for example {a: "x y"} is sent as "a=x+y".
		return send("POST", url, encode(params).getBytes(utf8()), contentType == null ? FORM : contentType);
	}

	public HttpResponse2 postMap(String url, Map params) {
		return postMap(url, params, FORM);
	}

	public HttpResponse2 postMap(String url, Map params, String contentType) {
		// With body unset, postMap behaves exactly like post and sends the map as a form body.
		if (body == null) {
			return post(url, params, contentType);
		}
		// Here the map moves to the query string and body becomes the payload. contentType is
		// passed on unchanged, unlike post, which replaces null with FORM.
		return send("POST", withQuery(url, params), body.getBytes(utf8()), contentType);
	}

	public HttpResponse2 requestJson(String url, JSONObject json) {
		return send("POST", url, json.toString().getBytes(utf8()), "application/json; charset=utf-8");
	}

	/** Multipart upload: the params as text parts, then the payload's file parts. */
	public HttpResponse2 upload(String url, Map params, String contentType, RequestParams payload) {
		try {
			List<Part> parts = new ArrayList<Part>();
			// withTime is used here too, so the server time also arrives as a text part.
			for (Object o : withTime(params).entrySet()) {
				Map.Entry e = (Map.Entry) o;
				parts.add(new StringPart(String.valueOf(e.getKey()), String.valueOf(e.getValue()), "UTF-8"));
			}
			if (payload != null) {
				parts.addAll(payload.getParts());
			}
			// The same boundary is given to Part.sendParts and named in the Content-Type header,
			// which lets the receiver split the parts.
			String boundary = "----frame" + System.currentTimeMillis();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole multipart body is built in memory before sending, so large file parts take
			// that much heap.
			Part.sendParts(out, parts.toArray(new Part[0]), boundary.getBytes("US-ASCII"));
			return send("POST", url, out.toByteArray(), "multipart/form-data; boundary=" + boundary);
		} catch (Exception e) {
			Logger.error("ApiRequest", "upload " + url + ": " + e);
			// A failure while building the parts gives the same null-text response as a request
			// that got no answer.
			return new HttpResponse2(null);
		}
	}

	private HttpResponse2 send(String method, String url, byte[] data, String contentType) {
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take up to 10 s and each read up to 20 s; a timeout lands in the
			// catch and yields a null-text response.
			c.setConnectTimeout(10000);
			c.setReadTimeout(20000);
			c.setRequestMethod(method);
			// GET passes null data, so no output stream is opened and no Content-Type is set.
			if (data != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", contentType);
				OutputStream os = c.getOutputStream();
				os.write(data);
				os.close();
			}
			// For status 400 or above the error body is read instead, so its text comes back like
			// a normal answer; only a missing stream gives null.
			InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
			if (in == null) {
				return new HttpResponse2(null);
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return new HttpResponse2(buf.toString("UTF-8"));
		} catch (Exception e) {
			Logger.error("ApiRequest", method + " " + url + ": " + e);
			return new HttpResponse2(null);
		} finally {
			if (c != null) {
				// disconnect runs on every path, including the early null return and the catch.
				c.disconnect();
			}
		}
	}

	/**
	 * Copies into a LinkedHashMap, so the caller's map is never changed and its iteration order is
	 * kept. servicetime comes from the stored pref, or from the local clock when none is stored.
	 */
	private Map withTime(Map params) {
		Map m = new java.util.LinkedHashMap();
		if (params != null) {
			m.putAll(params);
		}
		if (useServerTime) {
			m.put("servicetime", SpHelper.getLong("servicetime", System.currentTimeMillis()));
		}
		return m;
	}

	private String withQuery(String url, Map params) {
		String q = encode(params);
		return q.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + q;
	}

	private String encode(Map params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Object o : withTime(params).entrySet()) {
				Map.Entry e = (Map.Entry) o;
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static java.nio.charset.Charset utf8() {
		return java.nio.charset.StandardCharsets.UTF_8;
	}
}
