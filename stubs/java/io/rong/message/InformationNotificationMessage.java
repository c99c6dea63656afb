// Stand-in for RongCloud's InformationNotificationMessage (RC:InfoNtf): a grey notice line in a conversation.
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends MessageContent {
    private String message, extra;

    public InformationNotificationMessage(byte[] data) {
        JSONObject o = JsonContent.parse(data);
        message = JsonContent.str(o, "message");
        extra = JsonContent.str(o, "extra");
    }

    private InformationNotificationMessage(String message) { this.message = message; }

    public static InformationNotificationMessage obtain(String message) { return new InformationNotificationMessage(message); }

    @Override public byte[] encode() { return JsonContent.bytes("message", message, "extra", extra); }

    public String getMessage() { return message; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
}
