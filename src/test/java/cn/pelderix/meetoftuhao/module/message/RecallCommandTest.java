/*
 * Tests the AtRecallMessage command, a CommandMessage in a private conversation whose JSON names
 * the sender and a text. connect sets up both accounts, logs in as the first, connects and waits
 * for the current-user id, and stores the accounts in the static fields the tests read afterwards.
 * In the background, the command adds an unread message and starts a card screen whose reply
 * button opens her chat. While her chat is open, the text becomes her latest message, is marked
 * read, and no screen is started.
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.message.activity.RecallActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class RecallCommandTest {

	/**
	 * Set by connect; each test calls connect first, so the fields hold that test's accounts.
	 */
	static State.Account me, her;

	/**
	 * The conversation's sender and the command's user_id are both her id; content is the text the
	 * card or the chat shows.
	 */
	static void recall(String she, String content) {
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, she, she,
				CommandMessage.obtain("AtRecallMessage", "{\"user_id\":\"" + she + "\",\"content\":\"" + content + "\"}"), 0);
	}

	static String connect() throws Exception {
		// Gives every data source default media info, which the shadow media player needs before
		// it can prepare any sound the app plays.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		me = account("boy", 1);
		her = account("girl", 0);
		login(me);
		MyApplication.concet();
		waitUntil(() -> String.valueOf(me.id).equals(RongIMClient.getInstance().getCurrentUserId()));
		return String.valueOf(her.id);
	}

	@Test
	public void aRecallWhileInTheBackgroundOpensTheCardThenHerChat() throws Exception {
		String she = connect();
		// Pause and stop take the home screen out of the foreground, so the recall takes the
		// background path, and the card intent is recorded on this screen.
		NewsActivity home = Robolectric.buildActivity(NewsActivity.class).setup().pause().stop().get();
		MyApplication.isBackstage = true; // screens of earlier tests may still count as started
		recall(she, "still there?");
		// The recall counts as one unread message even though a card is shown.
		assertEquals(1, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, she));

		Intent card = shadowOf(home).getNextStartedActivity();
		RecallActivity a = Robolectric.buildActivity(RecallActivity.class, card).setup().get();
		// The nickname is filled in after setup, so it is polled rather than read at once.
		waitUntil(() -> her.name.equals(((TextView) a.findViewById(R.id.message_notification_nickname_tv)).getText().toString()));
		assertEquals("still there?", ((TextView) a.findViewById(R.id.message_notification_content_tv)).getText().toString());
		a.findViewById(R.id.message_notification_response_tv).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		// The chat is opened through a URI whose query carries targetId and title.
		assertEquals(she, chat.getData().getQueryParameter("targetId"));
		assertEquals(her.name, chat.getData().getQueryParameter("title"));
	}

	@Test
	public void aRecallInTheOpenChatIsShownThereAsReadWithoutACard() throws Exception {
		String she = connect();
		// startPrivateChat only records an intent on the application, so the chat screen is built
		// from that intent to make this conversation the open one.
		RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), she, her.name);
		ChatFragmentActivity chat = Robolectric.buildActivity(ChatFragmentActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		recall(she, "sorry");
		Message m = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, she, 1).get(0);
		assertEquals("sorry", ((TextMessage) m.getContent()).getContent());
		// Zero unread means the recalled text counts as read while her chat is open.
		assertEquals(0, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, she));
		assertNull(shadowOf(chat).getNextStartedActivity());
	}
}
