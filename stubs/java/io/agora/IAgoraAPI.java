// Stand-in for Agora's legacy signalling SDK interface IAgoraAPI: the calls the app makes and the
// callback set (ICallBack) through which every answer arrives.
package io.agora;

public interface IAgoraAPI {
    /**
     * The AgoraAPIOnlySignal stub never fires onReconnecting, onReconnected,
     * onChannelQueryUserNumResult, onChannelAttrUpdated, onInviteMsg, any onMessage callback or
     * onLog. The real SDK delivers them on reconnects, user-count queries, attribute changes,
     * messages and logging.
     */
    interface ICallBack {
        void onReconnecting(int nretry);
        void onReconnected(int fd);
        void onLoginSuccess(int uid, int fd);
        void onLogout(int ecode);
        void onLoginFailed(int ecode);
        void onChannelJoined(String channelID);
        void onChannelJoinFailed(String channelID, int ecode);
        void onChannelLeaved(String channelID, int ecode);
        void onChannelUserJoined(String account, int uid);
        void onChannelUserLeaved(String account, int uid);
        void onChannelUserList(String[] accounts, int[] uids);
        void onChannelQueryUserNumResult(String channelID, int ecode, int num);
        void onChannelAttrUpdated(String channelID, String name, String value, String type);
        void onQueryUserStatusResult(String name, String status);
        void onInviteReceived(String channelID, String account, int uid, String extra);
        void onInviteReceivedByPeer(String channelID, String account, int uid);
        void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra);
        void onInviteRefusedByPeer(String channelID, String account, int uid, String extra);
        void onInviteFailed(String channelID, String account, int uid, int ecode, String extra);
        void onInviteEndByPeer(String channelID, String account, int uid, String extra);
        void onInviteEndByMyself(String channelID, String account, int uid);
        void onInviteMsg(String channelID, String account, int uid, String msgType, String msgData, String extra);
        void onMessageSendError(String messageID, int ecode);
        void onMessageSendSuccess(String messageID);
        void onMessageAppReceived(String msg);
        void onMessageInstantReceive(String account, int uid, String msg);
        void onMessageChannelReceive(String channelID, String account, int uid, String msg);
        void onLog(String txt);
    }

    void callbackSet(ICallBack callback);
    void login2(String appId, String account, String token, int uid, String deviceID, int retryTimeInS, int retryCount);
    void logout();
    int getStatus();
    int isOnline();
    void queryUserStatus(String account);
    void channelJoin(String channelID);
    void channelLeave(String channelID);
    void channelInviteUser2(String channelID, String account, String extra);
    void channelInviteAccept(String channelID, String account, int uid, String extra);
    void channelInviteRefuse(String channelID, String account, int uid, String extra);
    void channelInviteEnd(String channelID, String account, int uid);
}
