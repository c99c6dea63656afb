// Stand-in for Agora RTC's IRtcEngineEventHandler: the engine's callbacks (all do nothing unless
// overridden) and the call statistics they carry.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public static class RtcStats {
        /** seconds since joining */
        public int totalDuration;
        /** users in the channel, this one included */
        public int users;
        public int txBytes;
        public int rxBytes;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onLeaveChannel(RtcStats stats) {}
    public void onError(int err) {}
    public void onUserJoined(int uid, int elapsed) {}
    public void onUserOffline(int uid, int reason) {}
    public void onUserMuteAudio(int uid, boolean muted) {}
    public void onRtcStats(RtcStats stats) {}
    public void onAudioRouteChanged(int routing) {}
    public void onConnectionInterrupted() {}
    public void onConnectionLost() {}
}
