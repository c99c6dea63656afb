// Stand-in for RongCloud IMLib's MessageContent: a message body that encodes itself to bytes (JSON)
// and is decoded by its (byte[]) constructor; the registry of types maps object names to classes.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MessageContent implements Parcelable {
    private static final Map<String, Class<? extends MessageContent>> TYPES = new ConcurrentHashMap<>();
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;

    public MessageContent() {}

    public MessageContent(byte[] data) {}

    public abstract byte[] encode();

    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }
    public MentionedInfo getMentionedInfo() { return mentionedInfo; }
    public void setMentionedInfo(MentionedInfo mentionedInfo) { this.mentionedInfo = mentionedInfo; }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeByteArray(encode()); }

    /** The object name of a content class (its MessageTag value), or null. */
    public static String objectNameOf(Class<?> c) {
        MessageTag t = c.getAnnotation(MessageTag.class);
        return t == null ? null : t.value();
    }

    public static int flagOf(MessageContent content) {
        MessageTag t = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return t == null ? MessageTag.ISCOUNTED : t.flag();
    }

    public static void register(Class<? extends MessageContent> c) {
        String name = objectNameOf(c);
        if (name == null) throw new IllegalArgumentException(c + " has no @MessageTag");
        TYPES.put(name, c);
    }

    /** Decodes the bytes of a registered type through its (byte[]) constructor; null if unknown. */
    public static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> c = TYPES.get(objectName);
        if (c == null) return null;
        try {
            return c.getConstructor(byte[].class).newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
