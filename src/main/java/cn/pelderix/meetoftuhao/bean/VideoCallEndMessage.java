/*
 * IM message content with two strings, content and extra: encode writes them as a UTF-8 JSON
 * object, the byte-array constructor reads that form back, and obtain builds an outgoing one.
 */
package cn.pelderix.meetoftuhao.bean;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The IM message that ends a video call: its text and the call's extra data. Stored, not counted as
 * unread.
 */
@MessageTag(value = "app:VideoCallEnd", flag = MessageTag.ISPERSISTED)
public class VideoCallEndMessage extends MessageContent {
	private String content;
	private String extra;

	public VideoCallEndMessage(String content, String extra) {
		this.content = content;
		this.extra = extra;
	}

	public VideoCallEndMessage(byte[] data) {
		try {
			JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
			// A missing key yields null, and bytes that are not a JSON object leave both fields
			// null.
			content = o.optString("content", null);
			extra = o.optString("extra", null);
		} catch (JSONException e) {
			// an empty message
		}
	}

	public static VideoCallEndMessage obtain(String content, String extra) {
		return new VideoCallEndMessage(content, extra);
	}

	@Override
	public byte[] encode() {
		JSONObject o = new JSONObject();
		try {
			// putOpt skips null values, so a null field is absent from the JSON and decodes back
			// to null.
			o.putOpt("content", content);
			o.putOpt("extra", extra);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o.toString().getBytes(StandardCharsets.UTF_8);
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}
}
