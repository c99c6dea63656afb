/*
 * Two tests cover incoming invites, each sent from a separate signalling session created by
 * signedInCaller, which records every refusal it is told of. In the first, an ordinary invite must
 * open ChatSingleCallActivity showing the caller's name with answer and refuse buttons. Clicking
 * refuse must then reach the caller's callback. In the second, an invite marked as a plug-in call
 * must be refused without any screen being shown. Each test signs its own account in afresh first
 * and signs the caller out at the end.
 */
package cn.pelderix.meetoftuhao.module.agoracall;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;


import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import stubserver.CallEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

	@Test
	public void anIncomingCallOpensTheCallScreenAndRefusingItReachesTheCaller() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		State.Account me = account("girl", 0), him = account("boy", 1);
		login(me);
		EndedCallTest.signInAfresh(me);
		BaseActivity.curContext = null; // no screen an earlier test left open is in front (a payment screen refuses calls as busy)
		String ch = "ch" + him.id;
		// Here he is the caller and she the callee, the reverse of the outgoing tests.
		CallEndpoints.data(server().state).calls.put(ch, new Object[] {ch, him.id, me.id, 1});
		List<String> refused = new ArrayList<>();
		AgoraAPIOnlySignal caller = signedInCaller(him, refused);
		// The invite's extra is the call JSON from createCallAgoraJson, carrying both parties' ids
		// and names.
		caller.channelInviteUser2(ch, String.valueOf(me.id), JsonUtils.createCallAgoraJson(1, him.id, him.name, 1, 30, "", "", me.id, me.name, 0, 30, "", "", 0));
		// Runs the work the invite posted to the main thread, which starts the call screen.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// Takes the Intent of the activity the app started, so the next step can rebuild the
		// screen with the same extras.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatSingleCallActivity.class.getName(), opened.getComponent().getClassName());
		ActivityController<ChatSingleCallActivity> screen = Robolectric.buildActivity(ChatSingleCallActivity.class, opened).setup();
		assertEquals(him.name, ((TextView) screen.get().findViewById(R.id.yh_chat_video_voice_call_header_nick_name)).getText().toString());
		View answer = screen.get().findViewById(R.id.yh_chat_voip_call_answer), refuse = screen.get().findViewById(R.id.yh_chat_voip_call_refuse);
		// The width stays 0 until layout has run, so visibility can only be checked after this.
		waitUntil(() -> refuse.getWidth() > 0);
		assertTrue("answer and refuse can be seen", answer.isShown() && answer.getWidth() > 0 && refuse.isShown());
		refuse.performClick();
		// A refusal that reaches the caller is recorded as channel/account with this account's id.
		waitUntil(() -> refused.contains(ch + "/" + me.id));
		caller.logout();
		screen.pause().stop().destroy(); // its waiting timer stops
	}

	@Test
	public void aPlugInCallToAnAccountWithoutThePlugInIsRefused() throws Exception {
		// She calls him, and no call record is stored on the stub server for this channel.
		State.Account me = account("boy", 1), her = account("girl", 0);
		login(me);
		EndedCallTest.signInAfresh(me);
		String ch = "ch" + her.id;
		List<String> refused = new ArrayList<>();
		AgoraAPIOnlySignal caller = signedInCaller(her, refused);
		// The extra has only isPlugin 1 and call_id, unlike the full call JSON of the first test.
		caller.channelInviteUser2(ch, String.valueOf(me.id), new JSONObject().put("isPlugin", 1).put("call_id", ch).toString());
		waitUntil(() -> refused.contains(ch + "/" + me.id)); // this host has no plug-in to take the call
		caller.logout();
	}

	/** The caller's signalling, signed in; each refusal it is told of is added to refused as channel/account. */
	private static AgoraAPIOnlySignal signedInCaller(State.Account who, List<String> refused) {
		// Separate from the app's own signalling, so the test can both invite and observe
		// refusals.
		AgoraAPIOnlySignal caller = new AgoraAPIOnlySignal("YOUR_AGORA_APP_ID");
		caller.callbackSet(new NativeAgoraAPI.CallBack() {
			@Override
			public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
				// Each refusal is stored as channel/account for the waitUntil checks.
				refused.add(channelID + "/" + account);
			}
		});
		// Signs in under who.id, so the app sees the invite as coming from that account.
		caller.login2("YOUR_AGORA_APP_ID", String.valueOf(who.id), "t", 0, "", 30, 5);
		return caller;
	}
}
