/*
 * Routes each plug-in request to this app: screens start from the current activity when there is
 * one, chat-room calls go through RongIMClient with the joined room remembered in chatRoomId, and
 * balance, VIP and login state come from MyApplication. Signalling methods have empty bodies, and
 * isRechargeSuccess always returns false. sendMessage only sends between joinChatRoom and
 * quitChatRoom.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.calling.ui.GiftActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SearchActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;

import com.cysaro.host.utils.HostCallback;
import com.cysaro.host.utils.HostCommUtils;
import cn.pelderix.meetoftuhao.module.calling.data.HotBean;
import com.cysaro.host.utils.UserMode;
import com.cysaro.host.utils.common.ILiveCloseListener;
import com.umeng.analytics.MobclickAgent;

import frame.cache.SpHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What this app does for the live plug-in (set on HostCommUtils by BaseManager.init): its screens,
 * its IM connection and chat room, the user's balance and VIP state. Pay requests are answered
 * "not paid"; signalling has no peer here.
 */
class AppHostCallback implements HostCallback {
	/** Sent to the pay handler (obj) when a plug-in payment was not made. */
	static final String PAY_NOT_PAID = "not_paid";

	/**
	 * The application context given by BaseManager.init; it serves resources, the package name and
	 * analytics, and is the fallback for starting screens.
	 */
	private final Context context;
	/**
	 * Plug-in handlers, each kept at most once.
	 */
	private final List<Handler> eventHandlers = new ArrayList<Handler>();
	/**
	 * Id of the joined chat room, set by joinChatRoom and cleared by quitChatRoom; sendMessage
	 * does nothing while it is null.
	 */
	private String chatRoomId;

	AppHostCallback(Context context) {
		this.context = context;
	}

	/**
	 * Prefers the activity BaseActivity tracks as current, so new screens stack on it, and falls
	 * back to the application context.
	 */
	private Context top() {
		return BaseActivity.curContext != null ? BaseActivity.curContext : context;
	}

	private void start(Intent intent) {
		Context c = top();
		// A non-activity context has no task of its own, so Android requires
		// FLAG_ACTIVITY_NEW_TASK to start a screen from it.
		if (!(c instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		c.startActivity(intent);
	}

	@Override
	public void startSearchActivity() {
		start(new Intent(top(), SearchActivity.class));
	}

	@Override
	public void startLiveActivity(HotBean bean) {
		// Any live request opens the plug-in welcome screen with autoLogin and show both true.
		BaseManager.getInstance().openCysaroWelcome(top(), true, true);
	}

	/** Opens the private chat with bundle's "targetId" (title "title"). */
	@Override
	public void openConversationWindow(Bundle bundle) {
		// Builds a rong-scheme URI with the package name as host, the path conversation/private,
		// and targetId and title as query parameters; setPackage keeps the view intent inside this
		// app.
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
				.appendPath("private").appendQueryParameter("targetId", bundle.getString("targetId"))
				.appendQueryParameter("title", bundle.getString("title")).build();
		start(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
	}

	@Override
	public void openUserInfoActivity(Bundle bundle) {
		// Does nothing when no activity is current, because openUserInfoActivityEx needs an
		// Activity.
		if (BaseActivity.curContext != null) {
			BaseManager.getInstance().openUserInfoActivityEx(BaseActivity.curContext, bundle);
		}
	}

	@Override
	public String getString(int resId) {
		return context.getString(resId);
	}

	/** The plug-in session expired: it logs in again the next time the home screen asks. */
	@Override
	public void sendErrorMsg() {
		HostCommUtils.getInstance().setmUserMode(null);
	}

	@Override
	public int getUnreadMsgCount() {
		// Reads the count stored under unreadCount in SpHelper, or 0 when none was stored.
		return SpHelper.getInt("unreadCount", 0);
	}

	@Override
	public void connectRongIM(Context ctx) {
		// Connects through the application-wide MyApplication.concet.
		MyApplication.concet();
	}

	@Override
	public void registerMessageType(Class<? extends MessageContent> msgType) {
		RongIM.registerMessageType(msgType);
	}

	@Override
	public void joinChatRoom(String roomId, int defMessageCount, RongIMClient.OperationCallback callback) {
		// The id is remembered before joining, so later sends and the quit use this room.
		chatRoomId = roomId;
		RongIMClient.getInstance().joinChatRoom(roomId, defMessageCount, callback);
	}

	@Override
	public void quitChatRoom(RongIMClient.OperationCallback callback) {
		// The id is read before it is cleared, so the quit targets the room that was joined.
		RongIMClient.getInstance().quitChatRoom(chatRoomId, callback);
		chatRoomId = null;
	}

	@Override
	public void sendMessage(MessageContent msg) {
		// Without a joined room the message is dropped.
		if (chatRoomId != null) {
			RongIM.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, chatRoomId, msg, null, null,
					null, null);
		}
	}

	@Override
	public void insertRongMessage(String targetId, TextMessage textMessage, String userId, String name) {
		// Inserts the text into the local private conversation with targetId, as sent by userId.
		RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, userId, textMessage);
	}

	/** The plug-in logged in: remember for which host user. */
	@Override
	public void sendUserModel(UserMode userMode) {
		// Stores the host's current token under host_token, or an empty string when userMode is
		// null.
		BaseManager.getInstance().getSpConfig().put("host_token", userMode == null ? "" : MyApplication.getToken());
	}

	@Override
	public ILiveCloseListener getLiveCloseListener() {
		return null;
	}

	@Override
	public void addEventHandler(Handler handler) {
		// contains compares with equals, so registering the same handler twice keeps one entry.
		if (!eventHandlers.contains(handler)) {
			eventHandlers.add(handler);
		}
	}

	@Override
	public void removeEventHandler(Handler handler) {
		eventHandlers.remove(handler);
	}

	@Override
	public void sendSignature(int type, Map<String, Object> params) {
	}

	@Override
	public void checkSignalingAlive(int state) {
	}

	@Override
	public String getAPKChannel() {
		return MyApplication.getUMENG_CHANNEL();
	}

	@Override
	public void doPay(String info, int payCode, Handler payHandler, Activity activity) {
		if (payHandler != null) {
			// The reply's what is payCode and its obj is PAY_NOT_PAID; a null handler gets no
			// reply.
			payHandler.obtainMessage(payCode, PAY_NOT_PAID).sendToTarget();
		}
	}

	@Override
	public int getPayCode(int payCode) {
		// Codes pass through unchanged.
		return payCode;
	}

	@Override
	public void sendPluginLoginResult(int status, long hostUserId) {
		// Only the status is stored, under plugin_login_status in the plug-in's shared config.
		BaseManager.getInstance().getSpConfig().put("plugin_login_status", status);
	}

	@Override
	public void openRechargeActivity(Activity activity, int position) {
		activity.startActivity(new Intent(activity, PrepaidActivity.class).putExtra("position", position));
	}

	@Override
	public void openVideoPayActivity(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, PrepaidActivity.class);
		// A null bundle opens the same recharge screen with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	@Override
	public boolean isRechargeSuccess() {
		return false;
	}

	@Override
	public void openPresentDialog(Activity activity, Bundle args) {
		// Reads the rcId, thumb, nickname and callId strings from args; a missing key passes null
		// on to GiftActivity.
		GiftActivity.JumpToMe(activity, args.getString("rcId"), args.getString("thumb"), args.getString("nickname"),
				args.getString("callId"));
	}

	@Override
	public double getUserCoins() {
		// Returns 0 when no user is logged in or the coin value is null, so unboxing never meets
		// null.
		return MyApplication.user == null || MyApplication.user.getCoin() == null ? 0 : MyApplication.user.getCoin();
	}

	@Override
	public void setUserCoins(double coins) {
		// Without a logged-in user the new balance is discarded.
		if (MyApplication.user != null) {
			MyApplication.user.setCoin(coins);
			MyApplication.save();
		}
	}

	@Override
	public void onEvent(int eventType, String... eventId) {
		// Only eventId[0] is reported to MobclickAgent; a null or empty array reports nothing.
		if (eventId != null && eventId.length > 0) {
			MobclickAgent.onEvent(context, eventId[0]);
		}
	}

	@Override
	public void LogOut() {
		MyApplication.loginOut();
	}

	@Override
	public boolean isVip() {
		return MyApplication.isActualVip();
	}

	@Override
	public String getProductId() {
		return BaseManager.getInstance().getProductId();
	}
}
