/*
 * A process-wide singleton turns each signalling callback into one Message per registered Handler.
 * The what field is the matching EVENT_ code and the obj field is a fresh Object[] of the
 * callback's arguments, with ints boxed as Integer. Delivery runs on each handler's own Looper,
 * not on the thread that made the callback. Handlers can join or leave at any time through
 * addHandler and removeHandler.
 */
package com.cysaro.host.utils;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the Agora signalling events on to the live plug-in's handlers: each event is a Message
 * whose what is the EVENT_ constant and whose obj holds the callback's arguments in order.
 */
public class AgoraSignalManager {
	/**
	 * The EVENT_ codes run from 1 to 26 with no gaps, and receivers switch on msg.what, so
	 * renumbering one breaks every handler that matches on it.
	 */
	public static final int EVENT_CHANNEL_LEAVED = 1;
	public static final int EVENT_CHANNEL_USER_JOINED = 2;
	public static final int EVENT_CHANNEL_USER_LEAVED = 3;
	public static final int EVENT_CHANNEL_USER_LIST = 4;
	public static final int EVENT_CHANNEL_QUERY_USER_NUM_RESULT = 5;
	public static final int EVENT_QUERY_USER_STATUS_RESULT = 6;
	public static final int EVENT_CHANNEL_ATTR_UPDATED = 7;
	public static final int EVENT_INVITE_RECEIVED_BY_PEER = 8;
	public static final int EVENT_INVITE_ACCEPTED_BY_PEER = 9;
	public static final int EVENT_INVITE_REFUSED_BY_PEER = 10;
	public static final int EVENT_INVITE_FAILED = 11;
	public static final int EVENT_INVITE_END_BY_PEER = 12;
	public static final int EVENT_INVITE_END_BY_MYSELF = 13;
	public static final int EVENT_INVITE_MSG = 14;
	public static final int EVENT_MESSAGE_SEND_ERROR = 15;
	public static final int EVENT_MESSAGE_SEND_SUCCESS = 16;
	public static final int EVENT_MESSAGE_APP_RECEIVED = 17;
	public static final int EVENT_MESSAGE_INSTANT_RECEIVE = 18;
	public static final int EVENT_MESSAGE_CHANNEL_RECEIVE = 19;
	public static final int EVENT_RECONNECTING = 20;
	public static final int EVENT_RECONNECTED = 21;
	public static final int EVENT_LOGIN_SUCCESS = 22;
	public static final int EVENT_LOGOUT = 23;
	public static final int EVENT_LOGIN_FAILED = 24;
	public static final int EVENT_CHANNEL_JOINED = 25;
	public static final int EVENT_CHANNEL_JOIN_FAILED = 26;

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static final AgoraSignalManager instance = new AgoraSignalManager();
	/**
	 * Copy-on-write: post iterates over a snapshot, so adding or removing a handler during a post,
	 * from any thread, cannot throw ConcurrentModificationException and does not change who gets
	 * the event being sent.
	 */
	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	public static AgoraSignalManager getInstance() {
		return instance;
	}

	/**
	 * Null is ignored, and so is a handler already in the list (Handler equality is identity). A
	 * handler registered twice therefore still gets each event once.
	 */
	public void addHandler(Handler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	/**
	 * Removing a handler that was never added, or null, changes nothing. Messages already queued
	 * for the handler are still delivered.
	 */
	public void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	/**
	 * Message.obtain binds a pooled Message to h, and sendToTarget queues it on h's Looper. Every
	 * handler receives the same args array, so a receiver that writes into it changes what the
	 * other receivers see. With no handlers registered, the event is dropped.
	 */
	private void post(int event, Object[] args) {
		for (Handler h : handlers) {
			Message.obtain(h, event, args).sendToTarget();
		}
	}

	/**
	 * A receiver reads this as Object[] a = (Object[]) msg.obj, then (String) a[0] and (Integer)
	 * a[1].
	 */
	public void onChannelLeaved(String channelID, int ecode) {
		post(EVENT_CHANNEL_LEAVED, new Object[] { channelID, ecode });
	}

	public void onChannelUserJoined(String account, int uid) {
		post(EVENT_CHANNEL_USER_JOINED, new Object[] { account, uid });
	}

	public void onChannelUserLeaved(String account, int uid) {
		post(EVENT_CHANNEL_USER_LEAVED, new Object[] { account, uid });
	}

	/**
	 * The two arrays are passed by reference, not copied, and are expected to line up index by
	 * index (accounts[i] with uids[i]).
	 */
	public void onChannelUserList(String[] accounts, int[] uids) {
		post(EVENT_CHANNEL_USER_LIST, new Object[] { accounts, uids });
	}

	/**
	 * Example: onChannelQueryUserNumResult("room1", 0, 5) queues what = 5 with obj = {"room1", 0,
	 * 5}.
	 */
	public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {
		post(EVENT_CHANNEL_QUERY_USER_NUM_RESULT, new Object[] { channelID, ecode, num });
	}

	public void onQueryUserStatusResult(String name, String status) {
		post(EVENT_QUERY_USER_STATUS_RESULT, new Object[] { name, status });
	}

	public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
		post(EVENT_CHANNEL_ATTR_UPDATED, new Object[] { channelID, name, value, type });
	}

	public void onInviteReceivedByPeer(String channelID, String account, int uid) {
		post(EVENT_INVITE_RECEIVED_BY_PEER, new Object[] { channelID, account, uid });
	}

	public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
		post(EVENT_INVITE_ACCEPTED_BY_PEER, new Object[] { channelID, account, uid, extra });
	}

	public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
		post(EVENT_INVITE_REFUSED_BY_PEER, new Object[] { channelID, account, uid, extra });
	}

	public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
		post(EVENT_INVITE_FAILED, new Object[] { channelID, account, uid, ecode, extra });
	}

	public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
		post(EVENT_INVITE_END_BY_PEER, new Object[] { channelID, account, uid, extra });
	}

	public void onInviteEndByMyself(String channelID, String account, int uid) {
		post(EVENT_INVITE_END_BY_MYSELF, new Object[] { channelID, account, uid });
	}

	/**
	 * Six entries in this order: a[3] is msgType, a[4] is msgData and a[5] is extra.
	 */
	public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgData, String extra) {
		post(EVENT_INVITE_MSG, new Object[] { channelID, account, uid, msgType, msgData, extra });
	}

	public void onMessageSendError(String messageID, int ecode) {
		post(EVENT_MESSAGE_SEND_ERROR, new Object[] { messageID, ecode });
	}

	public void onMessageSendSuccess(String messageID) {
		post(EVENT_MESSAGE_SEND_SUCCESS, new Object[] { messageID });
	}

	public void onMessageAppReceived(String msg) {
		post(EVENT_MESSAGE_APP_RECEIVED, new Object[] { msg });
	}

	public void onMessageInstantReceive(String account, int uid, String msg) {
		post(EVENT_MESSAGE_INSTANT_RECEIVE, new Object[] { account, uid, msg });
	}

	public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
		post(EVENT_MESSAGE_CHANNEL_RECEIVE, new Object[] { channelID, account, uid, msg });
	}

	public void onReconnecting(int nretry) {
		post(EVENT_RECONNECTING, new Object[] { nretry });
	}

	public void onReconnected(int fd) {
		post(EVENT_RECONNECTED, new Object[] { fd });
	}

	public void onLoginSuccess(int uid, int fd) {
		post(EVENT_LOGIN_SUCCESS, new Object[] { uid, fd });
	}

	public void onLogout(int ecode) {
		post(EVENT_LOGOUT, new Object[] { ecode });
	}

	public void onLoginFailed(int ecode) {
		post(EVENT_LOGIN_FAILED, new Object[] { ecode });
	}

	public void onChannelJoined(String channelID) {
		post(EVENT_CHANNEL_JOINED, new Object[] { channelID });
	}

	public void onChannelJoinFailed(String channelID, int ecode) {
		post(EVENT_CHANNEL_JOIN_FAILED, new Object[] { channelID, ecode });
	}
}
