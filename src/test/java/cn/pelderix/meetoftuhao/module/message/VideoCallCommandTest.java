/*
 * Tests the AtQAVideo command. connect logs in, sets the registration flag and waits for the IM
 * user id. call then sends her command carrying her nickname, call_type 1 and call_time 45. Over
 * the news screen, the command starts a ringing screen and her chat; answering leads to the VIP
 * screen, and refusing is reported to the server and leaves a notice as her latest message. Over
 * the VIP screen the command starts nothing.
 */
package cn.pelderix.meetoftuhao.module.message;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.message.activity.VideoCallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;
import stubserver.MessageEndpoints;
import stubserver.State;

/** The server's AtQAVideo command: a (voice-type) video call from her rings over her chat. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallCommandTest {

	/**
	 * Set by call and read afterwards for her id and name.
	 */
	static State.Account her;

	static void call() throws Exception {
		// Default media info lets the shadow media player prepare the ring sound.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		her = account("girl", 0);
		String she = String.valueOf(her.id);
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, she, she, CommandMessage.obtain("AtQAVideo",
				"{\"user_id\":\"" + she + "\",\"nickname\":\"" + her.name + "\",\"call_type\":1,\"call_time\":45}"), 0);
	}

	static void connect() throws Exception {
		State.Account me = account("boy", 1);
		login(me);
		SpHelper.putBoolean("is_regist_new", true); // as the login screen marks it
		MyApplication.concet();
		waitUntil(() -> String.valueOf(me.id).equals(RongIMClient.getInstance().getCurrentUserId()));
	}

	@Test
	public void theCallRingsANonVipAnswerGoesToVipAndARefusalIsReported() throws Exception {
		connect();
		NewsActivity home = Robolectric.buildActivity(NewsActivity.class).setup().get();
		call();
		String she = String.valueOf(her.id);
		// Two activities are started, the ring screen first and then her chat, so the order of the
		// getNextStartedActivity calls matters.
		Intent ring = shadowOf(home).getNextStartedActivity();
		assertEquals(she, shadowOf(home).getNextStartedActivity().getData().getQueryParameter("targetId"));
		VideoCallActivity v = Robolectric.buildActivity(VideoCallActivity.class, ring).setup().get();
		assertEquals(her.name, ((TextView) v.findViewById(R.id.yh_message_video_call_header_title)).getText().toString());

		// For this user, answering starts VipActivity instead of connecting the call.
		v.findViewById(R.id.yh_conversation_video_call_receive_tv).performClick();
		assertEquals(VipActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
		v.findViewById(R.id.yh_conversation_video_call_refuse_tv).performClick();
		// The data object is fetched once and refusedVideo is polled; each entry is an array whose
		// second element is the caller's id.
		MessageEndpoints.Data d = MessageEndpoints.data(server().state);
		waitUntil(() -> d.refusedVideo.stream().anyMatch(r -> r[1] == her.id));
		// The refusal leaves a text message as the latest one in her conversation.
		TextMessage notice = (TextMessage) RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, she, 1).get(0).getContent();
		assertEquals("通话已拒绝", notice.getContent());
	}

	@Test
	public void noCallRingsOverThePaymentScreen() throws Exception {
		connect();
		// With the payment screen on top, the command must record no started activity at all.
		VipActivity pay = Robolectric.buildActivity(VipActivity.class).setup().get();
		call();
		assertNull(shadowOf(pay).getNextStartedActivity());
	}
}
