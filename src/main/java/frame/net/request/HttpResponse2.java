/*
 * Wraps a raw response string and reparses it on every accessor call; null or invalid JSON gives
 * null, not an exception.
 */
package frame.net.request;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse2 {
	private String json;

	public HttpResponse2(String json) {
		this.json = json;
	}

	public String getRaw() {
		return json;
	}

	public JSONObject toJsonObject() {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getString(String key) {
		if (json == null) {
			return null;
		}
		try {
			// getString also throws for a missing key, which comes back here as null.
			return new JSONObject(json).getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
