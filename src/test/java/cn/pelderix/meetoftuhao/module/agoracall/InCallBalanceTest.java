/*
 * Gives the caller 20 silver against a price of 30 per 60-second unit, which is less than one
 * unit. It places a call that a signed-in peer accepts and waits for the call screen's tip to show
 * the low-balance warning. The test then checks the full text and closes the screen, the callee's
 * signalling and the talk config. The answering helper here is also used by CallChargeTest to
 * supply an accepting peer.
 */
package cn.pelderix.meetoftuhao.module.agoracall;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import stubserver.CallEndpoints;
import stubserver.State;

/** Once the peer answers, a caller whose silver pays for less than one unit is told the call will end. */
@RunWith(RobolectricTestRunner.class)
public class InCallBalanceTest {
	/** Her signalling, signed in, accepting every call she is invited to. */
	static AgoraAPIOnlySignal answering(State.Account her) {
		// The callee gets its own signalling object, separate from the app's SignalingService.
		AgoraAPIOnlySignal callee = new AgoraAPIOnlySignal("YOUR_AGORA_APP_ID");
		callee.callbackSet(new NativeAgoraAPI.CallBack() {
			@Override
			public void onInviteReceived(String channelID, String account, int uid, String extra) {
				// Accepts with the channel and inviting account it was handed, so the caller
				// learns that this exact call was answered.
				callee.channelInviteAccept(channelID, account, 0, "");
			}
		});
		// Signs in with her id as the account name, so invites addressed to her.id reach this
		// object.
		callee.login2("YOUR_AGORA_APP_ID", String.valueOf(her.id), "t", 0, "", 30, 5);
		return callee;
	}

	@Test
	public void anAnsweredCallWithSilverForLessThanAMinuteCountsDownToItsEnd() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		State.Account me = account("boy", 1), her = account("girl", 0);
		// 20 silver is below the 30 that one unit costs.
		me.fcoin = 20;
		login(me);
		MyApplication.dataConfig.setTalk_config(true);
		MyApplication.dataConfig.setAudio_talk_pay_fcoin(30d);
		MyApplication.dataConfig.setAudio_talk_pay_timeunit(60);
		EndedCallTest.signInAfresh(me);
		String ch = "ch" + me.id + "_" + her.id;
		// The call record is channel, caller, callee and state 1.
		CallEndpoints.data(server().state).calls.put(ch, new Object[] {ch, me.id, her.id, 1});
		AgoraAPIOnlySignal callee = answering(her);

		ActivityController<ChatSingleCallActivity> screen = OutgoingCallTest.callScreen(me, her, ch);
		TextView tips = screen.get().findViewById(R.id.yh_chat_voip_bottom_call_incoming_tips);
		// The test waits on the prefix only, since the tip may show other text first, and then
		// checks the whole message.
		waitUntil(() -> tips.getText().toString().startsWith("您的银币余额不足"));
		// The 60 seconds in the text match the 60-second time unit set above.
		assertEquals("您的银币余额不足，通话将在60秒后结束", tips.getText().toString());
		screen.pause().stop().destroy();
		callee.logout();
		// Clears the talk config so later tests start without it.
		MyApplication.dataConfig.setTalk_config(null);
	}
}
