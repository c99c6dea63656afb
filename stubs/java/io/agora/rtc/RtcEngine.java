// Stand-in for Agora RTC's RtcEngine: a voice engine without media. Joining a channel succeeds locally;
// engines of this process in the same channel see each other join, leave and mute; statistics
// (duration, users, bytes sent at a voice rate while unmuted) are computed from the local call every 2 s.
// A peer in another process never joins, so a call's channel holds one user.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No network is used. onError, onRejoinChannelSuccess, onConnectionInterrupted and
 * onConnectionLost are never fired here, while the real engine reports them on failures and lost
 * connections.
 */
public class RtcEngine {
    public static final int AUDIO_ROUTE_EARPIECE = 1, AUDIO_ROUTE_SPEAKERPHONE = 3;
    public static final int USER_OFFLINE_QUIT = 0;
    private static final int VOICE_BYTES_PER_SECOND = 3000;
    private static final Map<String, List<RtcEngine>> CHANNELS = new ConcurrentHashMap<>();
    private static volatile RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private long joinedAt;
    private int sentBytes;
    private boolean muted;
    private final Runnable statsTick = new Runnable() {
        @Override public void run() {
            if (channel == null) return;
            handler.onRtcStats(stats());
            main.postDelayed(this, 2000);
        }
    };

    private RtcEngine(IRtcEngineEventHandler handler) { this.handler = handler; }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty() || handler == null) throw new Exception("invalid engine arguments");
        if (instance != null) instance.leaveChannel();
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) instance.leaveChannel();
        instance = null;
    }

    public int setChannelProfile(int profile) { return profile == 0 || profile == 1 ? 0 : -2; }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        if (channel != null) return -17;
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : (int) (SystemClock.uptimeMillis() & 0x7fffffff);
        joinedAt = SystemClock.elapsedRealtime();
        sentBytes = 0;
        List<RtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new CopyOnWriteArrayList<>());
        for (final RtcEngine other : members) {
            other.main.post(() -> other.handler.onUserJoined(uid, 0));
            final int otherUid = other.uid;
            main.post(() -> handler.onUserJoined(otherUid, 0));
        }
        members.add(this);
        final int u = uid;
        main.post(() -> handler.onJoinChannelSuccess(channelName, u, 0));
        main.postDelayed(statsTick, 2000);
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        final IRtcEngineEventHandler.RtcStats s = stats();
        List<RtcEngine> members = CHANNELS.get(channel);
        if (members != null) {
            members.remove(this);
            for (final RtcEngine other : members) other.main.post(() -> other.handler.onUserOffline(uid, USER_OFFLINE_QUIT));
        }
        channel = null;
        main.removeCallbacks(statsTick);
        main.post(() -> handler.onLeaveChannel(s));
        return 0;
    }

    public int muteLocalAudioStream(boolean mute) {
        stats();
        muted = mute;
        List<RtcEngine> members = channel == null ? null : CHANNELS.get(channel);
        if (members != null)
            for (final RtcEngine other : members) if (other != this) other.main.post(() -> other.handler.onUserMuteAudio(uid, mute));
        return 0;
    }

    /**
     * Reports the requested route at once, even outside a channel and even when nothing changes.
     * The real engine reports the route the device actually takes, which can differ, for example
     * while a headset is plugged in.
     */
    public int setEnableSpeakerphone(boolean enabled) {
        main.post(() -> handler.onAudioRouteChanged(enabled ? AUDIO_ROUTE_SPEAKERPHONE : AUDIO_ROUTE_EARPIECE));
        return 0;
    }

    private long accountedAt;

    private IRtcEngineEventHandler.RtcStats stats() {
        IRtcEngineEventHandler.RtcStats s = new IRtcEngineEventHandler.RtcStats();
        if (channel == null) return s;
        long now = SystemClock.elapsedRealtime();
        long from = Math.max(accountedAt, joinedAt);
        if (!muted) sentBytes += (int) ((now - from) * VOICE_BYTES_PER_SECOND / 1000);
        accountedAt = now;
        s.totalDuration = (int) ((now - joinedAt) / 1000);
        List<RtcEngine> members = CHANNELS.get(channel);
        s.users = members == null ? 1 : members.size();
        s.txBytes = sentBytes;
        int rx = 0;
        if (members != null) for (RtcEngine o : members) if (o != this) rx += o.sentBytes;
        s.rxBytes = rx;
        return s;
    }
}
