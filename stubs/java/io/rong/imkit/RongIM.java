// Stand-in for RongCloud IMKit's RongIM: the kit facade over the in-process client (RongIMClient):
// connect, send/insert/query messages in the local store, conversation list, unread counts and their
// observers, user-info provider and cache, the app's listeners, templates and message types, and
// opening the chat screen through its rong:// address. A received message that the app's listener does
// not handle raises a notification (MessageNotificationManager) unless its conversation is open.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);
        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);
        boolean onMessageClick(Context context, View view, Message message);
        boolean onMessageLinkClick(Context context, String link);
        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);
        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);
        boolean onConversationLongClick(Context context, View view, UIConversation conversation);
        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public enum SentMessageErrorCode { UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST, NOT_FOLLOWED }

    public interface OnSendMessageListener {
        Message onSend(Message message);
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static final ExecutorService LOOKUPS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RongIM-userinfo");
        t.setDaemon(true);
        return t;
    });
    private final RongIMClient client = RongIMClient.getInstance();
    private final Map<String, UserInfo> userCache = new ConcurrentHashMap<>();
    private final Map<String, Boolean> lookingUp = new ConcurrentHashMap<>();
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> unreadObservers = new ConcurrentHashMap<>();
    private final Map<IUnReadMessageObserver, Integer> lastCounts = new ConcurrentHashMap<>();
    private volatile UserInfoProvider userInfoProvider;
    private volatile boolean cacheUserInfo = true;
    private volatile RongIMClient.OnReceiveMessageListener receiveListener;
    private volatile ConversationBehaviorListener conversationBehaviorListener;
    private volatile ConversationListBehaviorListener conversationListBehaviorListener;
    private volatile OnSendMessageListener sendMessageListener;
    private volatile boolean messageAttachedUserInfo;
    private volatile String openConversation;

    public static RongIM getInstance() { return INSTANCE; }

    public static void init(Context context) {
        RongIMClient.init(context);
        RongContext.init(context);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override public boolean onReceived(Message message, int left) {
                RongIMClient.OnReceiveMessageListener l = INSTANCE.receiveListener;
                boolean handled = l != null && l.onReceived(message, left);
                if (!handled && message.getMessageDirection() == Message.MessageDirection.RECEIVE
                        && (MessageContent.flagOf(message.getContent()) & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED)
                    MessageNotificationManager.getInstance().notifyIfNeed(RongContext.getInstance(), message, left);
                return handled;
            }
        });
        RongIMClient.getInstance().addStoreListener(new RongIMClient.OnStoreChangedListener() {
            @Override public void onStoreChanged() { INSTANCE.tellUnreadObservers(); }
        });
    }

    /**
     * This stub returns nothing, unlike IMKit, where connect returns the RongIMClient instance.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) { RongIMClient.connect(token, callback); }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener l) { INSTANCE.receiveListener = l; }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener l) { RongIMClient.setConnectionStatusListener(l); }

    public static void setConversationBehaviorListener(ConversationBehaviorListener l) { INSTANCE.conversationBehaviorListener = l; }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener l) { INSTANCE.conversationListBehaviorListener = l; }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        INSTANCE.userInfoProvider = provider;
        INSTANCE.cacheUserInfo = isCacheUserInfo;
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) { MessageContent.register(type); }

    public ConversationBehaviorListener getConversationBehaviorListener() { return conversationBehaviorListener; }

    public ConversationListBehaviorListener getConversationListBehaviorListener() { return conversationListBehaviorListener; }

    public void setSendMessageListener(OnSendMessageListener l) { sendMessageListener = l; }

    public void setMessageAttachedUserInfo(boolean attached) { messageAttachedUserInfo = attached; }

    public void disconnect() { client.disconnect(); }

    public void logout() { client.logout(); }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() { return client.getCurrentConnectionStatus(); }

    public String getCurrentUserId() { return client.getCurrentUserId(); }

    // ---- user info: the cache, else the app's provider (looked up off the main thread, then lists refresh)

    public void refreshUserInfoCache(UserInfo info) {
        if (info == null || info.getUserId() == null) return;
        userCache.put(info.getUserId(), info);
        client.notifyChanged();
    }

    /** The cached user info of userId; if none, asks the provider in the background and returns null. */
    public UserInfo getUserInfo(final String userId) {
        if (userId == null) return null;
        UserInfo u = userCache.get(userId);
        final UserInfoProvider p = userInfoProvider;
        if (u != null || p == null || lookingUp.put(userId, true) != null) return u;
        LOOKUPS.execute(() -> {
            UserInfo found = null;
            try {
                found = p.getUserInfo(userId);
            } catch (RuntimeException e) {
                android.util.Log.w("RongIM", "user info lookup failed: " + e);
            }
            lookingUp.remove(userId);
            if (found != null && cacheUserInfo) refreshUserInfoCache(found);
        });
        return null;
    }

    // ---- opening screens

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null) context = client.getContext();
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon().appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The conversation now shown by a chat screen ("type/targetId"), or null; its messages raise no notification. */
    public void setOpenConversation(Conversation.ConversationType type, String targetId) {
        openConversation = type == null ? null : type + "/" + targetId;
    }

    public boolean isConversationOpen(Conversation.ConversationType type, String targetId) {
        return (type + "/" + targetId).equals(openConversation);
    }

    // ---- sending

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, final RongIMClient.SendMessageCallback callback, final RongIMClient.ResultCallback<Message> resultCallback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override public void onAttached(Message message) { if (resultCallback != null) resultCallback.onSuccess(message); }
            @Override public void onSuccess(Message message) { if (callback != null) callback.onSuccess(message.getMessageId()); }
            @Override public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(message.getMessageId(), errorCode);
            }
        });
    }

    public void sendMessage(Message message, String pushContent, String pushData, final RongIMClient.SendMessageCallback callback,
                            final RongIMClient.ResultCallback<Message> resultCallback) {
        sendMessage(message.getConversationType(), message.getTargetId(), message.getContent(), pushContent, pushData, callback, resultCallback);
    }

    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        OnSendMessageListener l = sendMessageListener;
        Message m = message;
        if (l != null) {
            m = l.onSend(message);
            if (m == null) return;
        }
        if (messageAttachedUserInfo && m.getContent() != null && client.getCurrentUserId() != null)
            m.getContent().setUserInfo(userCache.get(client.getCurrentUserId()));
        final Message sent = m;
        client.sendMessage(sent, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override public void onAttached(Message msg) { if (callback != null) callback.onAttached(msg); }
            @Override public void onSuccess(Message msg) {
                if (sendMessageListener != null) sendMessageListener.onSent(msg, null);
                if (callback != null) callback.onSuccess(msg);
            }
            @Override public void onError(Message msg, RongIMClient.ErrorCode e) {
                // Every failure is reported to the send listener as UNKNOWN in this stub, unlike
                // IMKit, which maps the client's error code to the matching SentMessageErrorCode,
                // such as NOT_IN_GROUP or REJECTED_BY_BLACKLIST.
                if (sendMessageListener != null) sendMessageListener.onSent(msg, SentMessageErrorCode.UNKNOWN);
                if (callback != null) callback.onError(msg, e);
            }
        });
    }

    // ---- local inserts and edits

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderId, MessageContent content) {
        insertMessage(type, targetId, senderId, content, 0, null);
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderId, MessageContent content,
                              RongIMClient.ResultCallback<Message> callback) {
        insertMessage(type, targetId, senderId, content, 0, callback);
    }

    /** Inserts a message as if sent (by me) or received and read (from another); sentTime 0 means now. */
    public void insertMessage(Conversation.ConversationType type, String targetId, String senderId, MessageContent content,
                              long sentTime, RongIMClient.ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(senderId);
        m.setSentTime(sentTime);
        m.setSentStatus(Message.SentStatus.SENT);
        m.setReceivedStatus(new Message.ReceivedStatus(1));
        done(client.store(m), callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId, Message.ReceivedStatus status,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(senderId);
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setSentTime(sentTime);
        m.setSentStatus(Message.SentStatus.SENT);
        m.setReceivedStatus(status == null ? new Message.ReceivedStatus(0) : status);
        done(client.store(m), callback);
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus status, RongIMClient.ResultCallback<Boolean> callback) {
        done(client.setMessageSentStatus(messageId, status), callback);
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        done(client.deleteMessages(messageIds), callback);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, RongIMClient.ResultCallback<List<Message>> callback) {
        done(client.getLatestMessages(type, targetId, count), callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        client.removeConversation(type, targetId);
        // This stub always reports true, unlike IMKit, which passes on the client's own success or
        // failure result.
        done(true, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top, RongIMClient.ResultCallback<Boolean> callback) {
        client.setConversationToTop(type, targetId, top);
        // This stub always reports true, unlike IMKit, which passes on the client's own result.
        done(true, callback);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        done(client.getConversationList(types), callback);
    }

    public void getUnreadCount(RongIMClient.ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        done(client.getTotalUnreadCount(types), callback);
    }

    // ---- unread observers

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        unreadObservers.put(observer, types);
        lastCounts.remove(observer);
        tellUnreadObservers();
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
        lastCounts.remove(observer);
    }

    private void tellUnreadObservers() {
        for (final Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> e : unreadObservers.entrySet()) {
            final int n = client.getTotalUnreadCount(e.getValue());
            Integer last = lastCounts.put(e.getKey(), n);
            if (last == null || last != n) RongIMClient.post(() -> e.getKey().onCountChanged(n));
        }
    }

    private static <T> void done(final T value, final RongIMClient.ResultCallback<T> callback) {
        if (callback != null) RongIMClient.post(() -> callback.onSuccess(value));
    }
}
