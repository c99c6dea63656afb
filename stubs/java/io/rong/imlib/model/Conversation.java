// Stand-in for RongCloud IMLib's Conversation: one conversation computed from the local store.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        NONE(0), PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), CUSTOMER_SERVICE(5), SYSTEM(6),
        APP_PUBLIC_SERVICE(7), PUBLIC_SERVICE(8), PUSH_SERVICE(9);

        private final int value;
        ConversationType(int value) { this.value = value; }
        public int getValue() { return value; }
        /** the lower-case name used in rong:// addresses ("private", "customer_service") */
        public String getName() { return name().toLowerCase(Locale.US); }
    }

    private ConversationType conversationType;
    private String targetId;
    private int unreadMessageCount;
    private boolean top;
    private Message latestMessage;

    public Conversation(ConversationType type, String targetId, Message latest, int unread, boolean top) {
        this.conversationType = type;
        this.targetId = targetId;
        this.latestMessage = latest;
        this.unreadMessageCount = unread;
        this.top = top;
    }

    public ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public boolean isTop() { return top; }
    public Message getLatestMessage() { return latestMessage; }
    public MessageContent getLatestMessageContent() { return latestMessage == null ? null : latestMessage.getContent(); }
    public int getLatestMessageId() { return latestMessage == null ? -1 : latestMessage.getMessageId(); }
    public long getSentTime() { return latestMessage == null ? 0 : latestMessage.getSentTime(); }
    public String getSenderUserId() { return latestMessage == null ? null : latestMessage.getSenderUserId(); }
    public String getObjectName() { return latestMessage == null ? null : latestMessage.getObjectName(); }
}
