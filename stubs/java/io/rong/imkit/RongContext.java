// Stand-in for RongCloud IMKit's RongContext: the kit's context, holding the registries of message
// item templates and conversation-list templates, and the message summaries built from them.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.SpannableString;
import android.text.Spannable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.CustomerServiceConversationProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imkit.widget.provider.RichContentMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.VoiceMessage;

public class RongContext extends ContextWrapper {
    private static RongContext instance;
    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> messageTemplates = new ConcurrentHashMap<>();
    private final Map<String, IContainerItemProvider.ConversationProvider<?>> conversationTemplates = new ConcurrentHashMap<>();

    /**
     * This stub registers only the text and rich-content item templates and the private and
     * customer-service list templates, unlike IMKit, which also registers its image, voice,
     * notification and other built-in templates here.
     */
    private RongContext(Context base) {
        super(base);
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new RichContentMessageItemProvider());
        registerConversationTemplate(new PrivateConversationProvider());
        registerConversationTemplate(new CustomerServiceConversationProvider());
    }

    static synchronized void init(Context context) {
        if (instance == null || instance.getBaseContext() != context.getApplicationContext())
            instance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() { return instance; }

    /** The id of resource name of the given type in the app's resources (0 when absent). */
    public static int res(Context c, String type, String name) {
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) throw new IllegalArgumentException(provider.getClass() + " has no @ProviderTag");
        messageTemplates.put(tag.messageContent(), provider);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider<?> provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag == null) throw new IllegalArgumentException(provider.getClass() + " has no @ConversationProviderTag");
        conversationTemplates.put(tag.conversationType(), provider);
    }

    @SuppressWarnings("unchecked")
    public IContainerItemProvider.MessageProvider<MessageContent> getMessageTemplate(Class<?> contentClass) {
        return (IContainerItemProvider.MessageProvider<MessageContent>) messageTemplates.get(contentClass);
    }

    public ProviderTag getMessageProviderTag(Class<?> contentClass) {
        IContainerItemProvider.MessageProvider<?> p = messageTemplates.get(contentClass);
        return p == null ? null : p.getClass().getAnnotation(ProviderTag.class);
    }

    public IContainerItemProvider.ConversationProvider<?> getConversationTemplate(Conversation.ConversationType type) {
        IContainerItemProvider.ConversationProvider<?> p = conversationTemplates.get(type.getName());
        return p != null ? p : conversationTemplates.get("private");
    }

    /** The one-line summary of a message body: its template's, else a plain label by type. */
    public Spannable getSummary(MessageContent content) {
        if (content == null) return new SpannableString("");
        IContainerItemProvider.MessageProvider<MessageContent> p = getMessageTemplate(content.getClass());
        Spannable s = p == null ? null : p.getContentSummary(this, content);
        if (s != null) return s;
        if (content instanceof ImageMessage) return new SpannableString("[图片]");
        if (content instanceof VoiceMessage) return new SpannableString("[语音]");
        if (content instanceof InformationNotificationMessage)
            return new SpannableString(String.valueOf(((InformationNotificationMessage) content).getMessage()));
        if (content instanceof RecallNotificationMessage) return new SpannableString("撤回了一条消息");
        return new SpannableString("");
    }
}
