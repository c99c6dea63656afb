// Stand-in for RongCloud's TextMessage (RC:TxtMsg): text plus an extra string.
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {
    private String content;
    private String extra;

    public TextMessage(String content) { this.content = content; }

    public TextMessage(byte[] data) {
        JSONObject o = JsonContent.parse(data);
        content = JsonContent.str(o, "content");
        extra = JsonContent.str(o, "extra");
    }

    public static TextMessage obtain(String text) { return new TextMessage(text); }

    /**
     * Writes only content and extra; RongCloud's TextMessage also encodes the sender's user info
     * and mentioned info when they are set.
     */
    @Override public byte[] encode() { return JsonContent.bytes("content", content, "extra", extra); }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
}
