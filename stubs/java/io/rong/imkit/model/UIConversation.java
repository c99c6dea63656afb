// Stand-in for RongCloud IMKit's UIConversation: a conversation row as the conversation list shows it.
package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    private final Conversation conversation;
    private String title;
    private Uri portrait;
    private CharSequence content;

    public UIConversation(Conversation conversation, String title, Uri portrait, CharSequence content) {
        this.conversation = conversation;
        this.title = title;
        this.portrait = portrait;
        this.content = content;
    }

    public Conversation getConversation() { return conversation; }
    public Conversation.ConversationType getConversationType() { return conversation.getConversationType(); }
    public String getConversationTargetId() { return conversation.getTargetId(); }
    public String getUIConversationTitle() { return title; }
    public void setUIConversationTitle(String title) { this.title = title; }
    public Uri getIconUrl() { return portrait; }
    public void setIconUrl(Uri uri) { portrait = uri; }
    public CharSequence getConversationContent() { return content; }
    public void setConversationContent(CharSequence c) { content = c; }
    public long getUIConversationTime() { return conversation.getSentTime(); }
    public int getUnReadMessageCount() { return conversation.getUnreadMessageCount(); }
    public boolean isTop() { return conversation.isTop(); }
    public MessageContent getMessageContent() { return conversation.getLatestMessageContent(); }
    public String getConversationSenderId() { return conversation.getSenderUserId(); }
    public int getLatestMessageId() { return conversation.getLatestMessageId(); }
    public Message.SentStatus getSentStatus() {
        return conversation.getLatestMessage() == null ? null : conversation.getLatestMessage().getSentStatus();
    }
}
