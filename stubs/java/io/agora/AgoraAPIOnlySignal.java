// Stand-in for Agora's legacy signalling client AgoraAPIOnlySignal: an in-process bus between the
// accounts logged in inside this process (the app's own one from getInstance, more from the public
// constructor). Login, status queries, channels and invitations (invite/accept/refuse/end) are
// answered through the callbacks on the main thread; an account that is not logged in
// here is offline: it never answers, and an invitation to it fails.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AgoraAPIOnlySignal extends NativeAgoraAPI {
    public static final int STATUS_OFFLINE = 0, STATUS_LOGGING = 1, STATUS_ONLINE = 2;
    /** onInviteFailed code: the peer is not online */
    public static final int ECODE_INVITE_PEER_OFFLINE = 3;

    private static final Map<String, AgoraAPIOnlySignal> ONLINE = new ConcurrentHashMap<>();
    private static final Map<String, List<AgoraAPIOnlySignal>> CHANNELS = new ConcurrentHashMap<>();
    private static volatile AgoraAPIOnlySignal instance;
    private static int nextUid = 1000;

    private final String appId;
    private volatile ICallBack callback = new CallBack();
    private volatile int status = STATUS_OFFLINE;
    private volatile String account;
    private volatile int uid;

    public AgoraAPIOnlySignal(String appId) { this.appId = appId; }

    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        if (instance == null) instance = new AgoraAPIOnlySignal(appId);
        return instance;
    }

    public String getAccount() { return account; }

    private void tell(final Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    @Override public void callbackSet(ICallBack cb) { callback = cb == null ? new CallBack() : cb; }

    /**
     * deviceID, retryTimeInS and retryCount are ignored, and login finishes at once with no
     * retries. Nothing here ever reconnects, unlike the real client, whose retry arguments govern
     * its login and reconnect attempts.
     */
    @Override
    public void login2(String appId, final String account, String token, int uid, String deviceID, int retryTimeInS, int retryCount) {
        if (account == null || account.isEmpty() || token == null || !appId.equals(this.appId)) {
            tell(() -> callback.onLoginFailed(101));
            return;
        }
        status = STATUS_LOGGING;
        synchronized (AgoraAPIOnlySignal.class) { this.uid = uid != 0 ? uid : nextUid++; }
        if (this.account != null) ONLINE.remove(this.account, this); // signed in again under another account
        this.account = account;
        AgoraAPIOnlySignal old = ONLINE.put(account, this);
        if (old != null && old != this) old.dropped();
        status = STATUS_ONLINE;
        final int u = this.uid;
        tell(() -> callback.onLoginSuccess(u, 0));
    }

    private void dropped() {
        leaveAll();
        status = STATUS_OFFLINE;
        tell(() -> callback.onLogout(102));
    }

    @Override
    public void logout() {
        if (account != null) ONLINE.remove(account, this);
        leaveAll();
        boolean was = status != STATUS_OFFLINE;
        status = STATUS_OFFLINE;
        if (was) tell(() -> callback.onLogout(0));
    }

    @Override public int getStatus() { return status; }

    @Override public int isOnline() { return status == STATUS_ONLINE ? 1 : 0; }

    @Override
    public void queryUserStatus(final String account) {
        final String s = ONLINE.containsKey(account) ? "1" : "0";
        tell(() -> callback.onQueryUserStatusResult(account, s));
    }

    @Override
    public void channelJoin(final String channelID) {
        if (status != STATUS_ONLINE) {
            tell(() -> callback.onChannelJoinFailed(channelID, 1));
            return;
        }
        List<AgoraAPIOnlySignal> members = CHANNELS.computeIfAbsent(channelID, k -> new CopyOnWriteArrayList<>());
        if (members.contains(this)) return;
        for (final AgoraAPIOnlySignal m : members) m.tell(() -> m.callback.onChannelUserJoined(account, uid));
        members.add(this);
        final String[] accounts = new String[members.size()];
        final int[] uids = new int[members.size()];
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = members.get(i).account;
            uids[i] = members.get(i).uid;
        }
        tell(() -> {
            callback.onChannelJoined(channelID);
            callback.onChannelUserList(accounts, uids);
        });
    }

    @Override
    public void channelLeave(final String channelID) {
        List<AgoraAPIOnlySignal> members = CHANNELS.get(channelID);
        if (members == null || !members.remove(this)) return;
        for (final AgoraAPIOnlySignal m : members) m.tell(() -> m.callback.onChannelUserLeaved(account, uid));
        tell(() -> callback.onChannelLeaved(channelID, 0));
    }

    private void leaveAll() {
        for (String ch : new ArrayList<>(CHANNELS.keySet())) channelLeave(ch);
    }

    private AgoraAPIOnlySignal peer(String account) { return status == STATUS_ONLINE ? ONLINE.get(account) : null; }

    @Override
    public void channelInviteUser2(final String channelID, final String account, final String extra) {
        final AgoraAPIOnlySignal p = peer(account);
        if (p == null) {
            tell(() -> callback.onInviteFailed(channelID, account, 0, ECODE_INVITE_PEER_OFFLINE, extra));
            return;
        }
        final String me = this.account;
        final int myUid = uid;
        p.tell(() -> p.callback.onInviteReceived(channelID, me, myUid, extra));
        tell(() -> callback.onInviteReceivedByPeer(channelID, account, p.uid));
    }

    @Override
    public void channelInviteAccept(final String channelID, String account, int uid, final String extra) {
        final AgoraAPIOnlySignal p = peer(account);
        final String me = this.account;
        final int myUid = this.uid;
        if (p != null) p.tell(() -> p.callback.onInviteAcceptedByPeer(channelID, me, myUid, extra));
    }

    @Override
    public void channelInviteRefuse(final String channelID, String account, int uid, final String extra) {
        final AgoraAPIOnlySignal p = peer(account);
        final String me = this.account;
        final int myUid = this.uid;
        if (p != null) p.tell(() -> p.callback.onInviteRefusedByPeer(channelID, me, myUid, extra));
    }

    @Override
    public void channelInviteEnd(final String channelID, final String account, int uid) {
        final AgoraAPIOnlySignal p = peer(account);
        final String me = this.account;
        final int myUid = this.uid;
        if (p != null) p.tell(() -> p.callback.onInviteEndByPeer(channelID, me, myUid, ""));
        tell(() -> callback.onInviteEndByMyself(channelID, account, p == null ? 0 : p.uid));
    }
}
