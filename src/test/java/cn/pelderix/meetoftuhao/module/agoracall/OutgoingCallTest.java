package cn.pelderix.meetoftuhao.module.agoracall;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;

import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import stubserver.CallEndpoints;
import stubserver.State;
import com.cysaro.host.utils.HostCommUtils;

@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

	/** The call screen plays its ring from the assets. */
	@Before
	public void ring() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Signs the account in to signalling the way AgoraUtil.initSignalEngine does. */
	static void signIn(State.Account a) {
		HostCommUtils.getInstance().setEnable(); // as at the app's start (an earlier test's call screen may have disabled it)
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SignalingService.class)
				.putExtra(SignalingService.KEY_COMMAND, SignalingService.COMMAND_INIT).putExtra("account", String.valueOf(a.id));
		Robolectric.buildService(SignalingService.class, i).create().startCommand(0, 1);
	}

	/** Opens the outgoing call screen on channel ch as the app does once the server opened the call. */
	static ActivityController<ChatSingleCallActivity> callScreen(State.Account me, State.Account her, String ch) {
		User peer = new Gson().fromJson(her.json().toString(), User.class);
		peer.setVip_call_type(1);
		Agora agora = new Agora();
		agora.setAgora_channel(ch);
		agora.setAgora_user_account(String.valueOf(me.id));
		agora.setAgora_person_account(String.valueOf(her.id));
		Intent call = new Intent(RuntimeEnvironment.getApplication(), ChatSingleCallActivity.class)
				.putExtra("showCallUserInfo", peer).putExtra("showCallAgoraInfo", agora)
				.putExtra("bool_audio_talk_delay", false).putExtra("key_signaling", 1002);
		return Robolectric.buildActivity(ChatSingleCallActivity.class, call).setup();
	}

	@Test
	public void callingAnOfflinePeerAsksTheServerToWakeThemUp() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		login(me);
		signIn(me);
		CallEndpoints.Data d = CallEndpoints.data(server().state);
		String ch = "ch" + me.id; // the call the server opened on requestCallTalk
		d.calls.put(ch, new Object[] {ch, me.id, her.id, 1});
		ActivityController<ChatSingleCallActivity> screen = callScreen(me, her, ch);
		waitUntil(() -> d.wakeUps.stream().anyMatch(w -> w[0].equals(String.valueOf(me.id)) && w[1].equals(String.valueOf(her.id))));
		screen.pause().stop().destroy();
	}
}
