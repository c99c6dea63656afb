/*
 * Sends one text in a private chat and checks how it is stored. The test logs in, connects through
 * rongConcet, waits until the IM client reports my id, then builds the chat from the intent the
 * kit starts. It types into rc_edit_text and taps yh_rc_send_toggle. conversation() then finds her
 * conversation in the private list, whose latest message must be that text, sent by me.
 */
package cn.pelderix.meetoftuhao.module.message;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

	/**
	 * A linear scan of the private conversations; it returns null until hers exists, and the test
	 * polls on that.
	 */
	static Conversation conversation(String targetId) {
		for (Conversation c : RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE))
			if (targetId.equals(c.getTargetId())) return c;
		return null;
	}

	@Test
	public void sendingATextStoresItAsTheConversationsLastMessage() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		login(me);
		MyApplication.rongConcet();
		// startPrivateChat below needs a connected client whose current user is me.
		waitUntil(() -> String.valueOf(me.id).equals(RongIMClient.getInstance().getCurrentUserId()));
		String she = String.valueOf(her.id);
		RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), she, her.name);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		ChatFragmentActivity chat = Robolectric.buildActivity(ChatFragmentActivity.class, open).setup().get();
		// Polls until the chat's input field has been inflated.
		waitUntil(() -> chat.findViewById(R.id.rc_edit_text) != null);
		((EditText) chat.findViewById(R.id.rc_edit_text)).setText("hi there");
		chat.findViewById(R.id.yh_rc_send_toggle).performClick();
		// Her conversation appears only once the sent message is stored, so the test polls for it.
		waitUntil(() -> conversation(she) != null);
		TextMessage last = (TextMessage) conversation(she).getLatestMessageContent();
		assertEquals("hi there", last.getContent());
		// The sender id is my numeric id as a string.
		assertEquals(String.valueOf(me.id), conversation(she).getLatestMessage().getSenderUserId());
	}
}
