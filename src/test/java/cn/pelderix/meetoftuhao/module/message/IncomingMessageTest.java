/*
 * Follows one incoming message from arrival to an opened chat. The test connects as me, builds
 * NewsActivity and injects a text from her. It expects the unread badge to read "1" and a single
 * notification carrying the text. It fires the notification's content intent, idles the main
 * looper and drains every started intent. It then checks for one with path "/conversationlist" and
 * one whose targetId is her id, and builds the chat from that intent to check its title.
 */
package cn.pelderix.meetoftuhao.module.message;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class IncomingMessageTest {

	@Test
	public void aMessageFromAnotherAccountRaisesTheBadgeAndItsNotificationOpensHerChat() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		login(me);
		MyApplication.concet();
		// Injecting the message below needs a connected client whose current user is me.
		waitUntil(() -> String.valueOf(me.id).equals(RongIMClient.getInstance().getCurrentUserId()));
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		String she = String.valueOf(her.id);
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, she, she, TextMessage.obtain("are you there"), 0);

		// messageNewsTx holds the unread count; one message makes it "1".
		waitUntil(() -> "1".equals(news.bottomMainView.messageNewsTx.getText().toString()));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must be posted for the single message.
		waitUntil(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("are you there", shadowOf(n).getContentText().toString());

		// a tap goes to the app's receiver, which opens the Messages list; the kit then opens her chat, titled from her user info
		waitUntil(() -> RongIM.getInstance().getUserInfo(she) != null);
		n.contentIntent.send();
		// Runs the work the receiver posted, so the activities it starts are recorded.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> opened = new ArrayList<>();
		// Drains every recorded intent, since the list and the chat are both started and are
		// matched by content, not by order.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) opened.add(i);
		assertTrue(opened.stream().anyMatch(i -> "/conversationlist".equals(i.getData().getPath())));
		// findFirst().get() throws if no started intent targets her, which fails the test.
		Intent chat = opened.stream().filter(i -> she.equals(i.getData().getQueryParameter("targetId"))).findFirst().get();
		ChatFragmentActivity c = Robolectric.buildActivity(ChatFragmentActivity.class, chat).setup().get();
		assertEquals(her.name, ((TextView) c.findViewById(R.id.chat_name)).getText().toString());
	}
}
