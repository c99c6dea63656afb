// Stand-in for RongCloud's ImageMessage (RC:ImgMsg): thumbnail, local and remote image addresses.
package io.rong.message;

import android.net.Uri;

import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri, localUri, remoteUri;
    private boolean full;
    private String extra;

    public ImageMessage(byte[] data) {
        JSONObject o = JsonContent.parse(data);
        String r = JsonContent.str(o, "imageUri");
        if (r != null) remoteUri = Uri.parse(r);
        String l = JsonContent.str(o, "localPath");
        if (l != null) localUri = Uri.parse(l);
        full = o.optBoolean("full");
        extra = JsonContent.str(o, "extra");
    }

    private ImageMessage(Uri thumUri, Uri localUri, boolean full) {
        this.thumUri = thumUri;
        this.localUri = localUri;
        this.full = full;
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) { return new ImageMessage(thumUri, localUri, false); }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) { return new ImageMessage(thumUri, localUri, isFull); }

    @Override public byte[] encode() {
        return JsonContent.bytes("imageUri", remoteUri == null ? null : remoteUri.toString(),
                "localPath", localUri == null ? null : localUri.toString(), "full", full, "extra", extra);
    }

    public Uri getThumUri() { return thumUri; }
    public Uri getLocalUri() { return localUri; }
    public Uri getRemoteUri() { return remoteUri; }
    public void setRemoteUri(Uri uri) { remoteUri = uri; }
    public boolean isFull() { return full; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
}
