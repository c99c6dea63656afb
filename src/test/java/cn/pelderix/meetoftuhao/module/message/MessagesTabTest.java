/*
 * Checks that two private text messages received after connecting show up on the news screen, both
 * as a conversation row and as an unread count on the bottom bar. The test logs in, connects,
 * waits until the IM client reports this account as its user, injects the messages, then builds
 * the screen and polls until the list has caught up. The row helper finds the conversation in
 * whichever list fragment the screen holds. The last check compares on-window positions to place
 * the badge over the Messages tab.
 */
package cn.pelderix.meetoftuhao.module.message;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

	/**
	 * Returns null while no ConversationListFragment is attached or the fragment has no row for
	 * targetId, so callers must test for null before reading the row, as the wait in the test
	 * does.
	 */
	static UIConversation row(NewsActivity a, String targetId) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof ConversationListFragment)
				for (UIConversation c : ((ConversationListFragment) f).getConversations())
					if (targetId.equals(c.getConversationTargetId())) return c;
		return null;
	}

	@Test
	public void aReceivedMessageShowsInTheConversationListAndTheTabBadge() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		login(me);
		MyApplication.rongConcet();
		// Messages are injected only after the client reports this account as its current user, so
		// they are stored for this user.
		waitUntil(() -> String.valueOf(me.id).equals(RongIMClient.getInstance().getCurrentUserId()));
		String she = String.valueOf(her.id);
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, she, she, TextMessage.obtain("hello"), 0);
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, she, she, TextMessage.obtain("there"), 0);

		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// The row and its count of 2 are both awaited because the list fills after setup; the
		// second message is the latest, so its text is the one the row shows.
		waitUntil(() -> row(news, she) != null && row(news, she).getUnReadMessageCount() == 2);
		assertEquals("there", ((TextMessage) row(news, she).getMessageContent()).getContent());
		assertEquals("2", news.bottomMainView.messageNewsTx.getText().toString());
		View badge = news.bottomMainView.messageNewsTx, tab = news.findViewById(R.id.main_bottom_btn2);
		waitUntil(() -> badge.getWidth() > 0);
		int[] b = new int[2], t = new int[2];
		badge.getLocationInWindow(b);
		tab.getLocationInWindow(t);
		// Worked example: a badge at x 300 with width 40 has its middle at 320, which passes for a
		// tab starting at 270 with width 90, spanning 270 to 360.
		int middle = b[0] + badge.getWidth() / 2;
		assertTrue("the count sits on the Messages tab", middle > t[0] && middle < t[0] + tab.getWidth());
	}
}
