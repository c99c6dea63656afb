/*
 * Checks that a chat opened from the Messages tab is titled with the sender's name. The test
 * connects as me and injects an incoming text from her. It builds NewsActivity and waits until the
 * conversation list's first entry carries her name as its title. It clicks that row, builds the
 * chat from the intent the click started and compares the chat_name text with her name.
 */
package cn.pelderix.meetoftuhao.module.message;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ChatTitleTest {

	@Test
	public void aChatOpenedFromTheMessagesTabIsTitledWithTheSendersName() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		login(me);
		// The incoming message below needs a connected client whose current user is me.
		MyApplication.concet();
		waitUntil(() -> String.valueOf(me.id).equals(RongIMClient.getInstance().getCurrentUserId()));
		String she = String.valueOf(her.id);
		// Injects an incoming text as if she had sent it; her id serves as both the target and the
		// sender.
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, she, she, TextMessage.obtain("hello"), 0);

		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ConversationListFragment list = (ConversationListFragment) news.getSupportFragmentManager().findFragmentById(R.id.yh_news_content);
		// The list and its titles fill in asynchronously, so the test waits for both a first entry
		// and her name on it.
		waitUntil(() -> !list.getConversations().isEmpty() && her.name.equals(list.getConversations().get(0).getUIConversationTitle()));
		ListView rows = (ListView) list.getView();
		// The row view is built from the adapter and passed to performItemClick at position 0, so
		// the list's item-click handling runs.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		// The started intent is read from the news activity, which made the click.
		Intent open = shadowOf(news).getNextStartedActivity();
		ChatFragmentActivity chat = Robolectric.buildActivity(ChatFragmentActivity.class, open).setup().get();
		assertEquals(her.name, ((TextView) chat.findViewById(R.id.chat_name)).getText().toString());
	}
}
