/*
 * This interface has no state of its own. The live plug-in's side calls through the host's
 * implementation for screens (search, live room, conversation, user info, recharge, video pay,
 * gifts), Rong IM chat and chat rooms, event handlers, signatures, payment, coin balance, VIP
 * state, analytics events and logout.
 */
package com.cysaro.host.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.pelderix.meetoftuhao.module.calling.data.HotBean;

import com.cysaro.host.utils.common.ILiveCloseListener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.Map;

/** What the host app does for the live plug-in; HostCommUtils forwards to it. */
public interface HostCallback {
	void startSearchActivity();

	void startLiveActivity(HotBean bean);

	void openConversationWindow(Bundle bundle);

	void openUserInfoActivity(Bundle bundle);

	String getString(int resId);

	/** The plug-in session expired (errcode 6003). */
	void sendErrorMsg();

	int getUnreadMsgCount();

	void connectRongIM(Context context);

	void registerMessageType(Class<? extends MessageContent> msgType);

	/**
	 * The callback receives the outcome of the join. defMessageCount is passed through as the
	 * number of earlier chat-room messages to fetch on joining.
	 */
	void joinChatRoom(String roomId, int defMessageCount, RongIMClient.OperationCallback callback);

	void quitChatRoom(RongIMClient.OperationCallback callback);

	void sendMessage(MessageContent msg);

	void insertRongMessage(String targetId, TextMessage textMessage, String userId, String name);

	void sendUserModel(UserMode userMode);

	ILiveCloseListener getLiveCloseListener();

	void addEventHandler(Handler handler);

	void removeEventHandler(Handler handler);

	void sendSignature(int type, Map<String, Object> params);

	void checkSignalingAlive(int state);

	String getAPKChannel();

	/**
	 * The caller supplies the Handler and the Activity the payment result is reported to. payCode
	 * selects the pay route.
	 */
	void doPay(String info, int payCode, Handler payHandler, Activity activity);

	int getPayCode(int payCode);

	void sendPluginLoginResult(int status, long hostUserId);

	void openRechargeActivity(Activity activity, int position);

	void openVideoPayActivity(Activity activity, Bundle bundle);

	boolean isRechargeSuccess();

	void openPresentDialog(Activity activity, Bundle args);

	double getUserCoins();

	void setUserCoins(double coins);

	/**
	 * Varargs: eventId may be empty, so implementations must not assume eventId[0] exists.
	 */
	void onEvent(int eventType, String... eventId);

	void LogOut();

	boolean isVip();

	String getProductId();
}
