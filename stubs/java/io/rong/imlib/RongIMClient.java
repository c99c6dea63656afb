// Stand-in for RongCloud IMLib's RongIMClient: an in-process IM client. Messages sent, inserted and
// received are kept in an in-memory store per account (per token); conversations, unread counts and histories are
// computed from it and listeners are told of every change. No server: a message sent to another user
// is stored as sent; messages from others enter only through receiveMessage (the stand-in's inbound door).
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

public class RongIMClient {
    public enum ErrorCode {
        /**
         * Only five of the real client's error codes exist in this stub, so code that looks for
         * any other code cannot reach it here.
         */
        UNKNOWN(-1, "unknown"), IPC_DISCONNECT(-2, "not connected"), RC_NET_UNAVAILABLE(30002, "network unavailable"),
        PARAMETER_ERROR(33003, "parameter error"), RC_MSG_RESP_TIMEOUT(30003, "no answer");
        private final int code;
        private final String msg;
        ErrorCode(int code, String msg) { this.code = code; this.msg = msg; }
        public int getValue() { return code; }
        public String getMessage() { return msg; }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);
        public abstract void onError(ErrorCode e);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);
        public abstract void onError(Integer messageId, ErrorCode e);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();
        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT, SERVER_INVALID
        }
        void onChanged(ConnectionStatus status);
    }

    /** Told after every change of the current user's store (the kit's screens refresh from it). */
    public interface OnStoreChangedListener {
        void onStoreChanged();
    }

    private static class Store {
        final List<Message> messages = new ArrayList<>();
        final Set<String> hidden = new HashSet<>();
        final Set<String> top = new HashSet<>();
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    static {
        for (Class<? extends MessageContent> c : java.util.Arrays.asList(io.rong.message.TextMessage.class, io.rong.message.RichContentMessage.class,
                io.rong.message.CommandMessage.class, io.rong.message.ImageMessage.class, io.rong.message.VoiceMessage.class,
                io.rong.message.RecallNotificationMessage.class, io.rong.message.InformationNotificationMessage.class))
            MessageContent.register(c);
    }
    private final Map<String, Store> stores = new ConcurrentHashMap<>();
    private final List<OnStoreChangedListener> storeListeners = new CopyOnWriteArrayList<>();
    private volatile Context context;
    private volatile String currentUserId;
    private volatile String currentToken;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile ConnectionStatusListener statusListener;
    private volatile OnReceiveMessageListener receiveListener;
    private int nextId = 1;
    private String chatRoomId;

    public static RongIMClient getInstance() { return INSTANCE; }

    public static void init(Context context) { INSTANCE.context = context.getApplicationContext(); }

    public Context getContext() { return context; }

    /** Runs r now on the main thread, else posts it there (callbacks always arrive on the main thread). */
    public static void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    /** The token names its user: the first run of digits in it ("rc<userId>-..." from the server stand-in). */
    public static void connect(final String token, final ConnectCallback callback) {
        final RongIMClient c = INSTANCE;
        // Unlike the real client, no server checks the token: any non-blank token connects, and
        // only a null or blank one ends in onTokenIncorrect.
        if (token == null || token.trim().isEmpty()) {
            c.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) post(new Runnable() { public void run() { callback.onTokenIncorrect(); } });
            return;
        }
        java.util.regex.Matcher d = java.util.regex.Pattern.compile("\\d+").matcher(token);
        final String userId = d.find() ? d.group() : token;
        c.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        c.currentUserId = userId;
        c.currentToken = token;
        c.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) post(new Runnable() { public void run() { callback.onSuccess(userId); } });
        c.changed();
    }

    public void disconnect() { setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED); }

    public void logout() {
        disconnect();
        currentUserId = null;
        currentToken = null;
        changed();
    }

    public String getCurrentUserId() { return currentUserId; }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() { return status; }

    public static void setConnectionStatusListener(ConnectionStatusListener l) { INSTANCE.statusListener = l; }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener l) { INSTANCE.receiveListener = l; }

    public void addStoreListener(OnStoreChangedListener l) { storeListeners.add(l); }

    public void removeStoreListener(OnStoreChangedListener l) { storeListeners.remove(l); }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        final ConnectionStatusListener l = statusListener;
        if (l != null) post(new Runnable() { public void run() { l.onChanged(s); } });
    }

    /** Tells the store listeners to refresh (e.g. after new user info). */
    public void notifyChanged() { changed(); }

    private void changed() {
        post(new Runnable() { public void run() { for (OnStoreChangedListener l : storeListeners) l.onStoreChanged(); } });
    }

    private synchronized Store store() {
        String id = currentToken == null ? "" : currentToken;
        Store s = stores.get(id);
        if (s == null) stores.put(id, s = new Store());
        return s;
    }

    private static String key(Conversation.ConversationType type, String targetId) { return type + "/" + targetId; }

    private static boolean persisted(MessageContent c) { return (MessageContent.flagOf(c) & MessageTag.ISPERSISTED) != 0; }

    private static boolean counted(Message m) {
        return m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()
                && (MessageContent.flagOf(m.getContent()) & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED;
    }

    /** Stores m (when its type is persisted), giving it an id and times; returns it. */
    public Message store(Message m) {
        synchronized (this) {
            Store s = store();
            long now = System.currentTimeMillis();
            if (m.getSentTime() == 0) m.setSentTime(now);
            m.setReceivedTime(now);
            if (m.getMessageDirection() == null)
                m.setMessageDirection(m.getSenderUserId() != null && m.getSenderUserId().equals(currentUserId)
                        ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
            if (persisted(m.getContent())) {
                m.setMessageId(nextId++);
                s.messages.add(m);
                s.hidden.remove(key(m.getConversationType(), m.getTargetId()));
            }
        }
        changed();
        return m;
    }

    /** Sends m from the current user: stored, then marked SENT; fails while not connected. */
    public void sendMessage(final Message m, String pushContent, String pushData, final IRongCallback.ISendMessageCallback cb) {
        // This stub ignores pushContent and pushData, while the real client passes them on for the
        // push notification an offline receiver sees.
        m.setSenderUserId(currentUserId);
        m.setMessageDirection(Message.MessageDirection.SEND);
        boolean online = status == ConnectionStatusListener.ConnectionStatus.CONNECTED && currentUserId != null;
        m.setSentStatus(online ? Message.SentStatus.SENDING : Message.SentStatus.FAILED);
        store(m);
        if (cb != null) post(new Runnable() { public void run() { cb.onAttached(m); } });
        if (!online) {
            if (cb != null) post(new Runnable() { public void run() { cb.onError(m, ErrorCode.IPC_DISCONNECT); } });
            return;
        }
        m.setSentStatus(Message.SentStatus.SENT);
        changed();
        if (cb != null) post(new Runnable() { public void run() { cb.onSuccess(m); } });
    }

    /** The inbound door for encoded content: decoded by its registered type (unknown types are dropped). */
    public boolean receiveMessage(Conversation.ConversationType type, String targetId, String senderId, String objectName, byte[] content, int left) {
        MessageContent c = MessageContent.decode(objectName, content);
        return c != null && receiveMessage(type, targetId, senderId, c, left);
    }

    /**
     * The stand-in's inbound door: a message from senderId enters the store (if its type is persisted),
     * unread, and the receive listener is told. Returns true when the listener handled it.
     */
    public boolean receiveMessage(Conversation.ConversationType type, String targetId, String senderId, MessageContent content, int left) {
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(senderId);
        return receiveMessage(m, left);
    }

    /** The inbound door for a whole message (with its own extra, e.g. a push's), as the server delivers it. */
    public boolean receiveMessage(Message m, int left) {
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setSentStatus(Message.SentStatus.SENT);
        store(m);
        OnReceiveMessageListener l = receiveListener;
        return l != null && l.onReceived(m, left);
    }

    public synchronized List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        return getHistory(type, targetId, -1, count);
    }

    /** Messages older than oldestMessageId (-1: from the newest), newest first. */
    public synchronized List<Message> getHistory(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        List<Message> out = new ArrayList<>();
        List<Message> all = store().messages;
        for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
            Message m = all.get(i);
            if (m.getConversationType() == type && m.getTargetId().equals(targetId)
                    && (oldestMessageId < 0 || m.getMessageId() < oldestMessageId)) out.add(m);
        }
        Collections.sort(out, (a, b) -> a.getSentTime() != b.getSentTime() ? Long.compare(b.getSentTime(), a.getSentTime())
                : Integer.compare(b.getMessageId(), a.getMessageId()));
        return out;
    }

    public void getHistoryMessages(final Conversation.ConversationType type, final String targetId, int oldestMessageId, int count,
                                   final ResultCallback<List<Message>> callback) {
        final List<Message> list = getHistory(type, targetId, oldestMessageId, count);
        if (callback != null) post(new Runnable() { public void run() { callback.onSuccess(list); } });
    }

    public synchronized Message findMessage(int messageId) {
        for (Message m : store().messages) if (m.getMessageId() == messageId) return m;
        return null;
    }

    public boolean deleteMessages(int[] ids) {
        boolean any = false;
        synchronized (this) {
            Set<Integer> set = new HashSet<>();
            for (int id : ids) set.add(id);
            for (java.util.Iterator<Message> it = store().messages.iterator(); it.hasNext(); )
                if (set.contains(it.next().getMessageId())) { it.remove(); any = true; }
        }
        changed();
        return any;
    }

    public boolean setMessageSentStatus(int messageId, Message.SentStatus status) {
        Message m = findMessage(messageId);
        if (m == null) return false;
        m.setSentStatus(status);
        changed();
        return true;
    }

    /** Conversations of the given types (all when none given): top ones first, then the newest. */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        Store s = store();
        List<Conversation.ConversationType> want = types == null || types.length == 0 ? null : Arrays.asList(types);
        Map<String, Message> latest = new LinkedHashMap<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (Message m : s.messages) {
            if (want != null && !want.contains(m.getConversationType())) continue;
            String k = key(m.getConversationType(), m.getTargetId());
            if (s.hidden.contains(k)) continue;
            Message old = latest.get(k);
            if (old == null || old.getSentTime() <= m.getSentTime()) latest.put(k, m);
            unread.put(k, (unread.containsKey(k) ? unread.get(k) : 0) + (counted(m) ? 1 : 0));
        }
        List<Conversation> out = new ArrayList<>();
        for (Map.Entry<String, Message> e : latest.entrySet()) {
            Message m = e.getValue();
            out.add(new Conversation(m.getConversationType(), m.getTargetId(), m, unread.get(e.getKey()), s.top.contains(e.getKey())));
        }
        Collections.sort(out, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        return out;
    }

    public synchronized int getUnreadCount(Conversation.ConversationType type, String targetId) {
        int n = 0;
        for (Message m : store().messages)
            if (m.getConversationType() == type && m.getTargetId().equals(targetId) && counted(m)) n++;
        return n;
    }

    public synchronized int getTotalUnreadCount(Conversation.ConversationType... types) {
        int n = 0;
        for (Conversation c : getConversationList(types)) n += c.getUnreadMessageCount();
        return n;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        boolean any = false;
        synchronized (this) {
            for (Message m : store().messages)
                if (m.getConversationType() == type && m.getTargetId().equals(targetId) && !m.getReceivedStatus().isRead()) {
                    m.getReceivedStatus().setRead();
                    any = true;
                }
        }
        if (any) changed();
    }

    /** Takes the conversation off the list; its messages stay, and a new message brings it back. */
    public void removeConversation(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Store s = store();
            s.hidden.add(key(type, targetId));
            s.top.remove(key(type, targetId));
        }
        changed();
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top) {
        synchronized (this) {
            if (top) store().top.add(key(type, targetId));
            else store().top.remove(key(type, targetId));
        }
        changed();
    }

    public void joinChatRoom(String roomId, int defMessageCount, final OperationCallback callback) {
        // This stub ignores defMessageCount and only records the room id. The real client pulls
        // that many recent chat-room messages when it joins, so no history arrives here.
        chatRoomId = roomId;
        if (callback != null) post(new Runnable() { public void run() { callback.onSuccess(); } });
    }

    public void quitChatRoom(String roomId, final OperationCallback callback) {
        // This stub ignores roomId and clears the recorded room whatever id is passed, while the
        // real client leaves only the named room.
        chatRoomId = null;
        if (callback != null) post(new Runnable() { public void run() { callback.onSuccess(); } });
    }
}
