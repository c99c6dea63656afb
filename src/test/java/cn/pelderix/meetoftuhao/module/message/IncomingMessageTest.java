package cn.pelderix.meetoftuhao.module.message;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class IncomingMessageTest {

	@Test
	public void aMessageFromAnotherAccountRaisesTheBadgeAndPostsANotification() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		login(me);
		MyApplication.concet();
		waitUntil(() -> String.valueOf(me.id).equals(RongIMClient.getInstance().getCurrentUserId()));
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		String she = String.valueOf(her.id);
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, she, she, TextMessage.obtain("are you there"), 0);

		waitUntil(() -> "1".equals(news.bottomMainView.messageNewsTx.getText().toString()));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("are you there", shadowOf(n).getContentText().toString());

		// a tap goes to the app's receiver, which opens the Messages list (then the kit opens the chat)
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> opened = new ArrayList<>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) opened.add(i.getData().getPath());
		assertEquals(true, opened.contains("/conversationlist"));
	}
}
