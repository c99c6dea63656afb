/*
 * Sets up a caller with 95 coins and a price of 10 per 60-second unit on both the server account
 * and the app's config. It then drives a call through the stub server and a peer that answers. The
 * main looper clock is advanced by 7 seconds before the hang-up button is clicked. The test passes
 * once the server balance drops to 85, and afterwards it closes the screen and both signalling
 * sessions.
 */
package cn.pelderix.meetoftuhao.module.agoracall;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import io.agora.AgoraAPIOnlySignal;
import stubserver.CallEndpoints;
import stubserver.State;

/** A call the peer answered and the caller hung up after 7 seconds costs the caller one begun minute. */
@RunWith(RobolectricTestRunner.class)
public class CallChargeTest {
	@Test
	public void aFinishedTalkTakesItsMinutesPriceFromTheCaller() throws Exception {
		// Robolectric's MediaPlayer needs media info for any data source, and an empty one lets
		// the call screen's sounds load.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		State.Account me = account("boy", 1), her = account("girl", 0);
		me.fcoin = 95;
		// The server account's config carries the price for the server side, and the setters below
		// give the app the same values.
		me.dataConfig.addProperty("audio_talk_pay_fcoin", 10);
		me.dataConfig.addProperty("audio_talk_pay_timeunit", 60);
		login(me);
		MyApplication.dataConfig.setTalk_config(true);
		MyApplication.dataConfig.setAudio_talk_pay_fcoin(10d);
		MyApplication.dataConfig.setAudio_talk_pay_timeunit(60);
		EndedCallTest.signInAfresh(me);
		String ch = "ch" + me.id + "_" + her.id;
		// The call record is channel, caller, callee and state; state 1 turns to 2 once the caller
		// joins.
		Object[] call = {ch, me.id, her.id, 1};
		CallEndpoints.data(server().state).calls.put(ch, call);
		AgoraAPIOnlySignal callee = InCallBalanceTest.answering(her);

		ActivityController<ChatSingleCallActivity> screen = OutgoingCallTest.callScreen(me, her, ch);
		waitUntil(() -> call[3].equals(2)); // the caller joined the talk
		// Seven seconds of main-thread time pass, which is one begun 60-second unit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		screen.get().findViewById(R.id.yh_chat_voip_call_hang_up).performClick();
		// 95 minus one unit of 10 gives 85.
		waitUntil(() -> me.fcoin == 85);
		screen.pause().stop().destroy();
		callee.logout();
		SignalingService.m_agoraAPI.logout(); // the next test signs in its own account
		// Clears the talk config so later tests start without it.
		MyApplication.dataConfig.setTalk_config(null);
	}
}
