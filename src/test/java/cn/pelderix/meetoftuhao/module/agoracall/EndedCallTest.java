package cn.pelderix.meetoftuhao.module.agoracall;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import stubserver.CallEndpoints;
import stubserver.State;

/**
 * The callee ended the call on the server before the caller's screen reported its invite: the server
 * answers "ended" and the screen ends the invite, naming the call's channel and the callee.
 */
@RunWith(RobolectricTestRunner.class)
public class EndedCallTest {

	/** The callee's app reporting its refusal (state 3) to the server. */
	static void reportRefused(State.Account who) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server().url() + "/requestAgoraState").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("key=k&token=" + who.token + "&type=2&order_type=3").getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			in.readAllBytes();
		}
	}

	/** Signs the account in to signalling after signing out whoever an earlier test left signed in. */
	static void signInAfresh(State.Account a) {
		if (SignalingService.m_agoraAPI != null) {
			SignalingService.m_agoraAPI.logout();
		}
		OutgoingCallTest.signIn(a);
	}

	@Test
	public void aCallEndedOnTheServerEndsTheInviteToTheCallee() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		State.Account me = account("boy", 1), her = account("girl", 0);
		login(me);
		signInAfresh(me);
		String ch = "ch" + me.id + "_" + her.id;
		CallEndpoints.data(server().state).calls.put(ch, new Object[] {ch, me.id, her.id, 1});
		reportRefused(her);
		List<String> ended = new ArrayList<>();
		AgoraAPIOnlySignal callee = new AgoraAPIOnlySignal("YOUR_AGORA_APP_ID");
		callee.callbackSet(new NativeAgoraAPI.CallBack() {
			@Override
			public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
				ended.add(channelID + "/" + account);
			}
		});
		callee.login2("YOUR_AGORA_APP_ID", String.valueOf(her.id), "t", 0, "", 30, 5);

		ActivityController<ChatSingleCallActivity> screen = OutgoingCallTest.callScreen(me, her, ch);
		waitUntil(() -> ended.contains(ch + "/" + me.id));
		screen.pause().stop().destroy();
		callee.logout();
	}
}
