// Stand-in for RongCloud's VoiceMessage (RC:VcMsg): a recording's address and length in seconds.
package io.rong.message;

import android.net.Uri;

import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;
    private String extra;

    public VoiceMessage(byte[] data) {
        JSONObject o = JsonContent.parse(data);
        String u = JsonContent.str(o, "uri");
        if (u != null) uri = Uri.parse(u);
        duration = o.optInt("duration");
        extra = JsonContent.str(o, "extra");
    }

    private VoiceMessage(Uri uri, int duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public static VoiceMessage obtain(Uri uri, int duration) { return new VoiceMessage(uri, duration); }

    @Override public byte[] encode() {
        // RongCloud's VoiceMessage sends the recording itself, Base64-encoded, under content; this
        // stub sends only the recording's address under uri.
        return JsonContent.bytes("uri", uri == null ? null : uri.toString(), "duration", duration, "extra", extra);
    }

    public Uri getUri() { return uri; }
    public int getDuration() { return duration; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
}
