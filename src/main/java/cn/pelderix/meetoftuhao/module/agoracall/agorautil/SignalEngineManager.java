/*
 * Single dispatch point for signalling events: callers invoke the matching on* method on the
 * shared instance, and each method passes its arguments unchanged to the one OnSignalListener
 * currently set, or drops the event when none is set. getInstance creates the instance lazily with
 * double-checked locking. setOnSignalListener replaces the previous listener, so only the most
 * recently attached listener receives events, and passing null detaches it. onChannelUserList and
 * onChannelAttrUpdated have no listener counterpart and discard their arguments.
 */
package cn.pelderix.meetoftuhao.module.agoracall.agorautil;

public class SignalEngineManager {

    private static final String TAG = "SignalEngineManager";

    /**
     * Public static, so the instance can also be read directly; getInstance is the only path that
     * creates it.
     */
    public static SignalEngineManager mSignalEngineManager;


    /**
     * Holds a single listener, not a list, so attaching a second listener replaces the first.
     */
    private OnSignalListener mOnSignalListener;

    /**
     * Private, so instances can only be created through getInstance.
     */
    private SignalEngineManager() {
    }

    public static SignalEngineManager getInstance(){
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from creating two instances.
        if(mSignalEngineManager == null){
            synchronized (SignalEngineManager.class){
                if(mSignalEngineManager == null){
                    mSignalEngineManager = new SignalEngineManager();
                }
            }
        }
        return mSignalEngineManager;
    }


    public void onReconnecting(int nretry){
        // Each forwarder checks for a listener first, so events that arrive before
        // setOnSignalListener, or after null is set, are lost rather than queued.
        if(mOnSignalListener!=null)mOnSignalListener.onReconnecting(nretry);
    }

    public void onReconnected(int fd){
        if(mOnSignalListener!=null)mOnSignalListener.onReconnected(fd);
    }

    public void onLoginSuccess(int uid, int fd){
        if(mOnSignalListener!=null)mOnSignalListener.onLoginSuccess(uid, fd);
    }

    public void onLogout(int ecode){
        if(mOnSignalListener!=null)mOnSignalListener.onLogout(ecode);
    }

    public void onLoginFailed(int ecode){
        if(mOnSignalListener!=null)mOnSignalListener.onLoginFailed(ecode);
    }

    public void onChannelJoined(String channelID){
        if(mOnSignalListener!=null)mOnSignalListener.onChannelJoined(channelID);
    }

    public void onChannelJoinFailed(String channelID, int ecode){
        if(mOnSignalListener!=null)mOnSignalListener.onChannelJoinFailed(channelID, ecode);
    }

    public void onChannelLeaved(String channelID, int ecode){
        if(mOnSignalListener!=null)mOnSignalListener.onChannelLeaved(channelID, ecode);
    }

    public void onChannelUserJoined(String account, int uid){
        if(mOnSignalListener!=null)mOnSignalListener.onChannelUserJoined(account, uid);
    }

    public void onChannelUserLeaved(String account, int uid){
        if(mOnSignalListener!=null)mOnSignalListener.onChannelUserLeaved(account, uid);
    }

    /**
     * Does nothing: OnSignalListener has no matching method, so channel user lists reach no
     * listener.
     */
    public void onChannelUserList(String[] accounts, int[] uids){

    }

    public void onChannelQueryUserNumResult(String channelID, int ecode, int num){
        if(mOnSignalListener!=null)mOnSignalListener.onChannelQueryUserNumResult(channelID, ecode, num);
    }

    /**
     * Also empty; channel attribute updates are discarded.
     */
    public void onChannelAttrUpdated(String channelID, String name, String value, String action){

    }

    /**
     * extra is passed through as-is; any parsing is left to the listener.
     */
    public void onInviteReceived(String channel, String account,int uid, String extra){
        if(mOnSignalListener!=null)mOnSignalListener.onInviteReceived(channel, account, uid, extra);
    }

    public void onInviteReceivedByPeer(String channel, String account,int uid){
        if(mOnSignalListener!=null)mOnSignalListener.onInviteReceivedByPeer(channel, account, uid);
    }

    public void onInviteAcceptedByPeer(String channel, String account,int uid, String extra){
        if(mOnSignalListener!=null)mOnSignalListener.onInviteAcceptedByPeer(channel, account, uid, extra);
    }

    public void onInviteRefusedByPeer(String channel, String account, int uid, String extra){
        if(mOnSignalListener!=null)mOnSignalListener.onInviteRefusedByPeer(channel, account, uid, extra);
    }

    public void onInviteFailed(String channel, String account, int uid, int ecode, String extra){
        if(mOnSignalListener!=null)mOnSignalListener.onInviteFailed(channel, account, uid, ecode, extra);
    }

    public void onInviteEndByPeer(String channel, String account,int uid, String extra){
        if(mOnSignalListener!=null)mOnSignalListener.onInviteEndByPeer(channel, account, uid, extra);
    }

    public void onInviteEndByMyself(String channel, String account, int uid){
        if(mOnSignalListener!=null)mOnSignalListener.onInviteEndByMyself(channel, account, uid);
    }

    public void onInviteMsg(String channel, String account, int uid, String event,final String msgID, String extra){
        if(mOnSignalListener!=null)mOnSignalListener.onInviteMsg(channel, account, uid, event, msgID, extra);
    }

    public void onMessageSendError(String msgID, int ecode){
        if(mOnSignalListener!=null)mOnSignalListener.onMessageSendError(msgID, ecode);
    }

    public void onMessageSendSuccess(String msgID){
        if(mOnSignalListener!=null)mOnSignalListener.onMessageSendSuccess(msgID);
    }

    public void onMessageAppReceived(String msg){
        if(mOnSignalListener!=null)mOnSignalListener.onMessageAppReceived(msg);
    }

    public void onMessageInstantReceive(String account, int uid, String msg) {
        if(mOnSignalListener!=null)mOnSignalListener.onMessageInstantReceive(account, uid, msg);
    }

    public void onMessageChannelReceive(String channelID, String account, int uid, String msg){
        if(mOnSignalListener!=null)mOnSignalListener.onMessageChannelReceive(channelID, account, uid, msg);
    }

    /**
     * The first argument, named uid here, arrives in the listener's parameter named account.
     */
    public void onQueryUserStatusResult(String uid, String status){
        if(mOnSignalListener!=null)mOnSignalListener.onQueryUserStatusResult(uid, status);
    }







    /**
     * Returns this so calls can be chained, e.g. getInstance().setOnSignalListener(l); passing
     * null stops delivery.
     */
    public SignalEngineManager setOnSignalListener(OnSignalListener onSignalListener) {
        mOnSignalListener = onSignalListener;
        return this;
    }


    /**
     * Callbacks receive exactly the arguments the manager's methods were given, with nothing
     * buffered or converted, and an implementer must supply every method.
     */
    public interface OnSignalListener {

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

        void onChannelQueryUserNumResult(String channelID, int ecode, int num);

        /**
         * The invite callbacks share the channelID, account, uid order; some add ecode or extra
         * after uid.
         */
        void onInviteReceived(String channelID, String account, int uid, String extra);

        void onInviteReceivedByPeer(String channelID, String account, int uid);

        void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra);

        void onInviteRefusedByPeer(String channelID, String account, int uid, String extra);

        void onInviteFailed(String channelID, String account, int uid, int ecode, String extra);

        void onInviteEndByPeer(String channelID, String account, int uid, String extra);

        void onInviteEndByMyself(String channelID, String account, int uid);

        void onInviteMsg(String channelID, String account, int uid, String event,final String msgID, String extra);

        void onMessageSendError(String msgID, int ecode);

        void onMessageSendSuccess(String msgID);

        void onMessageAppReceived(String msg);

        void onMessageInstantReceive(String account, int uid, String msg);

        void onMessageChannelReceive(String channelID, String account, int uid, String msg);

        void onQueryUserStatusResult(String account, String status);
    }

}
