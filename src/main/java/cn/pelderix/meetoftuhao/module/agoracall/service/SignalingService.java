/*
 * Runs an Android service that sets up a signaling client from the Agora library, logs it in with
 * a token it computes itself, and passes the client's callbacks on to the SignalEngineManager and
 * AgoraSignalManager singletons. Callers start it with an intent holding KEY_COMMAND and
 * "account". COMMAND_INIT creates the static shared client if needed, registers mSignalCallback
 * and logs in when the client reports status 0. COMMAND_LOGIN only logs in, so it does nothing
 * until an earlier COMMAND_INIT has created the client. Incoming invites are refused as busy or
 * routed to a call screen based on the foreground activity, and instant messages are also wrapped
 * and dispatched as IM messages.
 */
package cn.pelderix.meetoftuhao.module.agoracall.service;

import app.event.MessageDispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.SignalEngineManager;
import cn.pelderix.meetoftuhao.module.base.activity.LaunchMiniProActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.base.view.PhoneBoundGuidePromptDialog;
import cn.pelderix.meetoftuhao.module.calling.ui.GiftActivity;
import cn.pelderix.meetoftuhao.module.message.activity.VideoCallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeStampActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipRenewActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.LogUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.alipay.sdk.app.H5PayActivity;
import com.cysaro.host.utils.AgoraSignalManager;
import com.cysaro.host.utils.HostCommUtils;

import io.agora.AgoraAPIOnlySignal;
import io.agora.IAgoraAPI;
import io.agora.NativeAgoraAPI;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SignalingService extends Service {

	/**
	 * Read from the KEY_COMMAND extra; a missing extra gives -1 and any value other than these two
	 * is ignored by onStartCommand.
	 */
	public static final int COMMAND_INIT = 1000; // 初始化信令系统
	public static final int COMMAND_LOGIN = 1001; // 登录信令系统
	public static final String KEY_COMMAND = "key_command";
	/**
	 * Overwritten on every start command, including with null when the intent has no "account"
	 * extra.
	 */
	private String account; // 信令系统账号
	private static final String TAG = "SignalingService";
	/**
	 * Static, so one client instance is shared by every instance of this service in the process;
	 * it stays null until the first COMMAND_INIT and is never cleared here, not even in onDestroy.
	 */
	public static AgoraAPIOnlySignal m_agoraAPI;
	/**
	 * Set to true by onInviteEndByPeer while the host switch is enabled; this class never sets it
	 * back to false.
	 */
	private boolean mIsCancel=false;
	/**
	 * The service is used only through startService intents, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// 该服务不提供绑定服务接口
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.e(TAG, "signalingService onCreate");
	}

	/**
	 * The command is dispatched synchronously on the main thread; the account is stored in the
	 * field before either branch runs.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//从intent对象中拿到操作命令
		int command = intent.getIntExtra(KEY_COMMAND, -1);
		account=intent.getStringExtra("account");
		switch (command) {
			case COMMAND_INIT:
				initAgoraSignal(account);
				break;

			case COMMAND_LOGIN:
				loginSignaling2(account);
				break;

			default:
				break;
		}
		/**
		  *  不管是APP进程还是信令服务进程，都有可能出现进程被因为内存不足或其它原因kill，那么APP重新打开或者内存回收后，希望信令服务自动重启继续登陆，
		  *  可以通过设置onStartCommand返回值为Service.START_REDELIVER_INTENT来保证这一逻辑：
		 */
		return Service.START_REDELIVER_INTENT;
	}

	/**
	 * The client is created only once, but the callback is registered again on each init, so
	 * repeated COMMAND_INIT intents re-register the same mSignalCallback object.
	 */
	private void initAgoraSignal(String account) {
		if (m_agoraAPI == null) {
			m_agoraAPI = AgoraAPIOnlySignal.getInstance(this, "YOUR_AGORA_APP_ID");
		}

		m_agoraAPI.callbackSet(mSignalCallback);

		// Login is attempted here only when getStatus() returns 0; for any other status the init
		// just registers the callback and returns.
		if (m_agoraAPI != null && m_agoraAPI.getStatus() == 0) {
			loginSignaling2(account);
		}
	}

	/**
	 * Computes a fresh token on each call, so a redelivered intent after a process restart gets a
	 * new expiry rather than a stale one.
	 */
	private void loginSignaling2(String account) {
		long time = System.currentTimeMillis();
		// Expiry is in whole seconds, one hour ahead: for example 5,000,500 ms gives 5,000 s after
		// integer division, plus 3600 gives 8,600.
		long timeout = time / 1000 + 3600;
		String token = calcToken("YOUR_AGORA_APP_ID", "YOUR_AGORA_APP_CERTIFICATE", account, timeout);
		LogUtil.e("add", "登录信令系统");
		// Guarded because COMMAND_LOGIN can arrive before any COMMAND_INIT has created the client;
		// in that case the token is computed and then discarded.
		if (m_agoraAPI != null) {
			m_agoraAPI.login2("YOUR_AGORA_APP_ID", account, token, 0, "", 30, 5);
		}
	}

	/**
	 * Builds the token as "1:" + appID + ":" + expiry + ":" + signature, where the signature is
	 * the lowercase hex MD5 of account + appID + certificate + expiry concatenated in that order.
	 * For account "u1", appID "A", certificate "C" and expiry 8600, raw is "u1AC8600" and the
	 * token is "1:A:8600:" followed by 32 hex characters. A null account is concatenated as the
	 * text "null".
	 */
	public String calcToken(String appID, String appCertificate, String account, long expiredTime) {
		String raw = account + appID + appCertificate + expiredTime;
		// getBytes() uses the platform default charset, so non-ASCII accounts hash to whatever
		// bytes that charset produces.
		String sig = md5hex(raw.getBytes());
		return "1:" + appID + ":" + expiredTime + ":" + sig;
	}

	/**
	 * Returns 32 lowercase hex characters for the 16-byte digest; if MD5 is unavailable it returns
	 * an empty string, and the token then ends with a bare ":".
	 */
	private String md5hex(byte[] input) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(input);
			byte[] signed = md5.digest();
			return hexlify(signed);
		} catch (NoSuchAlgorithmException exception) {
			exception.printStackTrace();
			return "";
		}
	}

	/**
	 * Turns each byte into two lowercase hex characters, high nibble first, so the output is
	 * always twice the input length. Masking with 0xF0 before the unsigned shift keeps negative
	 * bytes in range: byte 0xAB (-85) gives 0xA0 >>> 4 = 10 -> 'a' and 0x0B = 11 -> 'b', so "ab".
	 */
	private String hexlify(byte[] data) {
		char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		int datalen = data.length;
		char[] out = new char[datalen << 1];
		// two character form the hex value.
		for (int i = 0, j = 0; i < datalen; i++) {
			out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
			out[j++] = DIGITS_LOWER[0x0F & data[i]];
		}
		return new String(out);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG, "signalingService onDestroy");
	}

	/**
	 * Registered with the client in initAgoraSignal. Most overrides call super, log, then forward
	 * the same arguments first to SignalEngineManager and then to AgoraSignalManager.
	 * onInviteReceived routes the invite itself, onMessageInstantReceive also dispatches an IM
	 * message, and onLog writes to a file instead of forwarding.
	 */
	private IAgoraAPI.ICallBack mSignalCallback = new NativeAgoraAPI.CallBack() {
		@Override
		public void onChannelLeaved(String channelID, int ecode) {
			super.onChannelLeaved(channelID, ecode);
			LogUtil.e(TAG,"离开频道 channelID="+channelID);
			SignalEngineManager.getInstance().onChannelLeaved(channelID, ecode);
			AgoraSignalManager.getInstance().onChannelLeaved(channelID, ecode);
		}

		@Override
		public void onChannelUserJoined(String account, int uid) {
			super.onChannelUserJoined(account, uid);
			LogUtil.e(TAG,"account"+account+"加入频道");
			SignalEngineManager.getInstance().onChannelUserJoined(account, uid);
			AgoraSignalManager.getInstance().onChannelUserJoined(account, uid);
		}

		@Override
		public void onChannelUserLeaved(String account, int uid) {
			super.onChannelUserLeaved(account, uid);
			LogUtil.e(TAG,"account"+account+"离开频道");
			SignalEngineManager.getInstance().onChannelUserLeaved(account, uid);
			AgoraSignalManager.getInstance().onChannelUserLeaved(account, uid);
		}

		@Override
		public void onChannelUserList(String[] accounts, int[] uids) {
			super.onChannelUserList(accounts, uids);
			LogUtil.e(TAG, "频道用户 accounts = " + Arrays.toString(accounts));
			SignalEngineManager.getInstance().onChannelUserList(accounts, uids);
			AgoraSignalManager.getInstance().onChannelUserList(accounts, uids);
		}

		@Override
		public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {
			super.onChannelQueryUserNumResult(channelID, ecode, num);
			LogUtil.e(TAG,"查询的用户数量 channelID="+channelID+",num="+num);
			SignalEngineManager.getInstance().onChannelQueryUserNumResult(channelID, ecode, num);
			AgoraSignalManager.getInstance().onChannelQueryUserNumResult(channelID, ecode, num);
		}


		@Override
		public void onQueryUserStatusResult(String name, String status) {
			super.onQueryUserStatusResult(name, status);
			LogUtil.e(TAG,"返回查询的用户的状态 name="+name+",status="+status);
			SignalEngineManager.getInstance().onQueryUserStatusResult(name, status);
			AgoraSignalManager.getInstance().onQueryUserStatusResult(name, status);
		}

		@Override
		public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
			super.onChannelAttrUpdated(channelID, name, value, type);
			LogUtil.e(TAG,"频道属性发生变化 channelID="+channelID+",name="+name+",value="+value+",type="+type);
			SignalEngineManager.getInstance().onChannelAttrUpdated(channelID, name, value, type);
			AgoraSignalManager.getInstance().onChannelAttrUpdated(channelID, name, value, type);
		}


		//-----------------------------------------------------呼叫相关的回调接口-------------------------------------------------------------------------

		/** 有呼叫进来。account 是呼叫方 。
		 *
		 * @param channelID
		 * @param account
		 * @param uid
		 * @param extra 自定义扩展信息
		 */

		@Override
		public void onInviteReceived(String channelID, String account, int uid, String extra) {
			// The invite's extra must be valid JSON. If it is not, the JSONException is caught
			// below and the invite is neither refused nor shown, and neither manager is notified.
			super.onInviteReceived(channelID, account, uid, extra);
			try {
				JSONObject object = new JSONObject(extra);
				// The foreground activity's class name is compared against canonical class names.
				// The WeChat pay entry is matched by package name plus ".wxapi.WXPayEntryActivity"
				// because that class is not imported here.
				String currentActivity = Tool.getRunningActivityName(MyApplication.getInstance());

				// 如果当前处于这些页面或不可接听，接收到视频通话邀请，则表示正忙
				if (TextUtils.equals(currentActivity, H5PayActivity.class.getCanonicalName()) ||
								TextUtils.equals(currentActivity, MyApplication.getInstance().getPackageName() + ".wxapi.WXPayEntryActivity") ||
								TextUtils.equals(currentActivity, QuickPayFcoinActivity.class.getCanonicalName()) ||
								TextUtils.equals(currentActivity, RechargeVoiceActivity.class.getCanonicalName()) ||
								TextUtils.equals(currentActivity, RechargeStampActivity.class.getCanonicalName()) ||
								TextUtils.equals(currentActivity, VipActivity.class.getCanonicalName()) ||
								TextUtils.equals(currentActivity, VipRenewActivity.class.getCanonicalName()) ||
								TextUtils.equals(currentActivity,PayActivity1.class.getCanonicalName())||
								TextUtils.equals(currentActivity,EventDetailsActivity.class.getCanonicalName())||
								TextUtils.equals(currentActivity, TermsServiceActivity.class.getCanonicalName())||
								TextUtils.equals(currentActivity,VideoCallActivity.class.getCanonicalName())||
								TextUtils.equals(currentActivity,ChatSingleCallActivity.class.getCanonicalName())||
								TextUtils.equals(currentActivity,LoadingActivity.class.getCanonicalName())||
								TextUtils.equals(currentActivity,LaunchMiniProActivity.class.getCanonicalName())||
								TextUtils.equals(currentActivity,GainCouponActivity.class.getCanonicalName())||
								(TextUtils.equals(currentActivity, PhoneBoundActivity.class.getCanonicalName())&&MyApplication.isActualVip())||
								(TextUtils.equals(currentActivity,GiftActivity.class.getCanonicalName())&&MyApplication.isActualVip())||
								(!HostCommUtils.getInstance().getEnable())|| PhoneBoundGuidePromptDialog.isShow) {
					// Busy when the user is on a payment, recharge, VIP, terms, loading or call
					// page, when the phone-bound or gift page is open and the user is an actual
					// VIP, when the host switch reports disabled, or while the phone-bound guide
					// dialog is showing.
					LogUtil.e("At_AudioTalkCall", "currentActivity=" + currentActivity);
					// Refuses with {"isBusy":"1"} so the caller can tell a busy refusal from the
					// empty-extra refusal used when the plugin is missing.
					JSONObject json = new JSONObject();				// 视频通话正忙
					json.put("isBusy", "1");
					m_agoraAPI.channelInviteRefuse(channelID, account, 0, json.toString());
					// Only plugin invites, marked by an "isPlugin" key, also get callRefuse;
					// optString gives an empty call_id when the key is absent.
					if(object.has("isPlugin")){
						HostCommUtils.getInstance().callRefuse(account,object.optString("call_id"));
					}
				} else {
					// Non-plugin invite: opens the single-call screen and notifies only
					// SignalEngineManager; AgoraSignalManager does not receive this event.
					if(!object.has("isPlugin")) {
						LogUtil.e(TAG, "onInviteReceived : channelID=" + channelID +
								",account=" + account + ",extra=" + extra);
						Intent intent = new Intent(SignalingService.this, ChatSingleCallActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// a Service context rather than an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Passes COMMAND_LOGIN under "key_signaling" together with the raw
						// channel, caller, uid and extra, so the call screen gets the unparsed
						// extra string.
						intent.putExtra("key_signaling", COMMAND_LOGIN);
						intent.putExtra("channelID", channelID);
						intent.putExtra("account", account);
						intent.putExtra("uid", uid);
						intent.putExtra("extra", extra);
						LogUtil.e("add", "onInviteReceived  extra:" + extra);
						startActivity(intent);
						SignalEngineManager.getInstance().onInviteReceived(channelID, account, uid, extra);
					}else{
						// Plugin invite with no plugin installed: refuses with an empty extra,
						// tells the host side through callRefuse, and stops.
						if (!BaseManager.getInstance().checkPluginInstalled()) {
							m_agoraAPI.channelInviteRefuse(channelID, account, 0, "");
							HostCommUtils.getInstance().callRefuse(account,object.optString("call_id"));
							return;
						}
						// Jumps to the one-to-one video screen only when the host's user model
						// exists and its id equals the logged-in user's id as a string. Otherwise
						// the plugin invite is dropped with no refusal sent. The last caller is
						// recorded and setDisable is called before the jump.
						if(HostCommUtils.getInstance().getmUserMode()!=null&&HostCommUtils.getInstance().getmUserMode().getId().equals(MyApplication.user.getUserId()+"")) {
							LogUtil.e("info", "收到来自主播端的邀请通话信令\ncome here to jump into Video");
							HostCommUtils.getInstance().setLastCallingUserId(account);
							HostCommUtils.getInstance().setDisable();
							BaseManager.getInstance().jump2OneToOneVideoActivity(SignalingService.this,channelID,object);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 远端已收到呼叫回调
		@Override
		public void onInviteReceivedByPeer(String channelID, String account, int uid) {
			super.onInviteReceivedByPeer(channelID, account, uid);
			LogUtil.e(TAG,"远端已收到呼叫回调 onInviteReceivedByPeer : channelID=" + channelID +
					",account=" + account);
			SignalEngineManager.getInstance().onInviteReceivedByPeer(channelID, account, uid);
			AgoraSignalManager.getInstance().onInviteReceivedByPeer(channelID, account, uid);
		}

		// 远端已接受呼叫
		@Override
		public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
			super.onInviteAcceptedByPeer(channelID, account, uid, extra);
			LogUtil.e(TAG,"远端已接受呼叫回调 onInviteAcceptedByPeer : channelID=" + channelID +
					",account=" + account + ",extra=" + extra);
			SignalEngineManager.getInstance().onInviteAcceptedByPeer(channelID, account, uid, extra);
			AgoraSignalManager.getInstance().onInviteAcceptedByPeer(channelID, account, uid, extra);
		}

		// 对方已拒绝呼叫
		@Override
		public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
			super.onInviteRefusedByPeer(channelID, account, uid, extra);
			LogUtil.e(TAG,"对方已拒绝呼叫回调 onInviteRefusedByPeer : channelID=" + channelID +
					",account=" + account + ",extra=" + extra);
			SignalEngineManager.getInstance().onInviteRefusedByPeer(channelID, account, uid, extra);
			AgoraSignalManager.getInstance().onInviteRefusedByPeer(channelID, account, uid, extra);
		}

		@Override
		public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
			super.onInviteFailed(channelID, account, uid, ecode, extra);
			LogUtil.e(TAG, "onInviteFailed : channelID=" + channelID +
					",account=" + account + ",extra=" + extra);
			SignalEngineManager.getInstance().onInviteFailed(channelID, account, uid, ecode, extra);
			AgoraSignalManager.getInstance().onInviteFailed(channelID, account, uid, ecode, extra);
		}

		@Override
		public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
			super.onInviteEndByPeer(channelID, account, uid, extra);
			LogUtil.e(TAG, "onInviteEndByPeer : channelID=" + channelID +
					",account=" + account + ",extra=" + extra);
			// The flag is set only while the host switch is enabled; the end event is forwarded to
			// both managers either way.
			if(HostCommUtils.getInstance().getEnable()){
				mIsCancel=true;
			}
			SignalEngineManager.getInstance().onInviteEndByPeer(channelID, account, uid, extra);
			AgoraSignalManager.getInstance().onInviteEndByPeer(channelID, account, uid, extra);
		}

		@Override
		public void onInviteEndByMyself(String channelID, String account, int uid) {
			super.onInviteEndByMyself(channelID, account, uid);
			LogUtil.e(TAG, "onInviteEndByMyself : channelID=" + channelID +
					",account=" + account);
			SignalEngineManager.getInstance().onInviteEndByMyself(channelID, account, uid);
			AgoraSignalManager.getInstance().onInviteEndByMyself(channelID, account, uid);
		}

		@Override
		public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgData, String extra) {
			super.onInviteMsg(channelID, account, uid, msgType, msgData, extra);
			LogUtil.e(TAG, "onInviteMsg : channelID=" + channelID +
					",account=" + account + ",extra=" + extra + ",msgData=" + msgData);
			SignalEngineManager.getInstance().onInviteMsg(channelID, account, uid, msgType, msgData, extra);
			AgoraSignalManager.getInstance().onInviteMsg(channelID, account, uid, msgType, msgData, extra);
		}

		@Override
		public void onMessageSendError(String messageID, int ecode) {
			super.onMessageSendError(messageID, ecode);
			LogUtil.e(TAG, "onMessageSendError : messageID=" + messageID);
			SignalEngineManager.getInstance().onMessageSendError(messageID, ecode);
			AgoraSignalManager.getInstance().onMessageSendError(messageID, ecode);
		}

		@Override
		public void onMessageSendSuccess(String messageID) {
			super.onMessageSendSuccess(messageID);
			LogUtil.e(TAG, "onMessageSendSuccess : messageID=" + messageID);
			SignalEngineManager.getInstance().onMessageSendSuccess(messageID);
			AgoraSignalManager.getInstance().onMessageSendSuccess(messageID);
		}

		//----------------------------------------------------------------消息接收回调-----------------------------------------------------------------
		@Override
		public void onMessageAppReceived(String msg) {
			super.onMessageAppReceived(msg);
			LogUtil.e(TAG, "onMessageAppReceived : msg=" + msg);
			SignalEngineManager.getInstance().onMessageAppReceived(msg);
			AgoraSignalManager.getInstance().onMessageAppReceived(msg);
		}


		@Override
		public void onMessageInstantReceive(String account, int uid, String msg) {
			super.onMessageInstantReceive(account, uid, msg);
			LogUtil.e(TAG, "onMessageInstantReceive : msg=" + msg + ",account=" + account);
			SignalEngineManager.getInstance().onMessageInstantReceive(account, uid, msg);
			AgoraSignalManager.getInstance().onMessageInstantReceive(account, uid, msg);
			// After the two managers have been notified, the same text is also parsed as JSON.
			// Text that is not JSON, or has no "type" key (getString throws), is logged and not
			// dispatched.
			try {
				JSONObject jsonSys = new JSONObject(msg);
				String type = jsonSys.getString("type");
				// The whole JSON text goes into the message extra, and its "type" becomes the
				// object name that the dispatcher receives, with the fixed value -110 as its
				// second argument.
				Message message = new Message();
				message.setObjectName(type);//数据传送的格式为json，需要setObjectName（type类型）
				message.setExtra(msg);
				MessageDispatcher.getInstance().dispatch(message, -110);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
			super.onMessageChannelReceive(channelID, account, uid, msg);
			LogUtil.e(TAG, "onMessageChannelReceive channelID=" + channelID +
					",account=" + account + ",msg=" + msg);
			SignalEngineManager.getInstance().onMessageChannelReceive(channelID, account, uid, msg);
			AgoraSignalManager.getInstance().onMessageChannelReceive(channelID, account, uid, msg);
		}
		//----------------------------------------------------------------连接状态回调-----------------------------------------------------------------
		// 开始重连
		@Override
		public void onReconnecting(int nretry) {
			// The retry count from the client is forwarded unchanged to both managers.
			super.onReconnecting(nretry);
			LogUtil.e(TAG, "onReconnecting nretry=" + nretry);
			SignalEngineManager.getInstance().onReconnecting(nretry);
			AgoraSignalManager.getInstance().onReconnecting(nretry);
		}
		//重连成功回调
		@Override
		public void onReconnected(int fd) {
			super.onReconnected(fd);
			LogUtil.e(TAG, "onReconnected  重连成功回调");
			SignalEngineManager.getInstance().onReconnected(fd);
			AgoraSignalManager.getInstance().onReconnected(fd);
		}
		@Override
		public void onLoginSuccess(int uid, int fd) {
			// Login success is only logged and forwarded; login state is not stored in this
			// service.
			super.onLoginSuccess(uid, fd);
			LogUtil.e(TAG, " 登录成功回调 onLoginSuccess uid=" + uid);
			SignalEngineManager.getInstance().onLoginSuccess(uid, fd);
			AgoraSignalManager.getInstance().onLoginSuccess(uid, fd);
		}

		@Override
		public void onLogout(int ecode) {
			super.onLogout(ecode);
			LogUtil.e(TAG, " 退出登录回调 onLogout ecode=" + ecode);
			SignalEngineManager.getInstance().onLogout(ecode);
			AgoraSignalManager.getInstance().onLogout(ecode);
		}

		@Override
		public void onLoginFailed(int ecode) {
			// A failed login is forwarded without a retry from this class. A new COMMAND_LOGIN or
			// COMMAND_INIT intent is needed to log in again.
			super.onLoginFailed(ecode);
			LogUtil.e(TAG, " 登录失败回调 onLoginFailed ecode=" + ecode);
			SignalEngineManager.getInstance().onLoginFailed(ecode);
			AgoraSignalManager.getInstance().onLoginFailed(ecode);
		}


		@Override
		public void onChannelJoined(String channelID) {
			super.onChannelJoined(channelID);
			LogUtil.e(TAG, " 加入频道回调 onChannelJoined channelID=" + channelID);
			SignalEngineManager.getInstance().onChannelJoined(channelID);
			AgoraSignalManager.getInstance().onChannelJoined(channelID);
		}
		@Override
		public void onChannelJoinFailed(String channelID, int ecode) {
			super.onChannelJoinFailed(channelID, ecode);
			LogUtil.e(TAG, " 加入频道失败回调 onChannelJoinFailed channelID=" + channelID);
			SignalEngineManager.getInstance().onChannelJoinFailed(channelID,ecode);
			AgoraSignalManager.getInstance().onChannelJoinFailed(channelID,ecode);
		}

		@Override
		public void onLog(String txt) {
			// Every client log line is appended to agoraLog.txt at the root of external storage.
			// super is not called and neither manager sees these lines.
			String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "agoraLog.txt";
			File file = new File(filePath);

			try {

				if(!file.exists()){
					file.createNewFile();
				}

				writeTxtToFile(txt, filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Appends one line ending in CRLF per call. "rwd" mode writes content synchronously to storage
	 * on each write, and seeking to the current length makes each write an append. The file is
	 * opened and closed on every call, and the text is encoded with the platform default charset.
	 */
	private void writeTxtToFile(String strcontent, String filePath) throws Exception {
		// 追加写入到文件末尾
		File file = new File(filePath);
		String strContent = strcontent + "\r\n";
		RandomAccessFile raf = new RandomAccessFile(file, "rwd");
		try {
			raf.seek(file.length());
			raf.write(strContent.getBytes());
		} finally {
			// Closing in finally releases the file handle even when the seek or write throws; the
			// exception still propagates to onLog.
			raf.close();
		}
	}

}
