package com.cysaro.host.utils.common.http;

/** Outcome of a request: 100001 with the parsed body, 10002 no answer, 10004 an HTTP error or an unreadable body. */
public class HttpResult {
	public static final int RESULT_OK = 100001;
	public static final int NO_RESPONSE = 10002;
	public static final int BAD_RESPONSE = 10004;

	private final int resultCode;
	private final Object data;

	public HttpResult(int resultCode, Object data) {
		this.resultCode = resultCode;
		this.data = data;
	}

	public int getResultCode() {
		return resultCode;
	}

	/** The body as text (the JSON string of the default parser). */
	public String getResult() {
		return data == null ? null : data instanceof byte[] ? new String((byte[]) data) : String.valueOf(data);
	}

	/** What the parser returned (a String, a byte[] ...). */
	public Object getData() {
		return data;
	}
}
