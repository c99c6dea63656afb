/*
 * track turns an event name and any values into an ordered parameter map and hands it to send,
 * which Analytics also calls for its user reports. send checks
 * BuriedPointConfig.instance.enabled() on every call: when it is false the map is only logged,
 * otherwise a post is queued on the sender thread and the caller returns at once. The URL is read
 * from BuriedPointConfig.instance when the event is tracked, not when it is posted, so replacing
 * that instance affects only later events. The public event methods forward their varargs
 * unchanged to track.
 */
package frame.analytics;

import android.os.Build;

import frame.analytics.config.BuriedPointConfig;
import frame.cache.Logger;
import frame.net.ApiRequest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's analytics events. Each event is posted, in call order on one background thread, to the
 * event URL of BuriedPointConfig with its name, its values joined by commas, and the time; each
 * named method sends an event of its own name.
 */
public class AnalyticsTracker {
	/**
	 * One worker thread, not shut down anywhere in this class, so queued posts run one at a time
	 * in submission order and a slow post delays those behind it.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	public static void track(String event, Object... values) {
		// Values are joined through StringBuilder.append, which uses String.valueOf: track("e", 3,
		// "a", null) gives "3,a,null", and no values give an empty string. A null array passed as
		// (Object[]) null throws in the loop.
		StringBuilder v = new StringBuilder();
		for (Object o : values) {
			v.append(v.length() > 0 ? "," : "").append(o);
		}
		// LinkedHashMap keeps put order, so the posted or logged form lists event, value, time and
		// model in that order.
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("event", event);
		p.put("value", v.toString());
		// Wall-clock millis taken when the event is tracked; the post itself may happen later if
		// the sender thread is busy.
		p.put("time", String.valueOf(System.currentTimeMillis()));
		// String.valueOf turns a null model into the text "null" rather than putting a null value
		// in the map.
		p.put("model", String.valueOf(Build.MODEL));
		send(BuriedPointConfig.instance.eventUrl, p);
	}

	/** Posts the parameters to the url of the current config, or only logs them while analytics has no server. */
	static void send(final String url, final Map<String, String> params) {
		// Checked on every call, so events tracked while no server is set are only logged and are
		// not kept for later.
		if (!BuriedPointConfig.instance.enabled()) {
			Logger.info("AnalyticsTracker", params.toString());
			return;
		}
		// Both callers build a fresh map for each event and do not touch it afterwards, so once
		// queued the worker thread is its only user.
		sender.execute(new Runnable() {
			@Override
			public void run() {
				// The post's result is discarded, so a failed post is neither retried nor reported
				// here.
				new ApiRequest().post(url, params);
			}
		});
	}

	/**
	 * Each forwarding method passes its values array as is to track. The event name is a separate
	 * string literal, so renaming a method does not change the event the server receives.
	 */
	public static void onAdClick(Object... values) {
		track("onAdClick", values);
	}

	/**
	 * Differs from trackApkDownload: the two send different event names and are counted apart.
	 */
	public static void onApkDownload(Object... values) {
		track("onApkDownload", values);
	}

	/**
	 * Separate event name from onVoiceCallLowBalance and trackCallCoinShortage; the server sees
	 * each name on its own.
	 */
	public static void onAudioCallBalanceShort(Object... values) {
		track("onAudioCallBalanceShort", values);
	}

	public static void onCallCoinInsufficient(Object... values) {
		track("onCallCoinInsufficient", values);
	}

	public static void onCallTalkAccepted(Object... values) {
		track("onCallTalkAccepted", values);
	}

	public static void onCallTalkConnect(Object... values) {
		track("onCallTalkConnect", values);
	}

	/**
	 * Same wording as onVoiceCallFcoinShort apart from the prefix, yet a distinct event name.
	 */
	public static void onCallTalkFcoinShort(Object... values) {
		track("onCallTalkFcoinShort", values);
	}

	public static void onCallTalkRefused(Object... values) {
		track("onCallTalkRefused", values);
	}

	public static void onChatOpened(Object... values) {
		track("onChatOpened", values);
	}

	public static void onDatePublished(Object... values) {
		track("onDatePublished", values);
	}

	public static void onDateReplied(Object... values) {
		track("onDateReplied", values);
	}

	/**
	 * onDateReply and onDateReplied are two events; the posted event field differs only in that
	 * suffix.
	 */
	public static void onDateReply(Object... values) {
		track("onDateReply", values);
	}

	public static void onDelayedCallAnswered(Object... values) {
		track("onDelayedCallAnswered", values);
	}

	public static void onDelayedCallConnected(Object... values) {
		track("onDelayedCallConnected", values);
	}

	public static void onDelayedCallDialing(Object... values) {
		track("onDelayedCallDialing", values);
	}

	/**
	 * Called with no values, the event is still sent, with an empty value field.
	 */
	public static void onDelayedCallNotStarted(Object... values) {
		track("onDelayedCallNotStarted", values);
	}

	public static void onDelayedCallRefused(Object... values) {
		track("onDelayedCallRefused", values);
	}

	public static void onDelayedCallShown(Object... values) {
		track("onDelayedCallShown", values);
	}

	public static void onIncomingCallConnected(Object... values) {
		track("onIncomingCallConnected", values);
	}

	public static void onIncomingCallShown(Object... values) {
		track("onIncomingCallShown", values);
	}

	public static void onNearbyPageCreate(Object... values) {
		track("onNearbyPageCreate", values);
	}

	public static void onOthersHomeViewed(Object... values) {
		track("onOthersHomeViewed", values);
	}

	public static void onOutgoingCallConnected(Object... values) {
		track("onOutgoingCallConnected", values);
	}

	public static void onOutgoingCallWaiting(Object... values) {
		track("onOutgoingCallWaiting", values);
	}

	/**
	 * The plug-in events below are posted in the order they are called, because one thread sends
	 * them all.
	 */
	public static void onPluginDownloadStart(Object... values) {
		track("onPluginDownloadStart", values);
	}

	public static void onPluginDownloaded(Object... values) {
		track("onPluginDownloaded", values);
	}

	public static void onPluginInstallStart(Object... values) {
		track("onPluginInstallStart", values);
	}

	public static void onPluginInstalled(Object... values) {
		track("onPluginInstalled", values);
	}

	public static void onPluginPreloaded(Object... values) {
		track("onPluginPreloaded", values);
	}

	/**
	 * Distinct from onDatePublished, so an event sent through one method is not counted under the
	 * other's name.
	 */
	public static void onPublishDateSuccess(Object... values) {
		track("onPublishDateSuccess", values);
	}

	public static void onRealUserMailSeen(Object... values) {
		track("onRealUserMailSeen", values);
	}

	public static void onRealUserVipClick(Object... values) {
		track("onRealUserVipClick", values);
	}

	public static void onReplyDateSuccess(Object... values) {
		track("onReplyDateSuccess", values);
	}

	public static void onRobotDateMailSeen(Object... values) {
		track("onRobotDateMailSeen", values);
	}

	public static void onRobotDateReplied(Object... values) {
		track("onRobotDateReplied", values);
	}

	public static void onRobotDateVipClick(Object... values) {
		track("onRobotDateVipClick", values);
	}

	public static void onRobotHelloAnswered(Object... values) {
		track("onRobotHelloAnswered", values);
	}

	public static void onRobotHelloMailSeen(Object... values) {
		track("onRobotHelloMailSeen", values);
	}

	public static void onRobotHelloVipClick(Object... values) {
		track("onRobotHelloVipClick", values);
	}

	public static void onSayHelloSent(Object... values) {
		track("onSayHelloSent", values);
	}

	public static void onSayHelloSuccess(Object... values) {
		track("onSayHelloSuccess", values);
	}

	public static void onVipPageShown(Object... values) {
		track("onVipPageShown", values);
	}

	public static void onVipPromptClick(Object... values) {
		track("onVipPromptClick", values);
	}

	public static void onVoiceCallBusy(Object... values) {
		track("onVoiceCallBusy", values);
	}

	public static void onVoiceCallConnected(Object... values) {
		track("onVoiceCallConnected", values);
	}

	public static void onVoiceCallFcoinShort(Object... values) {
		track("onVoiceCallFcoinShort", values);
	}

	public static void onVoiceCallLowBalance(Object... values) {
		track("onVoiceCallLowBalance", values);
	}

	public static void onVoiceCallStarted(Object... values) {
		track("onVoiceCallStarted", values);
	}

	/**
	 * First of the track-prefixed events; they use the same track call and endpoint as the
	 * on-prefixed ones.
	 */
	public static void trackApkDownload(Object... values) {
		track("trackApkDownload", values);
	}

	public static void trackApkInstall(Object... values) {
		track("trackApkInstall", values);
	}

	public static void trackAppAdClick(Object... values) {
		track("trackAppAdClick", values);
	}

	/**
	 * An amount passed here is sent as its toString inside the comma-joined value field, so 9.9f
	 * is posted as "9.9".
	 */
	public static void trackBuyCoinAmount(Object... values) {
		track("trackBuyCoinAmount", values);
	}

	public static void trackBuyCoinSuccess(Object... values) {
		track("trackBuyCoinSuccess", values);
	}

	public static void trackBuyStampSuccess(Object... values) {
		track("trackBuyStampSuccess", values);
	}

	public static void trackBuyStampSuccessAmount(Object... values) {
		track("trackBuyStampSuccessAmount", values);
	}

	public static void trackCallCoinShortage(Object... values) {
		track("trackCallCoinShortage", values);
	}

	public static void trackCallReceiveNonVip(Object... values) {
		track("trackCallReceiveNonVip", values);
	}

	public static void trackCallRefused(Object... values) {
		track("trackCallRefused", values);
	}

	public static void trackCallRequestAccepted(Object... values) {
		track("trackCallRequestAccepted", values);
	}

	public static void trackCallRequestRefused(Object... values) {
		track("trackCallRequestRefused", values);
	}

	public static void trackCallShown(Object... values) {
		track("trackCallShown", values);
	}

	public static void trackClick(Object... values) {
		track("trackClick", values);
	}

	public static void trackDateClick(Object... values) {
		track("trackDateClick", values);
	}

	public static void trackDateDetail(Object... values) {
		track("trackDateDetail", values);
	}

	public static void trackLaunch(Object... values) {
		track("trackLaunch", values);
	}

	public static void trackMessageClick(Object... values) {
		track("trackMessageClick", values);
	}

	/**
	 * The Mine, Talk and plain BuyCoin success events are separate names, one per method.
	 */
	public static void trackMineBuyCoinSuccess(Object... values) {
		track("trackMineBuyCoinSuccess", values);
	}

	public static void trackMineBuyCoinSuccessAmount(Object... values) {
		track("trackMineBuyCoinSuccessAmount", values);
	}

	public static void trackMineRechargeChoice(Object... values) {
		track("trackMineRechargeChoice", values);
	}

	public static void trackNearbyClick(Object... values) {
		track("trackNearbyClick", values);
	}

	public static void trackNonAdminMailRead(Object... values) {
		track("trackNonAdminMailRead", values);
	}

	public static void trackOrderCreated(Object... values) {
		track("trackOrderCreated", values);
	}

	/**
	 * A value of 12.5 is posted as "12.5". Values should hold no commas of their own, since the
	 * joined field gives no way to split them back.
	 */
	public static void trackPayAmount(Object... values) {
		track("trackPayAmount", values);
	}

	public static void trackPayPage(Object... values) {
		track("trackPayPage", values);
	}

	public static void trackPayPageShown(Object... values) {
		track("trackPayPageShown", values);
	}

	public static void trackPaySuccess(Object... values) {
		track("trackPaySuccess", values);
	}

	public static void trackQaVideoCommand(Object... values) {
		track("trackQaVideoCommand", values);
	}

	public static void trackQuickPayPageOpen(Object... values) {
		track("trackQuickPayPageOpen", values);
	}

	public static void trackRechargeStamp(Object... values) {
		track("trackRechargeStamp", values);
	}

	public static void trackRechargeStart(Object... values) {
		track("trackRechargeStart", values);
	}

	/**
	 * AsReceiver and AsSender are two event names; the method chosen decides which one is posted.
	 */
	public static void trackRelationEstablishedAsReceiver(Object... values) {
		track("trackRelationEstablishedAsReceiver", values);
	}

	public static void trackRelationEstablishedAsSender(Object... values) {
		track("trackRelationEstablishedAsSender", values);
	}

	public static void trackReplyDate(Object... values) {
		track("trackReplyDate", values);
	}

	public static void trackRobotContact(Object... values) {
		track("trackRobotContact", values);
	}

	public static void trackSayHello(Object... values) {
		track("trackSayHello", values);
	}

	public static void trackSayHelloSuccess(Object... values) {
		track("trackSayHelloSuccess", values);
	}

	public static void trackShow(Object... values) {
		track("trackShow", values);
	}

	public static void trackTalkBuyCoinEvent(Object... values) {
		track("trackTalkBuyCoinEvent", values);
	}

	public static void trackTalkBuyCoinSuccess(Object... values) {
		track("trackTalkBuyCoinSuccess", values);
	}

	public static void trackTalkBuyCoinSuccessAmount(Object... values) {
		track("trackTalkBuyCoinSuccessAmount", values);
	}

	public static void trackTalkRechargeChoice(Object... values) {
		track("trackTalkRechargeChoice", values);
	}

	/**
	 * trackVideoCall and trackVideoStart are separate names, as are the video Shown, Refused and
	 * ReceiveNonVip events and their non-video counterparts.
	 */
	public static void trackVideoCall(Object... values) {
		track("trackVideoCall", values);
	}

	public static void trackVideoCallReceiveNonVip(Object... values) {
		track("trackVideoCallReceiveNonVip", values);
	}

	public static void trackVideoCallRefused(Object... values) {
		track("trackVideoCallRefused", values);
	}

	public static void trackVideoCallShown(Object... values) {
		track("trackVideoCallShown", values);
	}

	public static void trackVideoClick(Object... values) {
		track("trackVideoClick", values);
	}

	/**
	 * Last event method; a new event needs only another method that calls track with its name.
	 */
	public static void trackVideoStart(Object... values) {
		track("trackVideoStart", values);
	}
}
