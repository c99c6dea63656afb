/*
 * Sends operator pushes through the IM client while the app is in the foreground and counts the
 * notifications the notification manager holds. push builds a PUSH_SERVICE message whose extra
 * carries the activeViewControl flag, delivers it, and drains the main looper so that any
 * notification posted there is recorded before the assertions. Login and connection come first, as
 * in the other message tests.
 */
package cn.pelderix.meetoftuhao.module.message;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.State;

/** RongIMNotificationReceiver's rule for operator pushes: activeViewControl 2 shows only in the background, 1 only in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	static void push(String extra) {
		Message m = Message.obtain("system", Conversation.ConversationType.PUSH_SERVICE, TextMessage.obtain("news"));
		m.setSenderUserId("system");
		m.setExtra(extra);
		RongIMClient.getInstance().receiveMessage(m, 0);
		// Idling runs the work queued on the main looper, so a notification posted from there is
		// counted by the time push returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aForegroundAppShowsOnlyPushesMeantForTheForeground() throws Exception {
		State.Account me = account("boy", 1);
		login(me);
		MyApplication.concet();
		waitUntil(() -> String.valueOf(me.id).equals(RongIMClient.getInstance().getCurrentUserId()));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		push("{\"activeViewControl\":2}");
		// The count is cumulative: exactly one notification after the second push shows the first
		// one made none.
		assertEquals(0, shadowOf(nm).size());
		push("{\"activeViewControl\":1}");
		assertEquals(1, shadowOf(nm).size());
		// The notification uses the app's custom layout and a fixed ticker text, not the pushed
		// content.
		assertEquals(R.layout.custom_notification_layout, shadowOf(nm).getAllNotifications().get(0).contentView.getLayoutId());
		assertEquals("您收到了一条新消息", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
	}
}
