/*
 * Gives a plugin module one process-wide point of contact with its host app. Most public methods
 * forward to a host callback set through setHostCallback, and a few forward to a plugin callback
 * set through setPluginCallback. Each of them does nothing, or returns a fixed fallback such as an
 * empty string, 0, false or null, while that callback is unset. init must run once before the
 * paths, image loader or server info are read: it stores the context, settles the server address
 * in shared preferences, builds the HTTP client and points the image loader at the avatar folder,
 * whose downloader goes through OtherManager. The instance also keeps shared session state: the
 * user model, current chat partner, chatroom listener, enable flag and last calling user ID.
 */
package com.cysaro.host.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import cn.pelderix.meetoftuhao.module.calling.data.HotBean;

import com.cysaro.host.utils.common.CheckUtils;
import com.cysaro.host.utils.common.ILiveCloseListener;
import com.cysaro.host.utils.common.SharedPreferencesUtils;
import com.cysaro.host.utils.common.http.OkHttpUtil;
import com.cysaro.host.utils.common.http.ParseResultByteArray;
import com.cysaro.host.utils.common.http.ParseResultJsonString;
import com.cysaro.host.utils.common.http.config.HttpConfig;
import com.cysaro.host.utils.common.http.httpclient.OkClient;
import com.cysaro.host.utils.common.imageloader.ImageLoader;
import com.cysaro.host.utils.common.imageloader.ImageLoaderConfig;
import com.cysaro.host.utils.mode.CommonParams;
import com.squareup.okhttp.OkHttpClient;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * desc   : 与宿主程序的交互类
 */
public class HostCommUtils {
    private final static String TAG = "HostCommUtils";

    /**
     * Empty until init runs. After that it is the parent of the app's external files or cache
     * directory plus a separator, or just the separator if neither directory is available.
     */
    private String mRootPath = "";
    /**
     * Root path plus "avatar/". It is handed to the image loader as the head-photo folder, and
     * OtherManager treats it as the only folder that avatar downloads may be written into.
     */
    private String mAvaterPath = "";
    private Context mContext;
    private ImageLoader imageLoader;
    private BaseManagerConfig mBaseManagerConfig;

    /**
     * Created eagerly when the class loads, so getInstance never returns null, but the fields keep
     * their defaults until init.
     */
    private final static HostCommUtils ourInstance = new HostCommUtils();

    public static HostCommUtils getInstance() {
        return ourInstance;
    }

    public String getmServerFile() {
        return mServerFile;
    }

    public Context getContext() {
        return mContext;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Becomes true the first time setPluginCallback is called, even with null, and nothing in this
     * class sets it back to false.
     */
    public boolean isPluginInit() {
        return mIsPluginInit;
    }

    /**
     * Only stored for callers and 0 until setConnectTime is called.
     */
    private long mConnectTime = 0;
    public void setConnectTime(long time) {
        this.mConnectTime = time;
    }

    public long getConnectTime() {
        return mConnectTime;
    }

    /**
     * Throws NullPointerException if called before init, because the config object is only built
     * there.
     */
    public Config getSpConfig() {
        return mBaseManagerConfig.getSpConfig();
    }

    public void init(Context context, String serverIP, String serverVersion, String serverFile) {
        // Only the first call does any work. Later calls return at once, even with different
        // server arguments, because mContext is set right below.
        if (mContext != null) {
            return;
        }

        mContext = context;

        // Preferences must be ready before initServerInfo, which both reads and writes them.
        SharedPreferencesUtils.init(context);
        initServerInfo(serverIP, serverVersion, serverFile);
        // The context is cast to Application here and again below, so a caller passing an Activity
        // gets a ClassCastException.
        mBaseManagerConfig = new BaseManagerConfig((Application) context);

        // The HTTP client built here is reused by the image loader below, so this step must come
        // first. The two response parsers are registered under string keys.
        OkHttpUtil.getInstance().init(new HttpConfig.Builder()
                .setHttpClient(new OkClient())
                .addParseResponse("ResultJsonString", new ParseResultJsonString())
                .addParseResponse("ResultByteArray", new ParseResultByteArray())
                .create());

        String rootPath = getAppRootPath((Application)context);

        // 头像等文件缓存路径
        mRootPath = String.format("%s", rootPath + File.separator);
        // Example: if the external files directory is /a/b/files, rootPath is /a/b, mRootPath is
        // /a/b/ and mAvaterPath is /a/b/avatar/.
        mAvaterPath = mRootPath + "avatar" + "/";

        imageLoader = ImageLoader.getInstance();
        // The cast assumes the HTTP client wraps an OkHttpClient. The downloader lambda hands each
        // avatar path string to OtherManager.downLoadHeadImg, which saves into mAvaterPath.
        imageLoader.initImageLoader(mBaseManagerConfig.getContext(),
                new ImageLoaderConfig.Builder()
                        .setOkHttpClient((OkHttpClient) OkHttpUtil.getInstance().getHttpClient().getRealClient())
                        .setBaseDirectoryPath(mRootPath)
                        .setHeadPhotoSavePath(mAvaterPath)
                        .setDownloader( (String imgPath) -> OtherManager.getInstance().downLoadHeadImg(imgPath))
                        .create());
    }

    /**
     * Set by the host. Until then every method that forwards to it takes its fallback branch.
     */
    private HostCallback mHostCallback;

    public void setHostCallback(HostCallback callback) {
        this.mHostCallback = callback;
    }

    private PluginCallback mPluginCallback;

    public void setPluginCallback(PluginCallback callback) {
        this.mPluginCallback = callback;
        this.mIsPluginInit = true;
    }

    public void startSearchActivity() {
        if (mHostCallback != null) {
            mHostCallback.startSearchActivity();
        }
    }

    // 打开直播详情界面
    public void startLiveActivity(HotBean bean) {
        if (mHostCallback != null) {
            mHostCallback.startLiveActivity(bean);
        }
    }

    public void startLiveActivity(Bundle args) {
    }

    public void openConversationWindow(Bundle bundle) {
        if (mHostCallback != null) {
            mHostCallback.openConversationWindow(bundle);
        }
    }

    public void openUserInfoActivity(Bundle bundle) {
        if (mHostCallback != null) {
            mHostCallback.openUserInfoActivity(bundle);
        }
    }

    public String getString(int resId) {
        // Resource lookups go through the host, so before a host callback is set every resource ID
        // yields an empty string.
        if (mHostCallback == null) {
            return  "";
        }
        return mHostCallback.getString(resId);
    }

    public void sendErrorMsg() {
        if (mHostCallback != null) {
            mHostCallback.sendErrorMsg();
        }
    }

    // 获取主APP的未读私信条数
    public int getUnreadMsgCount() {
        // Reports 0 unread messages while no host is attached.
        if (mHostCallback == null) {
            return  0;
        }
        return mHostCallback.getUnreadMsgCount();
    }

    public void connectRongIM(Context context){
        if (mHostCallback != null) {
            mHostCallback.connectRongIM(context);
        }
    }

    public void registerMessageType(Class<? extends MessageContent> msgType) {
        if (mHostCallback != null) {
            mHostCallback.registerMessageType(msgType);
        }
    }

    /**
     * 加入聊天室
     */
    public void joinChatRoom(String roomId, int defMessageCount, RongIMClient.OperationCallback callback) {
        // With no host the join does nothing and the callback is never invoked, so a caller
        // waiting on it gets no result.
        if (mHostCallback != null) {
            mHostCallback.joinChatRoom(roomId, defMessageCount, callback);
        }
    }

    /**
     * 退出聊天室
     */
    public void quitChatRoom(RongIMClient.OperationCallback callback) {
        if (mHostCallback != null) {
            mHostCallback.quitChatRoom(callback);
        }
    }

    // 发送消息
    public void sendMessage(MessageContent msg) {
        if (mHostCallback != null) {
            mHostCallback.sendMessage(msg);
        }
    }

    public void insertRongMessage(String targetId, TextMessage textMessage, String userId, String name) {
        if (mHostCallback != null) {
            mHostCallback.insertRongMessage(targetId, textMessage, userId, name);
        }
    }

    // 传递UserMode到主APP
    public void setUserMode() {
        // Takes no argument and pushes the locally stored user model to the host. That model is
        // null if setmUserMode was never called.
        if (mHostCallback != null) {
            mHostCallback.sendUserModel(mUserMode);
        }
    }

    public String getSession() {
        // When no user model is stored, the absence of a session is reported as an empty string,
        // not null.
        if (mUserMode == null) {
            return "";
        }

        return mUserMode.getSs();
    }

    public UserMode getmUserMode() {
        return mUserMode;
    }

    public void setmUserMode(UserMode mUserMode) {
        this.mUserMode = mUserMode;
    }

    private String mServerHost = "";
    private String mServerVersion = "";
    private String mServerFile = "";

    public static final String SP_NETCONFIG = "netconfig";  // 网络相关的文件
    public static final String SP_SRV_IP = "srv_ip";        // 保存服务器的IP、端口
    public static final String SP_SRV_VER = "srv_ver";      // 保存服务器的接口版本号
    public static final String SP_SRV_FILE = "srv_file";    // 保存文件服务器的信息

    private static final String SP_SRV_VER_DEFAULT = "1.0";

    // 初始化 & 设置服务器地址信息
    public void initServerInfo(String hostIp, String version, String server_file) {
        // A cached IP wins only while mServerHost is still unset. Otherwise, if the cached IP
        // equals hostIp the method returns early and leaves version and file unchanged. Example:
        // cached A, empty host, hostIp B gives host A; a later call with B sees the host already
        // set, finds A differs from B, and switches to B.
        String ip = SharedPreferencesUtils.getString(SP_NETCONFIG, SP_SRV_IP, "");
        if (!CheckUtils.stringIsEmpty(ip) && CheckUtils.stringIsEmpty(mServerHost)) {
            // 优先使用缓存的服务器IP地址
            mServerHost = ip;
        } else {
            if (ip.equals(hostIp)) {
                return;
            } else {
                mServerHost = hostIp;
            }
        }
        // The version is held in memory only. Host and file server are persisted in the netconfig
        // preference file.
        mServerVersion = version;

        SharedPreferencesUtils.putString(SP_NETCONFIG, SP_SRV_IP, mServerHost);

        mServerFile = server_file;
        SharedPreferencesUtils.putString(SP_NETCONFIG, SP_SRV_FILE, mServerFile);
    }

    public String getmServerHost() {
        return mServerHost;
    }

    public String getmServerVersion() {
        return mServerVersion;
    }

    /**
     * Uses the parent of the external files directory and falls back to the parent of the external
     * cache directory. Returns an empty string when both are null, as happens when external
     * storage is unavailable.
     */
    private String getAppRootPath(Application app) {
        String rootPath = "";
        File parentFile = app.getExternalFilesDir(null);
        if (null == parentFile) {
            parentFile = app.getExternalCacheDir();
            if (null != parentFile) {
                rootPath = parentFile.getParent();
            }
        } else {
            rootPath = parentFile.getParent();
        }
        return rootPath;
    }

    public String getmRootPath() {
        return mRootPath;
    }

    public String getmAvaterPath() {
        return mAvaterPath;
    }

    private UserMode mUserMode;
    private UserInfo curChatUserInfo;

    public UserInfo getCurChatUserInfo() {
        return curChatUserInfo;
    }

    public void setCurChatUserInfo(UserInfo curChatUserInfo) {
        this.curChatUserInfo = curChatUserInfo;
    }

    public interface ChatroomMsgNotify {
        boolean onReceived(Message message);
    }

    /**
     * Only one listener is held, so each add call replaces the previous one.
     */
    private ChatroomMsgNotify chatroomMsgNotify;

    public void addChatroomMsgNotify(ChatroomMsgNotify notify) {
        this.chatroomMsgNotify = notify;
    }

    public void receivedMessage(Message message) {
        if (chatroomMsgNotify != null) {
            // The listener's boolean result is ignored, and a message that arrives with no
            // listener is dropped.
            this.chatroomMsgNotify.onReceived(message);
        }
    }

    public ILiveCloseListener getLiveListener() {
        if (mHostCallback == null) {
            return null;
        }
        return mHostCallback.getLiveCloseListener();
    }

    /**
     * 直播事件广播处理
     */

    public void addEventHandler(Handler handler) {
        // Handlers are registered with the host, not with the static eventHandlerList that
        // handleEvent walks.
        if (mHostCallback != null) {
            mHostCallback.addEventHandler(handler);
        }
    }

    public void removeEventHandler(Handler handler) {
        if (mHostCallback != null) {
            mHostCallback.removeEventHandler(handler);
        }
    }

    public void sendSignature(int type, Map<String, Object> params) {
        if (mHostCallback != null) {
            mHostCallback.sendSignature(type, params);
        }
    }

    public void checkSignalingAlive(int state) {
        if (mHostCallback != null) {
            mHostCallback.checkSignalingAlive(state);
        }
    }

    // 信令响应
    public static final int SIGNAL_TYPE_INIT  = 0;
    public static final int SIGNAL_TYPE_LOGIN = 1;

    // 信令操作
    public final static int SIGNATRUE_TYPE_INVITE  = 0;
    public final static int SIGNATURE_TYPE_ACCEPCT = 1;
    public final static int SIGNATURE_TYPE_REFUSE  = 2;
    public final static int SIGNATURE_TYPE_END     = 3;

    public static final String SEND_GIFT_RESULT_SUCCESS = "send_gift_success";
    public static final String SEND_GIFT_RESULT_FAIL = "send_gift_fail";
    public static final String SEND_GIFT_RESULT_NO_MONEY = "send_gift_no_money";

    public static final int MESSAGE_ARRIVED = 0;
    public static final int MESSAGE_SENT = 1;
    public static final int MESSAGE_SEND_ERROR = -1;

    private static ArrayList<Handler> eventHandlerList = new ArrayList<Handler>();

    /**
     * Posts a fresh pooled Message carrying the event code to every handler in eventHandlerList,
     * in list order.
     */
    private static void handleEvent(int event) {
        for (Handler handler : eventHandlerList) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = event;
            handler.sendMessage(msg);
        }
    }

    private static void handleEvent(int event, Object obj) {
        for (Handler handler : eventHandlerList) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = event;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * arg1 carries the result and arg2 the type. For example, event MESSAGE_SENT, result 0, type
     * SIGNATURE_TYPE_END gives what 1, arg1 0, arg2 3.
     */
    private static void handleEvent(int event, int result, int type, Object obj) {
        for (Handler handler : eventHandlerList) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = event;
            msg.arg1 = result;
            msg.arg2 = type;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    public String getAPKChannel() {
        if(mHostCallback == null) {
            return "";
        }
        return mHostCallback.getAPKChannel();
    }

    /**
     * 发起一个支付业务
     * @param info 支付信息
     * @param payCode 支付渠道代码，由getPayCode()获取
     * @param payHandler 支付业务回调接口
     * @param activity 支付页面上下文
     */
    public void doPay(String info, int payCode, @Nullable Handler payHandler, Activity activity) {
        // Without a host the pay request is dropped and payHandler receives nothing.
        if(mHostCallback == null) {
            return;
        }
        mHostCallback.doPay(info, payCode, payHandler, activity);
    }

    /**
     * @param payCode 支付渠道代码
     * @return 宿主返回的支付渠道代码，无宿主时为2或1
     */
    public int getPayCode(int payCode) {
        if(mHostCallback == null) {
            // Without a host, code 2 passes through and every other value, including 0 and
            // negatives, maps to 1.
            return payCode == 2 ? 2 : 1;
        }

        return mHostCallback.getPayCode(payCode);
    }

    /**
     * 登录结果回传
     * @param status 登录状态
     * @param hostUserId 登录用户的ID
     */

    public void sendPluginLoginResult(int status, long hostUserId) {
        if(null != mHostCallback) {
            mHostCallback.sendPluginLoginResult(status, hostUserId);
        }
    }

    /**
     * 打开充值页面
     * @param possition 充值场景
     */
    public void openRechargeActivity(Activity activity, int possition) {
        if(null != mHostCallback) {
            mHostCallback.openRechargeActivity(activity, possition);
        }
    }

    /**
     * 打开视频通话支付页面
     */
    public void openVideoPayActivity(Activity activity, Bundle bundle) {
        if(null != mHostCallback) {
            mHostCallback.openVideoPayActivity(activity, bundle);
        }
    }

    // 标记是否可用
    private boolean mIsEnable = true;

    /**
     * The flag is only stored here. No method in this class checks it before forwarding.
     */
    public void setDisable() {
        mIsEnable = false;
    }

    public void setEnable() {
        mIsEnable = true;
    }

    public boolean getEnable() {
        return mIsEnable;
    }

    // 标记插件直播时呼叫的am用户ID
    private String mLastCallingUserId = "";

    public String getLastCallingUserId() {
        return mLastCallingUserId;
    }

    public void setLastCallingUserId(String userId) {
        this.mLastCallingUserId = userId;
    }

    // 标记直播中的用户是否已充值
    public boolean isRechargeSuccess() {
        // False whenever no host is attached.
        if (mHostCallback == null) {
            return false;
        }
        return mHostCallback.isRechargeSuccess();
    }

    // 标记插件是否已初始化
    private boolean mIsPluginInit = false;

    public void openPresentDialog(Activity mContext, Bundle mArgus) {
        if (mHostCallback != null) {
            mHostCallback.openPresentDialog(mContext, mArgus);
        }
    }

    public void sendGift(CommonParams commonParams) {
        // Gift sending and call refusal go to the plugin callback rather than the host, so they
        // need setPluginCallback.
        if (mPluginCallback != null) {
            mPluginCallback.sendGift(commonParams);
        }
    }

    /**
     * 获取用户金币
     */
    public double getCoins() {
        if (mHostCallback != null) {
            return this.mHostCallback.getUserCoins();
        }
        // Reports 0 coins when no host is attached.
        return 0;
    }

    /**
     * 设置用户金币
     */
    public void setCoins(double coin) {
        if (mHostCallback != null) {
            this.mHostCallback.setUserCoins(coin);
        }
    }

    /**
     * 拒绝视频请求
     */
    public void callRefuse(String sessionId, String hostAmKey) {
        if (mPluginCallback != null) {
            mPluginCallback.callRefuse(sessionId, hostAmKey);
        }
    }

    /**
     * 上报事件
     */
    public void onEvent(int eventType, String... eventId) {
        // The varargs array is passed through unchanged, so a call with no IDs sends a zero-length
        // array.
        if (mHostCallback != null) {
            mHostCallback.onEvent(eventType, eventId);
        }
    }

    /**
     * 退出登录
     */
    public void logout() {
        if (mHostCallback != null) {
            mHostCallback.LogOut();
        }
    }

    /**
     * 判断用户是否是VIP用户
     */
    public boolean isVip() {
        if (mHostCallback == null) {
            return false;
        }
        return mHostCallback.isVip();
    }

    /**
     * 获取产品ID
     */
    public String getProductId() {
        if (mHostCallback == null) {
            // Falls back to product ID "1" when no host is set.
            return "1";
        }
        return mHostCallback.getProductId();
    }
}
