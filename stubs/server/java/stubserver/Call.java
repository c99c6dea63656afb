// Part of the server stand-in (see StubServer): one request's parameters and the caller's session.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/** A request: its raw parameters and its {@code jsonData} object. */
public class Call {
	/** Thrown by an endpoint to refuse: the answer becomes ret (or errcode) = code, msg = message. */
	public static class Refused extends RuntimeException {
		final int code;

		public Refused(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public final State state;
	public final Map<String, String> params;
	public final JsonObject data;
	/** The bytes of the request's file parts, by part name. */
	public final Map<String, byte[]> files = new java.util.HashMap<>();

	Call(State state, Map<String, String> params) {
		this.state = state;
		this.params = params;
		String json = params.get("jsonData");
		data = json == null || json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
	}

	/** A value of jsonData, else a plain parameter; null when absent or JSON null. */
	public String str(String key) {
		JsonElement e = data.get(key);
		if (e != null && !e.isJsonNull()) {
			return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}
		return params.get(key);
	}

	public long lng(String key, long def) {
		String s = str(key);
		try {
			return s == null || s.isEmpty() ? def : (long) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A required value: refused with ret 1 when empty. */
	public String need(String key, String msg) {
		String s = str(key);
		if (s == null || s.trim().isEmpty()) {
			throw new Refused(1, msg);
		}
		return s.trim();
	}

	/** The logged-in caller (by its token); ret -100 when the session is unknown or replaced. */
	public State.Account user() {
		State.Account a = state.byToken(str("token"));
		if (a == null) {
			throw new Refused(-100, "登录已过期，请重新登录");
		}
		return a;
	}

	public static JsonObject ret(int ret, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", ret);
		o.addProperty("msg", msg);
		return o;
	}
}
