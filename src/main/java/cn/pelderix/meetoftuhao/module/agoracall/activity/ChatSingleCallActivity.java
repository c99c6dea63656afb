/*
 * Runs the one-to-one voice call screen for both an incoming invite and an outgoing call, using
 * Agora signaling for the invite and the Agora RTC engine for audio. onCreate starts a looping
 * ringtone and a one-second timer, then function() reads KEY_SIGNALING from the intent and sets up
 * either the incoming UI or the waiting UI. Signaling callbacks from SignalEngineManager and RTC
 * callbacks from mRtcEventHandler both move onto the UI thread and share the flags isJoinChannel,
 * isEndCall, mAudioHangUpFlag, isLeaveChannel and isInsertMessage. Clicks and timer ticks all
 * become messages to one Handler. Call state is reported to the server through requestAgoraState,
 * and the replies in successHC can end the call, refresh the coin balance or drive the gift popup.
 */
package cn.pelderix.meetoftuhao.module.agoracall.activity;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.SignalEngineManager;
import cn.pelderix.meetoftuhao.module.agoracall.dynamickeyutil.DynamicKey4;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.message.adapter.PresentAdapter;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.ImageUtils;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.NotificationUtil;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.cysaro.host.utils.HostCommUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.AnalyticsTracker;
import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;
import frame.cache.Logger;
import frame.listener.ClickThrottleListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 语音通话发起与接受页面
 */
public class ChatSingleCallActivity extends BaseActivity implements View.OnClickListener, SignalEngineManager.OnSignalListener, AdapterView.OnItemClickListener {

	/**
	 * Intent extra whose int value selects the setup branch in function(): ON_INVITE_RECEIVED or
	 * ON_ACTIVE_CALL. Any other value matches neither case there.
	 */
	public static final String KEY_SIGNALING = "key_signaling";

	/**
	 * Asset file name opened by startMediaPlayer through getAssets().openFd; onCreate plays it in
	 * a loop until stopMediaRing runs.
	 */
	private static final String VIDEO_CALL_MP3 = "video_call.mp3";

	private static final String VIDEO_CALL_REFUSE_MP3 = "video_call_refuse.mp3";

	private static final String TAG = ChatSingleCallActivity.class.getSimpleName();

	/**
	 * Values of functionType. They decide which signaling call endCall, the timeout tick and the
	 * permission result use.
	 */
	public static final int ON_INVITE_RECEIVED = 1001;
	public static final int ON_ACTIVE_CALL = 1002;
	/**
	 * Compared with User.getVip_call_type(). Only ON_CALL_TYPE_VOICE sets up views in function();
	 * ON_CALL_TYPE_FULL breaks out without doing anything.
	 */
	public static final int ON_CALL_TYPE_VOICE = 1;
	public static final int ON_CALL_TYPE_FULL = 2;

	private TextView mCallHeaderNickName;
	private TextView mCallRemindInfo;
	private TextView mCallTimeTv;

	private TextView mBottomCallIncomingTips;
	private TextView mBottomRechargeTx;

	private ImageView mCallMuteIv;
	private RelativeLayout mCallMute;

	private TextView mCallHangUp;

	private ImageView mCallHandFreeIv;
	private RelativeLayout mCallHandFree;

	private RelativeLayout mBottomCallIncoming;

	private TextView mBottomCallConnectedTips;

	private TextView mCallAnswer;
	private TextView mCallRefuse;

	private RelativeLayout mBottomCallConnected;

	private SimpleDraweeView mCallHeaderImg;

	private Drawable mCallHangUpDrawableTop;

	private Drawable mCallHangUpDrawableTopNormal;

	/**
	 * Seconds of talk the balance pays for, computed as (int)(fcoin / fee per unit) * 60. For
	 * example, fcoin 25 with a fee of 10 gives 2 * 60 = 120. Tick 555 compares it with
	 * callBeginTime.
	 */
	private int durationTalk;

	/**
	 * Channel and peer account of an outgoing call. Set from the intent, then replaced by the
	 * server replies for codes 331 and 110. endCall and hang-up use it to end the invite.
	 */
	private Agora callAgoraInfo;

	private User callUserInfo;

	private MediaPlayer mMediaPlayer;

	private Vibrator vibrator;

	private Timer timer;

	private TimerTask timerTask;

	/**
	 * Signaling channel of this call. It comes from the intent for an incoming call and from
	 * callAgoraInfo for an outgoing one. Every invite callback compares its channel with this
	 * value and ignores other channels.
	 */
	private String channelID;

	private String accountFrom;

	/**
	 * Local mute choice. It can be toggled before the RTC engine exists and is applied in
	 * onJoinChannelSuccess.
	 */
	private boolean mAudioMutedFlag = false;

	private boolean mAudioHandFreeFlag = false;

	/**
	 * Becomes true once the RTC channel is joined. Before that, hang-up cancels the invite; after
	 * it, hang-up goes through endCall and inviteEndCall leaves the RTC channel.
	 */
	private boolean mAudioHangUpFlag = false;

	/**
	 * Latched by isEndCall() so that closing toasts and end reports happen at most once.
	 */
	private boolean isEndCall = false;

	/**
	 * Set by inviteEndCall when the invite is over. An RTC join that finishes afterwards ends at
	 * once, and a later tap on answer refuses instead of joining.
	 */
	private boolean isJoinChannel = false;

	/**
	 * When true, onLeaveChannel skips the duration message and reports 0 seconds, and onError also
	 * reports 0.
	 */
	private boolean isInsertMessage = false;

	/**
	 * Set in onLeaveChannel. It stops onError from reporting again, and it makes inviteEndCall
	 * close the screen instead of leaving the channel a second time.
	 */
	private boolean isLeaveChannel = false;

	private boolean isQueryUserNum = false;

	/**
	 * Set when the peer accepts an outgoing invite. onRequestPermissionsResult uses it to choose
	 * between joining the channel and sending the invite.
	 */
	private boolean isOtherAcceptCall = false;

	private int functionType;

	/**
	 * beginTime is reset by startTimer. Tick 444 ends the invite once (endTime - beginTime) / 1000
	 * reaches duration.
	 */
	private long beginTime;

	private long endTime;

	/**
	 * Seconds of ringing allowed before tick 444 ends or refuses the invite.
	 */
	private int duration = 30;

	/**
	 * Outgoing call that opens with the incoming-style UI. Answering then asks the server through
	 * requestCallTalk (code 331) instead of joining directly, and isAuto becomes 1.
	 */
	private boolean isTalkDelay = false;

	/**
	 * Talk seconds counter. Tick 555 increments it and stopTimer resets it to 0.
	 */
	private int callBeginTime = 0;

	/**
	 * Grace countdown in seconds shown when the balance runs low. At 0, tick 555 calls endCall.
	 * onResume resets it to 60 after a coin purchase.
	 */
	private int minuteDuration = 60;

	/**
	 * Copy of callBeginTime after each talk tick. getCurrentFcoin uses it to estimate spend,
	 * onRtcStats checks it against 10, and tick 108 uses it to decide whether the gift price needs
	 * checking.
	 */
	private int agoraCallDuration = 0;

	private RtcEngine mRtcEngine;
	/**
	 * Sent with every state and call-talk request. It is 1 only for the delayed call path.
	 */
	private int isAuto = 0;
	private PowerManager.WakeLock wakeLock;
	private KeyguardManager.KeyguardLock keyguardLock;

	/**
	 * While countDownFlag is set, tick 444 keeps hang-up disabled and shows countDownSecond,
	 * decrementing it, until it reaches 0.
	 */
	private boolean countDownFlag = false;
	private int countDownSecond = 10;

	private PopupWindow presentPopup;

	private ImageView presentView;
	/**
	 * Vertical offset for the gift popup. It is measured once in showPresentWindow and cached
	 * while non-zero.
	 */
	private int windowOffY;
	private Present present;
	private ListView PresentListView;
	/**
	 * Rows for PresentListView, one per gift sent successfully. Each map holds the keys "txt" and
	 * "img" that presentAdapter binds.
	 */
	private List<Map<String, String>> datas = new LinkedList<>();
	private SimpleAdapter presentAdapter = new SimpleAdapter(MyApplication.getInstance(),datas,R.layout.jm_conversation_present_list_item,
			new String[]{"txt","img"},
			new int[]{R.id.jm_conversation_present_list_item_text, R.id.jm_conversation_present_list_item_img});
	/**
	 * Initially taken from the app config, then overwritten by the code 501 reply. CallTalk sends
	 * it to the peer inside the invite extra.
	 */
	private int enableGift = MyApplication.isOpenPresentConfig() ? 1 : 0;

	{
		// Runs after the field initializers above it because instance initializers run in
		// declaration order, so presentAdapter already exists. The binder sets text on text views
		// and loads the string as a URI into drawee views. It returns true for every view, so
		// SimpleAdapter does none of its own binding.
		presentAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
										String textRepresentation) {
				if (view instanceof TextView) {
					((TextView)view).setText(textRepresentation);
				}
				if (view instanceof SimpleDraweeView){
					((SimpleDraweeView)view).setImageURI(Uri.parse(textRepresentation));
				}
				return true;
			}
		});
	}
	private PresentAdapter adapter;

	/**
	 * RTC callbacks arrive off the main thread. Each one that touches views or state reposts to
	 * runOnUiThread and returns early if the activity is finishing.
	 */
	private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
		@Override
		public void onRejoinChannelSuccess(String s, int i, int i1) {

		}

		// Also joins the signaling channel and applies the mute state chosen before the join. If
		// the invite ended while the join was in progress (isJoinChannel), it ends the call at
		// once. Otherwise it switches to talk mode.
		@Override
		public void onJoinChannelSuccess(final String channel, int uid, int elapsed) {
			Logger.error("add","通信 加入频道成功的回调");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					mAudioHangUpFlag = true;

					SignalingService.m_agoraAPI.channelJoin(channel);

					mRtcEngine.muteLocalAudioStream(mAudioMutedFlag);

					if (isJoinChannel) {
						// 对方已挂断
						Logger.error("add","通信 加入频道成功的回调(结束通话)对方已挂断");
						isInsertMessage = true;
						inviteEndCall(null);
					} else {

						if(ChatSingleCallActivity.this.functionType == ON_INVITE_RECEIVED){
							AnalyticsTracker.onIncomingCallConnected();
						}else if(ChatSingleCallActivity.this.functionType == ON_ACTIVE_CALL){
							if(isTalkDelay){
								AnalyticsTracker.onDelayedCallConnected();
							}else{
								AnalyticsTracker.onOutgoingCallConnected();
							}
						}

						Logger.error("add","通信 加入频道成功的回调(开始通话)");
						showCallUI();
						startTimer(true);
						// Removes waiting ticks that are already queued, so none of them rewrites
						// the reminder text or fires the invite timeout after the call connects.
						handler.removeMessages(444);


						requestAgoraState(2, 2, System.currentTimeMillis(), 0, ChatSingleCallActivity.this.isAuto);
					}
				}
			});
		}

		// An engine error closes the screen through stopCallRefuseMedia. It first reports the end
		// with the talk seconds, unless the channel was already left.
		@Override
		public void onError(final int err) {
			Logger.error("add","通信onError(int err)" + err);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					if(!isLeaveChannel) {
						// agora断开
						requestAgoraState(2, 4, System.currentTimeMillis(), isInsertMessage?0:agoraCallDuration, ChatSingleCallActivity.this.isAuto);
					}
					mCallHangUp.setEnabled(true);
					stopCallRefuseMedia();
				}
			});
		}

		// Leaves the signaling channel, which later triggers onChannelLeaved and closes the
		// screen. It then stops the timer. On a normal end it records everAudioCall, inserts a
		// local "chat duration" message formatted by timeCalculate, and reports
		// stats.totalDuration to the server.
		@Override
		public void onLeaveChannel(final IRtcEngineEventHandler.RtcStats stats) {
			Logger.error("add","通信离开频道回调 (onLeaveChannel)");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					SignalingService.m_agoraAPI.channelLeave(channelID);

					isLeaveChannel = true;
					stopTimer();
					if (!isInsertMessage) {

						// The everAudioCall preference is read in cases 105 and 106. With
						// intercept setting 1, it sends non-VIP users to the VIP page.
						SpHelper.putBoolean("everAudioCall", true);	//标记该用户有过语音通话

						insertMessage("/AudioTalk", TextMessage.obtain("聊天时长:" + timeCalculate(stats.totalDuration)), callUserInfo.getUserId() + "", callUserInfo.getUserId() + "");
						requestAgoraState(2, 4, System.currentTimeMillis(), stats.totalDuration, ChatSingleCallActivity.this.isAuto);
					} else {
						requestAgoraState(2, 4, System.currentTimeMillis(), 0, ChatSingleCallActivity.this.isAuto);
					}
				}
			});
		}

		@Override
		public void onUserJoined(int uid, int elapsed) {
			Logger.error("add","通信 其他用户加入当前频道回调(onUserJoined)");
		}

		// Only reason 1 ends the call; every other reason is ignored here.
		@Override
		public void onUserOffline(final int uid,final int reason) {
			Logger.error("add","通信 用户uid离线时的回调(onUserOffline)");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					// agroa在线对方断开则结束通话
					if (reason == 1) {
						endCall();
					}
				}
			});
		}

		@Override
		public void onUserMuteAudio(int uid, boolean muted) {
			Logger.error("add","通信 用户静音回调 (onUserMuteAudio)");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
				}
			});
		}

		// Each stats update pushes a state sync, and the code 110 reply can end the call. After
		// more than 10 talk seconds, a user count other than 2 also ends it. This check reads the
		// isEndCall field directly, so it does not latch it.
		@Override
		public void onRtcStats(final IRtcEngineEventHandler.RtcStats stats) {
			Logger.error("add","通信 更新聊天人数：" + stats.users);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					//agroa每次更新,请求后台,同步agora_state
					requestAgoraState(1, 2, System.currentTimeMillis(), 0, ChatSingleCallActivity.this.isAuto);

					if(agoraCallDuration>10 && stats.users!=2 && !isEndCall) {
						endCall();
					}
				}
			});
		}

		@Override
		public void onAudioRouteChanged(int i) {
			Logger.error("add","通信 语音路由已切换至听筒，外放(扬声器)，耳机或蓝牙" + i);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
				}
			});
		}

		// An interrupted connection ends the invite through signaling. A lost connection instead
		// leaves the RTC channel, which continues in onLeaveChannel.
		@Override
		public void onConnectionInterrupted() {
			Logger.error("add","通信 连接中断回调");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					showToast("网络不稳定");
					endCall();
				}
			});
		}

		@Override
		public void onConnectionLost() {
			Logger.error("add","通信 连接丢失回调");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					leaveChannelRtc();
				}
			});
		}
	};

	/**
	 * Single UI-thread dispatcher. Codes 101 to 108 come from onClick, 444 and 555 come from the
	 * timer, and 666 closes the screen. Sending 666 with a 1000 ms delay lets a toast appear
	 * before finish.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101://静音
					// The flag flips even when the engine does not exist yet; onJoinChannelSuccess
					// applies it later.
					if (mRtcEngine != null) {
						mRtcEngine.muteLocalAudioStream(mAudioMutedFlag = !mAudioMutedFlag);
					}
					if (mAudioMutedFlag) {
						mCallMuteIv.setImageResource(R.drawable.btn_mute_pressed);
					} else {
						mCallMuteIv.setImageResource(R.drawable.btn_mute_normal);
					}
					break;
				case 102://挂断
					// Before the RTC join, hang-up cancels the outgoing invite, or closes the
					// screen after 1 s if no server call info exists. After the join, it ends the
					// call. A missing network also schedules a close, independent of either
					// branch.
					if (!mAudioHangUpFlag) {
						if (callAgoraInfo != null) {
							SignalingService.m_agoraAPI.channelInviteEnd(callAgoraInfo.getAgora_channel(), callAgoraInfo.getAgora_person_account(), 0);
						} else {
							showToast("聊天已取消");
							handler.sendEmptyMessageDelayed(666, 1000);
							mCallHangUp.setEnabled(false);
						}
					} else {
						endCall();
					}
					if (!NetUtil.checkNetworkState(getThis())) {
						showToast("当前网络不可用，请检查你的网络设置");
						handler.sendEmptyMessageDelayed(666, 1000);
					}
					break;
				case 103://扬声器
					if (mRtcEngine != null) {
						// Speaker toggle follows the same pattern as mute, but only mute is
						// reapplied in onJoinChannelSuccess.
						mRtcEngine.setEnableSpeakerphone(mAudioHandFreeFlag = !mAudioHandFreeFlag);
					}
					if (mAudioHandFreeFlag) {
						mCallHandFreeIv.setImageResource(R.drawable.btn_hf_pressed);
					} else {
						mCallHandFreeIv.setImageResource(R.drawable.btn_hf_normal);
					}
					break;
				case 104://拒接
					if (!NetUtil.checkNetworkState(getThis())) {
						showToast("当前网络不可用，请检查你的网络设置");
						handler.sendEmptyMessageDelayed(666, 1000);
					}
					// A delayed call has no signaling invite of its own yet, so refusing ends the
					// server-provided invite or simply closes. A normal incoming call is refused
					// through signaling and reported with order type 3.
					if (isTalkDelay) {
						AnalyticsTracker.onDelayedCallRefused();
						if (callAgoraInfo != null) {
							SignalingService.m_agoraAPI.channelInviteEnd(callAgoraInfo.getAgora_channel(), callAgoraInfo.getAgora_person_account(), 0);
						} else {
							showToast("已拒绝,聊天结束");
							handler.sendEmptyMessageDelayed(666, 1000);
						}
					} else {
						SignalingService.m_agoraAPI.channelInviteRefuse(channelID, accountFrom, 0, "");
						requestAgoraState(2, 3, System.currentTimeMillis(), 0, ChatSingleCallActivity.this.isAuto);
						if (!isEndCall()) {
							showToast("已拒绝,聊天结束");
						}
						handler.sendEmptyMessageDelayed(666, 1000);
					}
					mCallRefuse.setEnabled(false);
					break;
				case 105://接听
					if (!NetUtil.checkNetworkState(getThis())) {
						showToast("当前网络不可用，请检查你的网络设置");
						handler.sendEmptyMessageDelayed(666, 1000);
					}
					// Answering needs the engine switch on and a balance of at least one unit fee.
					// The delayed path restarts the waiting timer and asks the server. If the
					// invite already ended, answering refuses it. Otherwise it stops the ring,
					// creates the engine and joins once both permissions are held.
					if (AgoraUtil.isOpenAgora()) {
						if (MyApplication.user.getFcoin() >= MyApplication.dataConfig.getAudio_talk_pay_fcoin()) {
							if (isTalkDelay) {
								AnalyticsTracker.onDelayedCallAnswered();
								stopTimer();
								stopVibrator();
								startTimer(false);
								requestCallTalk(callUserInfo.getVip_call_type(), ChatSingleCallActivity.this.isAuto);
							} else if (isJoinChannel) {
								Logger.error("add", "拒绝通话");
								isInsertMessage = true;
								SignalingService.m_agoraAPI.channelInviteRefuse(channelID, accountFrom, 0, "");
								requestAgoraState(2, 3, System.currentTimeMillis(), 0, ChatSingleCallActivity.this.isAuto);
								if (!isEndCall()) {
									showToast("已拒绝,聊天结束");
								}
								handler.sendEmptyMessageDelayed(666, 1000);
							} else {
								Logger.error("add", "加入通话");
								stopMediaRing();
								initializeAgoraEngine();
								// The && short-circuits. If the first permission is missing, the
								// request still asks for both entries of REQUESTED_PERMISSIONS,
								// and onRequestPermissionsResult finishes the join and accept.
								if (checkSelfPermission(REQUESTED_PERMISSIONS[0], 7) &&
										checkSelfPermission(REQUESTED_PERMISSIONS[1], 7)) {
									joinChannel(channelID);
									SignalingService.m_agoraAPI.channelInviteAccept(channelID, accountFrom, 0, "");
								}
							}
							mCallAnswer.setEnabled(false);
						} else {
							mCallAnswer.setEnabled(true);
							AnalyticsTracker.onCallCoinInsufficient();
							// Because && binds tighter than ||, this reads as (setting 1 and a
							// past call) or setting 2. Either case leads to the VIP page;
							// otherwise the quick-pay window or the recharge dialog is shown.
							if (!MyApplication.isActualVip() && MyApplication.dataConfig != null) {
								if (MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 1 && SpHelper.getBoolean("everAudioCall")
										|| MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 2) {
									showToast("成为会员即可语音通话");
									jump(VipActivity.class);
								} else if (MyApplication.dataConfig.getBeforevip_buyfcoin_window() == 1) {
									jump(QuickPayFcoinActivity.class, "int_jump_class_after_buy_coin_success", 1);
								} else {
									showCallTalkDialog(2);
								}
							} else {
								showCallTalkDialog(2);
							}
						}
					} else {
						// With the engine switched off, the invite is refused and reported with
						// order type 3, and the screen closes after 1 s.
						showToast("语音插件异常,请联系客服");
						if (SignalingService.m_agoraAPI != null) {
							SignalingService.m_agoraAPI.channelInviteRefuse(channelID, accountFrom, 0, "");
						}
						requestAgoraState(2, 3, System.currentTimeMillis(), 0, ChatSingleCallActivity.this.isAuto);
						handler.sendEmptyMessageDelayed(666, 1000);
						mCallAnswer.setEnabled(false);
					}
					break;
				case 106://充值通话费
					AnalyticsTracker.onCallCoinInsufficient();
					if (!MyApplication.isActualVip() && MyApplication.dataConfig != null) {
						if (MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 1 && SpHelper.getBoolean("everAudioCall")
								|| MyApplication.dataConfig.getBeforevip_intercept_vip_setting() == 2) {
							showToast("成为会员即可语音通话");
							jump(VipActivity.class);
						} else if (MyApplication.dataConfig.getBeforevip_buyfcoin_window() == 1) {
							jump(QuickPayFcoinActivity.class, "int_jump_class_after_buy_coin_success", 1);
						} else {
							showCallTalkDialog(2);
						}
					} else {
						showCallTalkDialog(2);
					}
					break;
				case 107://展示礼物弹框
					showPresentWindow();
					break;
				case 108://发送礼物
					// Once talk time has started, the gift price is checked against the estimated
					// remaining balance from getCurrentFcoin. Any exception clears the selected
					// gift.
					presentPopup.dismiss();
					try {
						if (callUserInfo != null) {
							if (agoraCallDuration != 0 && getCurrentFcoin() < present.getfCoin()) {
								showToast("余额不足，请充值");
								break;
							}
							requestSendPresent(callUserInfo.getUserId(), accountFrom, present.getId());
						}
					} catch (Exception e) {
						present = null;
						Logger.error(TAG, e.toString());
					}
					break;
				case 444://等待接通计时
					endTime = System.currentTimeMillis();
					// The post-decrement shows 10, 9 and so on down to 1 on successive ticks. On
					// the tick after that, hang-up is enabled and shows its active drawable.
					if (countDownFlag && countDownSecond > 0) {
						mCallHangUp.setEnabled(false);
						mCallRemindInfo.setText("正在为你努力接通中,美女还有" + countDownSecond-- + "秒钟到达...");
						mCallHangUp.setCompoundDrawables(null, mCallHangUpDrawableTopNormal, null, null);
					} else {
						mCallHangUp.setEnabled(true);
						mCallRemindInfo.setText("正在为你努力接通中,美女即将到达...");
						mCallHangUp.setCompoundDrawables(null, mCallHangUpDrawableTop, null, null);
					}
					// 超时未接通则结束邀约
					if ((endTime - beginTime) / 1000 >= duration) {
						// Timeout branch. An outgoing call ends its invite; an incoming call is
						// refused, reported with order type 3 and closed; anything else just
						// closes.
						if (ChatSingleCallActivity.this.functionType == ON_ACTIVE_CALL && callAgoraInfo != null) {
							SignalingService.m_agoraAPI.channelInviteEnd(callAgoraInfo.getAgora_channel(), callAgoraInfo.getAgora_person_account(), 0);
						} else if (ChatSingleCallActivity.this.functionType == ON_INVITE_RECEIVED && callUserInfo != null) {
							SignalingService.m_agoraAPI.channelInviteRefuse(channelID, accountFrom, 0, "");
							requestAgoraState(2, 3, System.currentTimeMillis(), 0, ChatSingleCallActivity.this.isAuto);
							showToast("已拒绝,聊天结束");
							handler.sendEmptyMessageDelayed(666, 1000);
						} else {
							showToast("聊天已取消");
							handler.sendEmptyMessageDelayed(666, 1000);
						}
					}
					break;
				case 555://通话计时
					// The value is shown before it is incremented, so the first tick shows 00:00
					// and leaves agoraCallDuration at 1.
					mCallTimeTv.setText(timeCalculate(callBeginTime++) + "");
					agoraCallDuration = callBeginTime;
					if (ChatSingleCallActivity.this.functionType == ON_ACTIVE_CALL && agoraCallDuration == 1
							|| ChatSingleCallActivity.this.functionType == ON_INVITE_RECEIVED && agoraCallDuration == 3) {
						isQueryUserNum = true;
					}
					// Integer division rounds the remaining seconds down to whole units. With
					// durationTalk 120 and a unit of 60: at 60 s, (60 / 60) * 60 = 60, which is
					// greater than 1, so the warning stays hidden; at 61 s, 59 / 60 = 0, so the
					// low-balance banner and the 60-second countdown start.
					if ((durationTalk - callBeginTime) / MyApplication.dataConfig.getAudio_talk_pay_timeunit().intValue()
							* MyApplication.dataConfig.getAudio_talk_pay_timeunit().intValue() > 1) {
						mBottomCallIncomingTips.setVisibility(View.GONE);
						mBottomRechargeTx.setVisibility(View.GONE);
						if (presentPopup != null && presentPopup.isShowing()) {
							updatePresentFcoin();
						}
					} else {
						// 余额不足,倒计时结束通话
						mBottomCallIncomingTips.setVisibility(View.VISIBLE);
						mBottomRechargeTx.setVisibility(View.VISIBLE);
						if (minuteDuration > 0) {
							mBottomCallIncomingTips.setText("您的银币余额不足，通话将在" + minuteDuration-- + "秒后结束");
						} else {
							endCall();
						}
					}
					break;
				case 666:
					stopCallRefuseMedia();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Forwards type, order type, time, duration d and auto to the server. This class sends (1,2)
	 * for syncs, (2,1) after sending an invite, (2,2) on the RTC join, (2,3) on refusals and (2,4)
	 * on ends. Every reply returns under code 110.
	 */
	private void requestAgoraState(int type, int orderType, long time, int d, int auto) {


		if (type == 2 && orderType == 4) {
			Logger.error("add", "当前通话时长： " + d);
		}

		YhHttpInterface.requestAgoraState(type, orderType, time, d, auto).sendWithBody(getThis(), 110, "requestAgoraState");


	}

	/**
	 * An outgoing call ends the server-provided channel and peer, and does nothing when
	 * callAgoraInfo is null. An incoming call ends the intent's channel and account. The result
	 * arrives as onInviteEndByMyself.
	 */
	private void endCall() {
		if (this.functionType == ON_ACTIVE_CALL && callAgoraInfo != null) {
			SignalingService.m_agoraAPI.channelInviteEnd(callAgoraInfo.getAgora_channel(), callAgoraInfo.getAgora_person_account(), 0);
		} else if (this.functionType == ON_INVITE_RECEIVED) {
			SignalingService.m_agoraAPI.channelInviteEnd(channelID, accountFrom, 0);
		}
	}

	/**
	 * Splits seconds into days, hours, minutes and seconds. For example, 125 gives "02:05", 3725
	 * gives "01:02:05", and 90000 gives "1 day 01:00:00". Hours appear only when they are at least
	 * 1.
	 */
	public String timeCalculate(long duration){
		long day = Math.round(duration) / 86400;
		long hour = Math.round(duration) / 3600 - day * 24;
		long minute = Math.round(duration) / 60 - day * 24 * 60 - hour*60;
		long second = Math.round(duration) % 60;
		String dayStr = "";
		String durationStr = "";
		if( day == 1 ){
			dayStr = String.format("%d day ",day);
		}
		if( day > 1 ){
			dayStr = String.format("%d days ",day);
		}
		if ( hour < 1 ) {
			durationStr = String.format("%02d:%02d", minute, second);
		} else {
			durationStr = String.format("%02d:%02d:%02d", hour, minute, second);
		}
		return dayStr + durationStr;
	}

 	/**
 	 * Incoming: parses the peer profile from the "extra" JSON, starts vibration, syncs state, then
 	 * shows the answer UI. Outgoing: reads the peer and the delayed flag. A normal outgoing call
 	 * takes callAgoraInfo from the intent, reports the invite and queries the peer's status;
 	 * onQueryUserStatusResult then sends the invite or asks for a wake-up.
 	 */
 	private void function(Intent intent) {

		functionType = intent.getIntExtra(KEY_SIGNALING, -1);

		Logger.error("add", "-----------------------start-----------------------");
		switch (functionType) {
			case ON_INVITE_RECEIVED:
				channelID = intent.getStringExtra("channelID");
				accountFrom = intent.getStringExtra("account");
				try {
					// A JSON error is only logged and leaves callUserInfo as it was.
					callUserInfo = JsonToObj.jsonToAgoraExtra(new JSONObject(intent.getStringExtra("extra")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
					startVibrator();

				    requestAgoraState(1, 2, System.currentTimeMillis(), 0, isAuto);		//根据声网信令,同步服务器agora_state

				switch (callUserInfo.getVip_call_type()) {
					case ON_CALL_TYPE_VOICE:
						AnalyticsTracker.onIncomingCallShown();
						showCallInUI();
						initValue(callUserInfo);
						break;
					case ON_CALL_TYPE_FULL:
						break;
				}
				break;
			case ON_ACTIVE_CALL:
				callUserInfo = (User) intent.getSerializableExtra("showCallUserInfo");
				isTalkDelay = intent.getBooleanExtra("bool_audio_talk_delay", false);
				if (isTalkDelay) {
					isAuto = 1;
				}
				if (callUserInfo != null) {
					switch (callUserInfo.getVip_call_type()) {
						case ON_CALL_TYPE_VOICE:
							initValue(callUserInfo);
							if (isTalkDelay) {
								AnalyticsTracker.onDelayedCallShown();
								startVibrator();
								// 延时试听语音直接显示来电UI
								showCallInUI();
							} else {

									AnalyticsTracker.onOutgoingCallWaiting();
								showWaitCallUI();
								countDownFlag = true;
								callAgoraInfo = (Agora) intent.getSerializableExtra("showCallAgoraInfo");
								channelID = callAgoraInfo.getAgora_channel();
								accountFrom = callAgoraInfo.getAgora_person_account();
								// 发起邀约,根据声网信令,同步服务器agora_state
								requestAgoraState(2, 1, System.currentTimeMillis(), 0, isAuto);
								// 查询对方是否在线
								SignalingService.m_agoraAPI.queryUserStatus(callAgoraInfo.getAgora_person_account());
							}
							break;
						case ON_CALL_TYPE_FULL:
							break;
					}

				}
				break;
		}
	}

	/**
	 * An empty channel returns without doing anything. The media key is built from the app id,
	 * certificate, channel, current Unix seconds, a random salt and the current user id. If the
	 * key comes back empty or there is no engine, the call ends. Otherwise the user id, cast to
	 * int, becomes the RTC uid.
	 */
	private void joinChannel(String channelID) {

		if (TextUtils.isEmpty(channelID)) {
			return;
		}
		String token = "";
		int ts = (int) (System.currentTimeMillis() / 1000);
		int r = new Random().nextInt();
		long uid = MyApplication.getCurrentUserId();
		try {
			token = DynamicKey4.generateMediaChannelKey(APP_ID, APP_CERTIFICATE, channelID, ts, r, uid, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(token) || mRtcEngine == null) {
			endCall();
		} else {
			mRtcEngine.joinChannel(token, channelID, "", (int) uid);
		}
	}

	/**
	 * After a leave, the engine reports through onLeaveChannel, where reporting and closing
	 * continue.
	 */
	private void leaveChannelRtc() {
		if (mRtcEngine != null)
			mRtcEngine.leaveChannel();
	}

	/**
	 * Both entries are always requested together, under request code 7.
	 */
	private static final String[] REQUESTED_PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Returns true if the permission is already granted. Otherwise it starts an asynchronous
	 * request for both entries and returns false, and the caller's work resumes in
	 * onRequestPermissionsResult.
	 */
	public boolean checkSelfPermission(String permission, int requestCode) {
		Logger.error("add", "checkSelfPermission " + permission + " " + requestCode);
		if (ContextCompat.checkSelfPermission(this,
				permission)
				!= PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this,
					REQUESTED_PERMISSIONS,
					requestCode);
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Counts as granted only when results are non-empty and every one is granted. The request
		// code is not checked.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted = (result == PackageManager.PERMISSION_GRANTED);
			if (!granted) {
				break;
			}
		}

		if (granted) {
			// Incoming: join and accept. Outgoing before the peer accepts: send the invite.
			// Outgoing after acceptance: join. On denial, an incoming call or an accepted outgoing
			// call is ended with a hint to enable recording.
			if (this.functionType == ON_INVITE_RECEIVED) {
				joinChannel(channelID);
				SignalingService.m_agoraAPI.channelInviteAccept(channelID, accountFrom, 0, "");
			} else if (this.functionType == ON_ACTIVE_CALL) {
				if (!isOtherAcceptCall) {
					if (callUserInfo != null && callAgoraInfo != null) {
						CallTalk(callUserInfo, callAgoraInfo);
					}
				} else {
					joinChannel(channelID);
				}
			}
		} else {

			if (this.functionType == ON_INVITE_RECEIVED||
					(this.functionType == ON_ACTIVE_CALL&&isOtherAcceptCall)) {
				endCall();
				this.showToast("请在应用设置中打开录音权限");
			}
		}

	}

	/**
	 * Opens an 8 kHz mono 16-bit recorder and reads 640 bytes. The result is true only if
	 * recording started and the read returned data. The recorder is released on every path.
	 */
	private boolean hasRecordPermission() {
		int bufferSizeInBytes = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		byte[] audioData = new byte[640];
		AudioRecord audioRecord = null;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 8000,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					bufferSizeInBytes);
			audioRecord.startRecording();
		} catch (Exception e) {
			if (audioRecord != null) {
				audioRecord.release();
			}
			return false;
		}
		boolean hasPermission = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING
				&& audioRecord.read(audioData, 0, 640) > 0;
		audioRecord.stop();
		audioRecord.release();
		return hasPermission;
	}

	/**
	 * Stops any previous player first, so at most one is held. The asset is read through its
	 * descriptor offset and length, and the descriptor is closed right after setDataSource. On
	 * IOException the player stays assigned but never starts.
	 */
	private void startMediaPlayer(String url, boolean loop,
								  MediaPlayer.OnCompletionListener onCompletionListener,
								  MediaPlayer.OnErrorListener onErrorListener) {
		stopMediaPlayer();

		mMediaPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor fileDescriptor = getAssets().openFd(url);
			try {
				mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			} finally {
				fileDescriptor.close();
			}
			mMediaPlayer.setLooping(loop);
			mMediaPlayer.setOnCompletionListener(onCompletionListener);
			mMediaPlayer.setOnErrorListener(onErrorListener);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * 关闭页面并停止计时与震动
	 */
	private void stopCallRefuseMedia() {
		finish();
		stopTimer();
		stopVibrator();
	}

	/**
	 * The pattern is: wait 1000 ms, vibrate 750 ms, wait 1500 ms, vibrate 750 ms. Repeat index 0
	 * loops it until cancel. vibrator must be fetched in onCreate before function() calls this.
	 */
	private void startVibrator() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (vibrator.hasVibrator()) {
				long[] pattern = {1000, 750, 1500, 750};
				vibrator.vibrate(pattern, 0);
			}
		} else {
			long[] pattern = {1000, 750, 1500, 750};
			vibrator.vibrate(pattern, 0);
		}
	}

	/**
	 * Nulls the field, so later stop calls do nothing.
	 */
	private void stopVibrator() {
		if (null != vibrator) {
			vibrator.cancel();
			vibrator = null;
		}
	}

	/**
	 * A false flag posts waiting ticks (444) and a true flag posts talk ticks (555). The first
	 * tick posts immediately, then one per second. The task runs on the Timer thread and only
	 * posts to the handler.
	 */
	private void startTimer(final boolean flag) {

		// 初始化开始时间
		beginTime = System.currentTimeMillis();

		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (!flag) {
					handler.sendEmptyMessage(444);
				} else {
					handler.sendEmptyMessage(555);
				}
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Also zeroes callBeginTime, so the next talk timer starts counting from 0.
	 */
	private void stopTimer() {
		if (null != timerTask) {
			timerTask.cancel();
			timerTask = null;
		}
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		callBeginTime = 0;
	}

	private void stopMediaRing() {
		stopMediaPlayer();
		stopTimer();
		stopVibrator();
	}

	/**
	 * Without a logged-in user or a network, the screen closes at once. The first timer tick is
	 * posted to the main looper, so it runs after onCreate returns and the views exist. The signal
	 * listener is set before function() so that invite callbacks reach this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(MyApplication.user==null){
			Jump.jumpForLogin(getThis(),ChatSingleCallActivity.class);
			finish();
			return;
		}

		if(!NetUtil.checkNetworkState(this)){
			showToast("当前网络不可用，请检查你的网络设置");
			finish();
			return;
		}

		// Stays disabled for the screen's lifetime; onDestroy enables it again.
		HostCommUtils.getInstance().setDisable();
		setContentView(R.layout.yh_voip_call_video_voice);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		startMediaPlayer(VIDEO_CALL_MP3, true, null, null);
		startTimer(false);

		initView();
		SignalEngineManager.getInstance().setOnSignalListener(this);

		function(getIntent());

		if(AgoraUtil.isOpenTalkConfig()){
			// Same formula as durationTalk: for example, 35 coins at 10 per unit gives 3 * 60 =
			// 180 seconds.
			durationTalk = (int)(MyApplication.user.getFcoin()/MyApplication.dataConfig.getAudio_talk_pay_fcoin())*60;
		}
	}

	/**
	 * Only runs with server call info. The code 332 reply checks permissions and then sends the
	 * invite through CallTalk.
	 */
	private void requestWakeUp() {

		if (callAgoraInfo != null)
			YhHttpInterface.requestWakeUp(callAgoraInfo.getAgora_person_account()).sendWithBody(getThis(), 332, "requestWakeUp");
	}

	private void requestCallTalk(int type,int isAuto) {

		// When signaling is offline, this only starts a signaling login and sends no call-talk
		// request.
		if (AgoraUtil.AgoraOnline()) {
			YhHttpInterface.requestCallTalk(callUserInfo.getUserId(), type, isAuto).sendWithBody(getThis(), 331, "requestCallTalk");
		}else{
			AgoraUtil.loginAgoraSign(getThis(),MyApplication.dataConfig.getAgora_account());
		}
	}

	private static final String APP_ID = "YOUR_AGORA_APP_ID";

	private static final String APP_CERTIFICATE = "YOUR_AGORA_APP_CERTIFICATE";

	/**
	 * Creates the engine once and reuses it. The channel profile is set to 0.
	 */
	private void initializeAgoraEngine() {
		if (mRtcEngine != null) {
			return;
		}
		try {
			mRtcEngine = RtcEngine.create(getBaseContext(), APP_ID, mRtcEventHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRtcEngine.setChannelProfile(0);

	}

	/**
	 * The extra string is the JSON built in CallTalk. The peer receives it as the invite extra.
	 */
	private void callPhone(String channel, String account, String extra) {

		SignalingService.m_agoraAPI.channelInviteUser2(channel, account, extra);
	}

	/**
	 * Used for incoming and delayed calls. It hides mBottomCallIncoming, shows
	 * mBottomCallConnected and enables answer and refuse.
	 */
	private void showCallInUI() {//来电待接听 界面
		mBottomCallIncoming.setVisibility(View.INVISIBLE);
		mBottomCallConnected.setVisibility(View.VISIBLE);
		mCallRemindInfo.setText("正在邀请你进行语音聊天...");
		mCallRemindInfo.setVisibility(View.VISIBLE);
		mCallTimeTv.setVisibility(View.INVISIBLE);
		presentView.setVisibility(View.INVISIBLE);


		mCallAnswer.setEnabled(true);
		mCallRefuse.setEnabled(true);
	}

	/**
	 * While ringing, mute and speaker are disabled and hidden, and hang-up stays disabled with its
	 * normal drawable until tick 444's countdown ends.
	 */
	private void showWaitCallUI() {//语音to指定用户链接中 界面
		mBottomCallIncoming.setVisibility(View.VISIBLE);
		mBottomCallConnected.setVisibility(View.INVISIBLE);
		mCallMute.setEnabled(false);
		mCallHandFree.setEnabled(false);
		mCallHangUp.setEnabled(false);
		mCallMute.setVisibility(View.INVISIBLE);
		mCallHandFree.setVisibility(View.INVISIBLE);
		mCallRemindInfo.setVisibility(View.VISIBLE);
		mCallTimeTv.setVisibility(View.INVISIBLE);
		presentView.setVisibility(View.INVISIBLE);
		mCallHangUp.setCompoundDrawables(null, mCallHangUpDrawableTopNormal, null, null);
	}

	/**
	 * Talk mode. The gift button is shown only for actual VIP users with the present config on.
	 */
	private void showCallUI() {//语音链接成功 界面
		mBottomCallIncoming.setVisibility(View.VISIBLE);
		mBottomCallConnected.setVisibility(View.INVISIBLE);
		mCallMute.setEnabled(true);
		mCallHandFree.setEnabled(true);
		mCallHangUp.setEnabled(true);
		mCallMute.setVisibility(View.VISIBLE);
		mCallHandFree.setVisibility(View.VISIBLE);
		mCallRemindInfo.setVisibility(View.INVISIBLE);
		mCallTimeTv.setVisibility(View.VISIBLE);
		presentView.setVisibility(MyApplication.isActualVip()&&MyApplication.isOpenPresentConfig()?View.VISIBLE:View.INVISIBLE);
		mCallHangUp.setCompoundDrawables(null, mCallHangUpDrawableTop, null, null);
	}

	private void initValue(User userInfo) {

		mCallHeaderImg.setImageURI(Uri.parse(Tool.checkUrl(userInfo.getHeadUrl())));
		mCallHeaderNickName.setText(userInfo.getName());
	}

	/**
	 * Each control's clicks reach onClick through ClickThrottleListener with the given millisecond
	 * argument; hang-up uses 2000. The hang-up drawables get explicit bounds because
	 * setCompoundDrawables draws with the drawable's own bounds.
	 */
	private void initView() {
		mCallHeaderImg = (SimpleDraweeView) findViewById(R.id.yh_chat_video_voice_call_header_img);
		mCallHeaderNickName = (TextView) findViewById(R.id.yh_chat_video_voice_call_header_nick_name);
		mCallRemindInfo = (TextView) findViewById(R.id.yh_chat_video_voice_call_remind_info);
		mCallTimeTv = (TextView) findViewById(R.id.yh_chat_video_voice_call_time);
		mBottomCallIncomingTips = (TextView) findViewById(R.id.yh_chat_voip_bottom_call_incoming_tips);
		mBottomRechargeTx = (TextView) findViewById(R.id.yh_chat_voip_bottom_recharge_tx);
		mCallMuteIv = (ImageView) findViewById(R.id.yh_chat_voip_call_mute_iv);
		mCallMute = (RelativeLayout) findViewById(R.id.yh_chat_voip_call_mute);
		mCallHangUp = (TextView) findViewById(R.id.yh_chat_voip_call_hang_up);
		mCallHandFreeIv = (ImageView) findViewById(R.id.yh_chat_voip_call_hand_free_iv);
		mCallHandFree = (RelativeLayout) findViewById(R.id.yh_chat_voip_call_hand_free);
		mBottomCallIncoming = (RelativeLayout) findViewById(R.id.yh_chat_voip_bottom_call_incoming);
		mBottomCallConnectedTips = (TextView) findViewById(R.id.yh_chat_voip_bottom_call_connected_tips);
		mCallAnswer = (TextView) findViewById(R.id.yh_chat_voip_call_answer);
		mCallRefuse = (TextView) findViewById(R.id.yh_chat_voip_call_refuse);
		mBottomCallConnected = (RelativeLayout) findViewById(R.id.yh_chat_voip_bottom_call_connected);
		presentView = (ImageView) findViewById(R.id.yh_chat_voip_present);
		PresentListView = (ListView) findViewById(R.id.yh_chat_voip_present_list);

		mCallMute.setOnClickListener(new ClickThrottleListener(this, 1000));
		mCallHangUp.setOnClickListener(new ClickThrottleListener(this, 2000));
		mCallHandFree.setOnClickListener(new ClickThrottleListener(this, 1000));
		mCallAnswer.setOnClickListener(new ClickThrottleListener(this, 1000));
		mCallRefuse.setOnClickListener(new ClickThrottleListener(this, 1000));

		mBottomCallIncomingTips.setOnClickListener(new ClickThrottleListener(this, 500));
		mBottomRechargeTx.setOnClickListener(new ClickThrottleListener(this, 500));
		presentView.setOnClickListener(new ClickThrottleListener(this, 1000));

		PresentListView.setAdapter(presentAdapter);

		mCallHangUpDrawableTop = getResources().getDrawable(R.drawable.btn_drop);
		mCallHangUpDrawableTopNormal = getResources().getDrawable(R.drawable.btn_drop_normal);

		mCallHangUpDrawableTop.setBounds(0, 0, mCallHangUpDrawableTop.getMinimumWidth(),
				mCallHangUpDrawableTop.getMinimumHeight());//必须设置drawable的范围

		mCallHangUpDrawableTopNormal.setBounds(0, 0, mCallHangUpDrawableTopNormal.getMinimumWidth(),
				mCallHangUpDrawableTopNormal.getMinimumHeight());//必须设置drawable的范围
		presentView.setVisibility(MyApplication.isActualVip()&&MyApplication.isOpenPresentConfig()?View.VISIBLE:View.INVISIBLE);
	}

	/**
	 * Turns each click into a handler message, so call actions run on one path. The popup's give
	 * and recharge buttons also land here because initPresentPopup registers this listener.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.yh_chat_voip_call_mute://静音
				handler.sendEmptyMessage(101);
				break;
			case R.id.yh_chat_voip_call_hang_up:
				handler.sendEmptyMessage(102);
				break;
			case R.id.yh_chat_voip_call_hand_free://扬声器
				handler.sendEmptyMessage(103);
				break;
			case R.id.yh_chat_voip_call_refuse:
				handler.sendEmptyMessage(104);
				break;
			case R.id.yh_chat_voip_call_answer:
				handler.sendEmptyMessage(105);
				break;
			case R.id.yh_chat_voip_bottom_call_incoming_tips://充值通话费
				handler.sendEmptyMessage(106);
				break;
			case R.id.yh_chat_voip_bottom_recharge_tx://充值通话费
				handler.sendEmptyMessage(106);
				break;
			case R.id.yh_chat_voip_present://展示礼物弹框
				handler.sendEmptyMessage(107);
				break;
			case R.id.jm_conversation_presents_give_btn://发送礼物
				handler.sendEmptyMessage(108);
				break;
			case R.id.jm_conversation_presents_recharge_ll://充值余额
				jump(RechargeVoiceActivity.class, "int_jump_class_after_buy_coin_success", 1);
				break;
			default:
				break;
		}
	}

	/**
	 * For type 2, stay opens the recharge page and exit only dismisses. Other types just dismiss.
	 */
	private void showCallTalkDialog(final int type) {
		final PayFcoinPromptDialog payFcoinPromptDialog = new PayFcoinPromptDialog(getThis(),type);
		payFcoinPromptDialog.setOnDialogClickListener(new PayFcoinPromptDialog.OnDialogClickListener() {
			@Override
			public void onExit() {
				payFcoinPromptDialog.dismiss();
			}

			@Override
			public void onStay() {
				switch (type){
					case 2:
						jump(RechargeVoiceActivity.class, "int_jump_class_after_buy_coin_success", 1);
						payFcoinPromptDialog.dismiss();
						break;
					default:
						break;
				}
				payFcoinPromptDialog.dismiss();
			}
		});
		payFcoinPromptDialog.show();

	}

	/**
	 * After a purchase flagged in preferences, recomputes durationTalk and restarts the grace
	 * countdown. The flag is cleared only when the talk config is open.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock();

		//在onResume检测本地余额

		if(SpHelper.getBoolean("TalkBuyCoinSuccess",false)){
			if(AgoraUtil.isOpenTalkConfig()){
				durationTalk = (int)(MyApplication.user.getFcoin()/MyApplication.dataConfig.getAudio_talk_pay_fcoin())*60;
				minuteDuration = 60;
				SpHelper.putBoolean("TalkBuyCoinSuccess",false);
			}
		}
	}

	/**
	 * Posts a call notification whenever the screen pauses; onDestroy cancels it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		NotificationUtil.sendNotification(this, null, "语音通话", NotificationUtil.AGORA_CALL_NOTIFICATION_ID, 1);
	}

	/**
	 * Every close path goes through here. It releases the wake and keyguard locks, dismisses the
	 * gift popup and destroys the engine before the activity finishes.
	 */
	@Override
	public void finish() {
		releaseWakeLock();
		if (null != presentPopup) {
			presentPopup.dismiss();
		}

		destroyEngine();
		super.finish();
	}

	/**
	 * The dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on. The keyguard is disabled
	 * only when the device is currently locked. Each lock is taken at most once until released.
	 */
	private void acquireWakeLock() {
		if (null == wakeLock) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
					getClass().getCanonicalName());
			wakeLock.acquire();
		}

		if (null == keyguardLock) {
			KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			if (keyguardManager.inKeyguardRestrictedInputMode()) {
				keyguardLock = keyguardManager.newKeyguardLock(getClass().getCanonicalName());
				keyguardLock.disableKeyguard();
			}
		}
	}

	private void releaseWakeLock() {
		if (null != wakeLock && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}

		if (null != keyguardLock) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}

	}

	/**
	 * The Back key-down is consumed here and never reaches the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}

	/**
	 * RtcEngine.destroy runs on a new thread, off the main thread. It is reached from both finish
	 * and onDestroy.
	 */
	private void destroyEngine() {
		new Thread() {
			@Override
			public void run() {
				RtcEngine.destroy();
			}
		}.start();
	}

	/**
	 * Detaching the signal listener stops invite callbacks from reaching a destroyed screen. Ring,
	 * timer and vibration are stopped, and the notification is cancelled.
	 */
	@Override
	protected void onDestroy() {
		Logger.error("add", "-------------------------end-------------------------");
		destroyEngine();
		mRtcEngine = null;
		HostCommUtils.getInstance().setEnable();
		SignalEngineManager.getInstance().setOnSignalListener(null);
		stopMediaRing();
		NotificationUtil.cancelNotification(this, NotificationUtil.AGORA_CALL_NOTIFICATION_ID);
		super.onDestroy();
	}

	/**
	 * Only the state sync (code 110) is handled: an empty result ends the call.
	 */
	@Override
	public void nullResultHC(int requestCode) {
		switch (requestCode) {
			case 110:
				endCall();
				break;
		}
	}

	/**
	 * Request codes: 331 delayed-call reply, 332 wake-up, 110 state sync, 120 balance refresh, 501
	 * gift config, 502 gift send.
	 */
	@Override
	public void successHC(HttpResponse2 httpResp, int requestCode) {
		JSONObject jsonObject = httpResp.toJsonObject();
		switch (requestCode) {
			case 331:
				// Operation 1 means the server returns call info. If the user and person accounts
				// are equal, the call is treated as hung up. Otherwise the screen switches to
				// waiting mode, records the channel and peer, reports the invite and queries the
				// peer's status. Any other operation closes the screen.
				if (jsonObject.optInt("ret") == 0) {
					if (jsonObject.optInt("agora_operation") == 1) {
						// agora对点邀约状态：对点通话中
						callAgoraInfo = JsonToObj.jsonToAgoraTalk(httpResp.toJsonObject());
						if (TextUtils.equals(callAgoraInfo.getAgora_user_account(), callAgoraInfo.getAgora_person_account())) {
							showToast("对方已挂断,聊天结束");
							handler.sendEmptyMessageDelayed(666, 1000);
							return;
						}

						AnalyticsTracker.onDelayedCallDialing();

						showWaitCallUI();

						countDownFlag = true;

						channelID = callAgoraInfo.getAgora_channel();
						accountFrom = callAgoraInfo.getAgora_person_account();
						// 发起邀约,根据声网信令,同步服务器agora_state
						requestAgoraState(2, 1, System.currentTimeMillis(), 0, isAuto);
						// 查询对方是否在线
						SignalingService.m_agoraAPI.queryUserStatus(callAgoraInfo.getAgora_person_account());
					} else {
						// agora对点邀约状态：对点通话未开始

						AnalyticsTracker.onDelayedCallNotStarted();

						countDownFlag = false;
						showToast("对方已挂断,聊天结束");
						handler.sendEmptyMessageDelayed(666, 1000);
					}
					// A present fcoin value refreshes the balance whichever branch ran.
					if (!jsonObject.isNull("fcoin"))
						MyApplication.refreshCurrentBalance(null, jsonObject.optDouble("fcoin"));
				} else {
					showToast("当前通话出现异常,请稍后重试");

					requestAgoraState(2, 4, System.currentTimeMillis(), 0, ChatSingleCallActivity.this.isAuto);
					handler.sendEmptyMessageDelayed(666, 1000);
				}
				break;
			case 332:
				if (jsonObject.optInt("ret") == 0) {
					if (checkSelfPermission(REQUESTED_PERMISSIONS[0], 7) &&
							checkSelfPermission(REQUESTED_PERMISSIONS[1], 7)) {
						if (callUserInfo != null && callAgoraInfo != null) {
							CallTalk(callUserInfo, callAgoraInfo);
						}
					}
				}
				break;

			case 110://agora服务器state
				if (jsonObject.optInt("ret") == 0) {
					callAgoraInfo = JsonToObj.jsonToAgoraState(httpResp.toJsonObject());

					int agora_state = callAgoraInfo.getAgora_state();
					// Server states 3, 4 or 5 end the call once, latched through isEndCall().
					// States 1 and 5 also refresh the balance under code 120. A non-zero ret ends
					// the call.
					if((agora_state == 3 || agora_state == 4 || agora_state == 5) && !isEndCall()) {
						endCall();
					}

					// 同步金币
					if(agora_state == 1||agora_state ==5){
						YhHttpInterface.refreshBalanceReqBean().sendWithBody(getThis(), 120, "refresh_balance");
					}
				} else {
					endCall();
				}
				break;
			case 120:
				if (jsonObject.optInt("ret") == 0) {
					// Updates the stored balance, then recomputes durationTalk so tick 555 uses
					// the new figure.
					MyApplication.refreshCurrentBalance(jsonObject.optDouble("coin"), jsonObject.optDouble("fcoin"));
					if(AgoraUtil.isOpenTalkConfig()){
						durationTalk = (int)(MyApplication.user.getFcoin()/MyApplication.dataConfig.getAudio_talk_pay_fcoin())*60;
					}
				}
				break;

			case 501:
				dismissDialog();
				if (jsonObject.optInt("ret") == 0) {
					// When gifts are enabled and the list is non-empty, this builds the popup and
					// calls showPresentWindow again, which now has a popup to show. When gifts are
					// disabled, the gift button is hidden.
					if(jsonObject.optBoolean("is_enable")){
						enableGift = 1;
						List<Present> presents = JsonToObj.jsonToListPresent(jsonObject);
						if(presents != null && presents.size()>0){
							initPresentPopup(presents);
							showPresentWindow();
						}
					}else{
						enableGift = 0;
						presentView.setVisibility(View.INVISIBLE);
					}

				}else{
					showToast(httpResp.toJsonObject().optString("msg"));
				}
				break;
			case 502:
				dismissDialog();
				// On success, sends the selected gift as an IM message and applies the returned
				// balance to durationTalk. On failure, shows the server message and clears the
				// selection.
				if (jsonObject.optInt("ret") == 0) {
					if(present!=null){
						sendPresentMessage(present.getId(),present.getName(),present.getImgUrl(),present.getType(),present.getfCoin());
					}

					MyApplication.refreshCurrentBalance(null, jsonObject.optDouble("user_fcoin"));
					if(AgoraUtil.isOpenTalkConfig()){
						durationTalk = (int)(MyApplication.user.getFcoin()/MyApplication.dataConfig.getAudio_talk_pay_fcoin())*60;
					}
				}else{
					showToast(httpResp.toJsonObject().optString("msg"));
					present = null;
				}
				break;
		}


	}

	/**
	 * Packs the call type, both users' id, name, sex, age and avatar, MyApplication.getCity() for
	 * both sides, and enableGift into the invite extra. It then invites the server-provided peer
	 * on the server-provided channel.
	 */
	private void CallTalk(User userInfo, Agora agoraInfo) {

		final String extra = JsonUtils.createCallAgoraJson(userInfo.getVip_call_type(), MyApplication.user.getUserId(), MyApplication.user.getName(), MyApplication.user.getSex(), MyApplication.user.getAge(), MyApplication.user.getHeadUrl(), MyApplication.getCity(), userInfo.getUserId(), userInfo.getName(), userInfo.getSex(), userInfo.getAge(), userInfo.getHeadUrl(), MyApplication.getCity(),enableGift);
		callPhone(agoraInfo.getAgora_channel(), agoraInfo.getAgora_person_account(), extra);
	}

	/**
	 * Puts {"extratalk": type} into the message extra and inserts the message into the private
	 * conversation with targetId through RongIM.insertMessage, without a callback.
	 */
	private void insertMessage(String type, TextMessage content, String targetId, String senderId) {

		String jsonStr = null;
		JSONObject callExtra = new JSONObject();

		try {
			callExtra.put("extratalk", type);

			jsonStr = callExtra.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		content.setExtra(jsonStr);
		RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, senderId, content, null);
	}

	/**
	 * 首次调用时标记通话已结束并返回false,之后返回true
	 */
	private boolean isEndCall() {
		// Callers wrap toasts and endCall in !isEndCall(), so those steps run at most once across
		// all end paths.
		if (isEndCall) {
			return true;
		} else {
			isEndCall = true;
			return false;
		}
	}


	@Override
	public void onReconnected(int fd) {

	}

	/**
	 * A signaling reconnect attempt, logout or login failure leaves the RTC channel, and ending
	 * continues in onLeaveChannel.
	 */
	@Override
	public void onReconnecting(int nretry) {
		Logger.error("add", "连接丢失回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				leaveChannelRtc();
			}
		});
	}

	@Override
	public void onLoginSuccess(int uid, int fd) {

	}

	@Override
	public void onLogout(int ecode) {
		Logger.error("add", "退出登录回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				leaveChannelRtc();
			}
		});
	}

	@Override
	public void onLoginFailed(int ecode) {
		Logger.error("add", "登录失败回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				leaveChannelRtc();
			}
		});
	}

	@Override
	public void onChannelJoined(String channelID) {
		Logger.error("add", "加入频道回调");
	}

	@Override
	public void onChannelJoinFailed(String channelID, final int ecode) {
		Logger.error("add", "加入频道失败回调");
	}

	/**
	 * Leaving the signaling channel closes the screen. onLeaveChannel triggers this through
	 * channelLeave, so an RTC leave ends with finish.
	 */
	@Override
	public void onChannelLeaved(String channelID, final int ecode) {
		Logger.error("add", "离开频道回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				mCallHangUp.setEnabled(false);
				stopCallRefuseMedia();
			}
		});
	}

	@Override
	public void onChannelUserJoined(String account, int uid) {
		Logger.error("add", "其他用户加入频道回调");
	}

	@Override
	public void onChannelUserLeaved(String account, int uid) {
		Logger.error("add", "其他用户离开频道回调");
	}

	@Override
	public void onChannelQueryUserNumResult(String channelID, int ecode, final int num) {
		Logger.error("add", "num=" + num);
	}

	@Override
	public void onInviteReceived(String channelID, String account, int uid, String extra) {
		Logger.error("add", "收到呼叫邀请回调");
	}

	@Override
	public void onInviteReceivedByPeer(String channelID, String account, int uid) {
		Logger.error("add", "远端已收到呼叫回调");
	}

	/**
	 * If the invite is still live, stops the ring, creates the engine, marks acceptance and joins
	 * once both permissions are held. If it already ended, ends the call instead.
	 */
	@Override
	public void onInviteAcceptedByPeer(final String channelID, final String account, final int uid, final String extra) {
		Logger.error("add", "远端已接受呼叫回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.equals(channelID, ChatSingleCallActivity.this.channelID)) {
					if (!isJoinChannel) {

						stopMediaRing();
						showToast("对方已接通");
						initializeAgoraEngine();
						isOtherAcceptCall = true;

						if (checkSelfPermission(REQUESTED_PERMISSIONS[0], 7) &&
								checkSelfPermission(REQUESTED_PERMISSIONS[1], 7)) {
							joinChannel(channelID);
						}
					} else {
						Logger.error("add", "远端已接受呼叫回调（结束通话）");
						isInsertMessage = true;
						inviteEndCall(null);
					}
				}
			}
		});
	}

	/**
	 * A refusal shows the toast once, reports order type 3 and closes after 1 s.
	 */
	@Override
	public void onInviteRefusedByPeer(final String channelID, final String account, final int uid, final String extra) {
		Logger.error("add", "对方已拒绝呼叫回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (TextUtils.equals(channelID, ChatSingleCallActivity.this.channelID)) {
					// 对方拒绝,邀约终止
					if (!isEndCall()) {
						showToast("对方已拒绝");
					}
					requestAgoraState(2, 3, System.currentTimeMillis(), 0, ChatSingleCallActivity.this.isAuto);
					handler.sendEmptyMessageDelayed(666, 1000);
				}
			}
		});
	}

	/**
	 * A failed invite only reports order type 4; the code 110 reply then decides whether to end
	 * the call.
	 */
	@Override
	public void onInviteFailed(final String channelID, String account, int uid, final int ecode, String extra) {
		Logger.error("add", "呼叫失败回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (TextUtils.equals(channelID, ChatSingleCallActivity.this.channelID)) {
					// 声网断开,邀约终止
					requestAgoraState(2, 4, System.currentTimeMillis(), 0, ChatSingleCallActivity.this.isAuto);
				}
			}
		});
	}

	/**
	 * Both end callbacks go to inviteEndCall and differ only in their toast text.
	 */
	@Override
	public void onInviteEndByPeer(final String channelID, String account, int uid, String extra) {
		Logger.error("add", "对方已结束呼叫回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.equals(channelID, ChatSingleCallActivity.this.channelID)) {
					inviteEndCall("对方已挂断,聊天结束");
				}
			}
		});
	}

	@Override
	public void onInviteEndByMyself(final String channelID, String account, int uid) {
		Logger.error("add", "本地已结束呼叫回调");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.equals(channelID, ChatSingleCallActivity.this.channelID)) {
					inviteEndCall("已挂断,聊天结束");
				}
			}
		});
	}

	/**
	 * Marks the invite as over so that a late RTC join or a later answer ends at once, then stops
	 * the ring. Before the join, it toasts and reports once and closes after 1 s. After the join,
	 * it leaves the RTC channel, or closes directly if the channel was already left.
	 */
	private void inviteEndCall(String info) {
		isJoinChannel = true;
		stopMediaRing();
		if (!mAudioHangUpFlag) {
			if (!isEndCall()) {
				showToast(info);
				// 对方终端
				requestAgoraState(2, 4, System.currentTimeMillis(), 0, this.isAuto);
			}
			handler.sendEmptyMessageDelayed(666, 1000);
		} else {
			if (!isEndCall()) {
				showToast(info);
			}
			if (!isLeaveChannel) {
				leaveChannelRtc();
			} else {
				handler.sendEmptyMessageDelayed(666, 1000);
			}
		}
	}

	@Override
	public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgName, String msgData) {
	}

	@Override
	public void onMessageSendError(String messageID, int ecode) {
	}

	@Override
	public void onMessageSendSuccess(String messageID) {
	}

	@Override
	public void onMessageInstantReceive(String account, int uid, String msg) {
	}

	@Override
	public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
	}

	@Override
	public void onMessageAppReceived(String msg) {
	}

	/**
	 * Status "1" leads to a permission check and then the invite through CallTalk. Any other
	 * status asks the server for a wake-up under code 332.
	 */
	@Override
	public void onQueryUserStatusResult(String name, final String status) {
		Logger.error("add", "status=" + status);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.equals("1", status)) {
					// agora在线查询是否有麦
					if (checkSelfPermission(REQUESTED_PERMISSIONS[0], 7) &&
							checkSelfPermission(REQUESTED_PERMISSIONS[1], 7)) {
						if (callUserInfo != null && callAgoraInfo != null) {
							CallTalk(callUserInfo, callAgoraInfo);
						}
					}
				} else {
					// agora离线,请求后台推送
					requestWakeUp();
				}
			}
		});
	}

	/**
	 * The first call only fetches the gift config (code 501), whose reply builds the popup and
	 * calls back here. Later calls reselect the first gift, refresh the balance and show the popup
	 * above the gift button by offsetting it upward by popup height plus button height plus 12 dp.
	 */
	private void showPresentWindow() {
		if (null == presentPopup) {
			requestPresentConfig(2,501);
		} else {
			updatePresentPopup();
			if (windowOffY == 0) {
				this.presentPopup.getContentView().measure(0, 0);
				windowOffY = presentPopup.getContentView().getMeasuredHeight() +
						presentView.getMeasuredHeight() +Tool.dp2px(this,12);
			}
			if (!isFinishing()) {
				this.presentPopup.showAsDropDown(this.presentView, 0, -windowOffY);
			}
		}
	}

	/**
	 * adapter.getItem(0) relies on the non-empty list checked in the code 501 reply.
	 */
	private void updatePresentPopup() {
		updatePresentFcoin();
		present = adapter.getItem(0);

		adapter.setSelect(0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The coin TextView is stored as the tag of the popup's content view in initPresentPopup.
	 */
	private void updatePresentFcoin() {
		String fcoin = Tool.doubleTrans(getCurrentFcoin());
		((TextView) presentPopup.getContentView().getTag()).setText(fcoin);
	}

	/**
	 * Stored fcoin minus the fee for every started unit. For example, 100 coins, a unit of 60 and
	 * a fee of 10 at 61 s gives ceil(1.017) = 2, so 100 - 20 = 80. At 0 s the full 100 remains.
	 */
	private double getCurrentFcoin(){
		return MyApplication.user.getFcoin()
				- Math.ceil(1f * agoraCallDuration / MyApplication.dataConfig.getAudio_talk_pay_timeunit().intValue())
				* MyApplication.dataConfig.getAudio_talk_pay_fcoin();
	}

	/**
	 * The progress dialog shown here is dismissed by the code 501 reply.
	 */
	private void requestPresentConfig(int roomType, int requestCode) {
		showMyProgressDialog("present_config");

		YhHttpInterface.requestPresentConfig(roomType).sendWithBody(getThis(), requestCode, "present_config");
	}

	/**
	 * Preselects the first gift. PresentAdapter receives the handler, item clicks go to
	 * onItemClick, and the recharge and give buttons go to onClick. The popup is focusable and
	 * outside-touchable and gets a background drawable.
	 */
	private void initPresentPopup(List<Present> presentList) {
		presentPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(this).inflate(R.layout.jm_conversation_presents, null);
		HorizontalListView hlv = (HorizontalListView) view.findViewById(R.id.jm_conversation_presents_hlv);
		TextView coinTV = (TextView) view.findViewById(R.id.jm_conversation_presents_coin_tv);
		LinearLayout rechargeLL = (LinearLayout) view.findViewById(R.id.jm_conversation_presents_recharge_ll);
		Button btn = (Button) view.findViewById(R.id.jm_conversation_presents_give_btn);

		present = presentList.get(0);
		present.setSelect(true);

		adapter = new PresentAdapter(this, handler, presentList);
		hlv.setAdapter(adapter);
		hlv.setDividerWidth(Tool.dp2px(this, 10));
		hlv.setOnItemClickListener(this);

		rechargeLL.setOnClickListener(this);
		btn.setOnClickListener(this);
		view.setTag(coinTV);
		presentPopup.setContentView(view);
		presentPopup.setFocusable(true);
		presentPopup.setOutsideTouchable(true);
		presentPopup.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * The room id argument receives accountFrom, the peer's signaling account.
	 */
	private void requestSendPresent(long userId, String roomId, String presentId) {
		showMyProgressDialog("present_send");

		YhHttpInterface.requestSendPresent(userId, roomId, presentId).sendWithBody(getThis(), 502, "present_send");
	}

	/**
	 * Sends an empty text message to the call peer with the gift details in its extra. On success,
	 * a row is appended to datas and shown in PresentListView.
	 */
	private void sendPresentMessage(String id, String presentName, final String imgUrl, int presentType, int price){

		TextMessage content = TextMessage.obtain("");
		io.rong.imlib.model.Message mMessage = io.rong.imlib.model.Message.obtain(String.valueOf(callUserInfo.getUserId()), Conversation.ConversationType.PRIVATE, content);
		JSONObject extra = new JSONObject();
		try {
			extra.put("extratype", "chat_gift");
			extra.put("presentId", id);
			extra.put("presentName", presentName);
			extra.put("presentSrc", imgUrl);
			extra.put("presentType", presentType);
			extra.put("presentPrice", price);
			content.setExtra(extra.toString());
			mMessage.setContent(content);
			RongIM.getInstance().sendMessage(mMessage, null, null, new IRongCallback.ISendMessageCallback() {
				@Override
				public void onAttached(io.rong.imlib.model.Message message) {

				}

				@Override
				public void onSuccess(io.rong.imlib.model.Message message) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("txt", "你送给她一个");
					map.put("img", imgUrl);
					datas.add(map);
					presentAdapter.notifyDataSetChanged();
				}

				@Override
				public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tries a local drawable named after the last path segment up to its first dot (for example,
	 * ".../rose.png" gives "rose"), then a 150x150 cached bitmap, then "present_icon_def". Returns
	 * null if all three fail.
	 */
	private Drawable createPresentMessage(String imgUrl){
		Bitmap bitmap = null;
		Drawable drawable = null;
		try{
			if(!TextUtils.isEmpty(imgUrl)) {
				List<String> urls = Uri.parse(imgUrl).getPathSegments();
				String uri = urls.get(urls.size() - 1);
				bitmap = ImageUtils.getBitmapByDrawable(uri.substring(0, uri.indexOf(".")), this);
			}
		}catch (Exception e){
			Logger.error(TAG, e.toString());
		}

		if(bitmap==null) {
			bitmap = ImageUtils.getCacheBitmap(imgUrl, 150, 150);
		}
		if(bitmap==null){
			try{
				bitmap = ImageUtils.getBitmapByDrawable("present_icon_def", this);
			}catch(Exception e){
				Logger.error(TAG, e.toString());
			}
		}
		if(bitmap!=null){
			drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	}





	/**
	 * Keeps the selected gift and the adapter's highlight in step for tick 108.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		present = adapter.getItem(position);
		adapter.setSelect(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void setTalkStatus() {

	}
}
