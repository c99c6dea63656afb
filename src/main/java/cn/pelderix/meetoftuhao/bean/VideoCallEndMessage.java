package cn.pelderix.meetoftuhao.bean;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

/**
 * The RongIM message that ends a live video call (registered by MyApplication, drawn by
 * CustomizeMessageItemProvider): the text shown in the chat and the usual extra.
 */
@MessageTag(value = "YH:VideoCallEnd", flag = MessageTag.ISCOUNTED)
public class VideoCallEndMessage extends MessageContent {
    private String content;
    private String extra;

    public VideoCallEndMessage(String content) {
        this.content = content;
    }

    public VideoCallEndMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = o.optString("content", null);
            extra = o.optString("extra", null);
        } catch (Exception e) {
            content = null;
        }
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("content", content).put("extra", extra).toString().getBytes(StandardCharsets.UTF_8);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
}
