// Stand-in for RongCloud's RichContentMessage (RC:ImgTextMsg): title, text, image and link.
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED)
public class RichContentMessage extends MessageContent {
    private String title, content, imgUrl, url, extra;

    public RichContentMessage(String title, String content, String imgUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
    }

    public RichContentMessage(byte[] data) {
        JSONObject o = JsonContent.parse(data);
        title = JsonContent.str(o, "title");
        content = JsonContent.str(o, "content");
        imgUrl = JsonContent.str(o, "imageUri");
        url = JsonContent.str(o, "url");
        extra = JsonContent.str(o, "extra");
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl) {
        return new RichContentMessage(title, content, imgUrl);
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url) {
        RichContentMessage m = new RichContentMessage(title, content, imgUrl);
        m.url = url;
        return m;
    }

    @Override public byte[] encode() {
        // Writes only these five keys; RongCloud's RichContentMessage also encodes the sender's
        // user info when it is set.
        return JsonContent.bytes("title", title, "content", content, "imageUri", imgUrl, "url", url, "extra", extra);
    }

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getImgUrl() { return imgUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
}
