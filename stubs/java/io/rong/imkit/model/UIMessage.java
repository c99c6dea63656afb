// Stand-in for RongCloud IMKit's UIMessage: a stored message as the chat list shows it. It shares the
// stored Message, and keeps one editable text builder that providers decorate before drawing.
package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class UIMessage {
    private final Message message;
    private SpannableStringBuilder textMessageContent;

    public UIMessage(Message message) { this.message = message; }

    public static UIMessage obtain(Message message) { return new UIMessage(message); }

    public Message getMessage() { return message; }
    public MessageContent getContent() { return message.getContent(); }
    public String getSenderUserId() { return message.getSenderUserId(); }
    public String getTargetId() { return message.getTargetId(); }
    public Conversation.ConversationType getConversationType() { return message.getConversationType(); }
    public long getSentTime() { return message.getSentTime(); }
    public int getMessageId() { return message.getMessageId(); }
    public String getObjectName() { return message.getObjectName(); }
    public Message.MessageDirection getMessageDirection() { return message.getMessageDirection(); }
    public Message.SentStatus getSentStatus() { return message.getSentStatus(); }
    public void setSentStatus(Message.SentStatus s) { message.setSentStatus(s); }
    public String getExtra() { return message.getExtra(); }

    /** The text of a TextMessage as an editable builder (empty for other types), kept across binds. */
    public SpannableStringBuilder getTextMessageContent() {
        if (textMessageContent == null) {
            String s = message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : null;
            textMessageContent = new SpannableStringBuilder(s == null ? "" : s);
        }
        return textMessageContent;
    }

    public void setTextMessageContent(SpannableStringBuilder b) { textMessageContent = b; }
}
