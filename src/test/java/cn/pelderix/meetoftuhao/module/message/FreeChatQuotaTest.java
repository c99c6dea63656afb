/*
 * Checks the free-chat quota for a non-VIP man, with both quota values set to 1 before each test
 * and 0 after. open builds the chat from the kit's started intent and waits for the input
 * extension; locked holds when the VIP prompt is visible and the input is not. send types and taps
 * send, then waits up to five seconds for the free-chat count to reach DataCache's memory cache.
 * The first test sends one free message carrying a "handwrite_relationship" extra, sees the chat
 * lock and follows the prompt to VipActivity. The second shows that once one woman has taken the
 * free contact, a second woman's chat opens locked.
 */
package cn.pelderix.meetoftuhao.module.message;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.util.FreeToChatUtil;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.DataCache;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.State;

/** A non-VIP man may write freely to one woman, one message (the operator's quota); then the VIP prompt takes the input's place. */
@RunWith(RobolectricTestRunner.class)
public class FreeChatQuotaTest {

	@Before
	public void quota() {
		// Both values are 1; the tests below show that one message to one woman goes out and
		// anything beyond it is locked.
		MyApplication.dataConfig.setHandWriteFreeToChatNum(1);
		MyApplication.dataConfig.setHandWriteFreeToChatLimit(1);
	}

	@After
	public void noQuota() {
		// dataConfig is shared across tests, so the quota is switched off after each one.
		MyApplication.dataConfig.setHandWriteFreeToChatNum(0);
		MyApplication.dataConfig.setHandWriteFreeToChatLimit(0);
	}

	static ChatFragmentActivity open(State.Account her) {
		RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), String.valueOf(her.id), her.name);
		ChatFragmentActivity chat = Robolectric.buildActivity(ChatFragmentActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// The kit's chat fragment inflates rc_extension after setup, so the test polls until the
		// view exists.
		waitUntil(() -> chat.findViewById(R.id.rc_extension) != null);
		return chat;
	}

	static boolean locked(ChatFragmentActivity chat) {
		// Both conditions are required, because prompt and input are swapped rather than one
		// simply hidden.
		return chat.findViewById(R.id.yh_chat_buyvip_prompt_ll).getVisibility() == View.VISIBLE
				&& chat.findViewById(R.id.rc_extension).getVisibility() != View.VISIBLE;
	}

	static State.Account connectNonVipMan() throws Exception {
		State.Account me = account("boy", 1);
		login(me);
		MyApplication.concet();
		// The chats opened later need a connected client whose current user is me.
		waitUntil(() -> String.valueOf(me.id).equals(RongIMClient.getInstance().getCurrentUserId()));
		return me;
	}

	static void send(ChatFragmentActivity chat, String text) {
		((EditText) chat.findViewById(R.id.rc_edit_text)).setText(text);
		chat.findViewById(R.id.yh_rc_send_toggle).performClick();
		// the count lands on DataCache's writer thread; let it land before the chat's posted re-check runs
		String key = FreeToChatUtil.FREE_CHAT_CACHE_KEY + MyApplication.getCurrentUserId();
		// A bounded busy-wait of 5000 ms that yields each turn; if the key never appears it
		// returns anyway and the caller's own wait decides the outcome.
		for (long end = System.currentTimeMillis() + 5000; !DataCache.memoryCache.containsKey(key) && System.currentTimeMillis() < end; ) Thread.yield();
	}

	@Test
	public void hisFreeMessageGoesOutThenTheVipPromptStopsHim() throws Exception {
		connectNonVipMan();
		State.Account her = account("girl", 0);
		ChatFragmentActivity chat = open(her);
		// Before any message the quota is still free, so the input extension must be showing.
		waitUntil(() -> chat.findViewById(R.id.rc_extension).getVisibility() == View.VISIBLE);

		send(chat, "hi there");
		// After the single free message the chat locks.
		waitUntil(() -> locked(chat));
		TextMessage sent = (TextMessage) RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, String.valueOf(her.id), 1).get(0).getContent();
		assertEquals("{\"extratype\":\"handwrite_relationship\"}", sent.getExtra());
		chat.findViewById(R.id.yh_chat_buyvip_prompt_ll).performClick();
		assertEquals(VipActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSecondWomanIsLockedOnceHisOneFreeContactIsTaken() throws Exception {
		connectNonVipMan();
		// Sending to the first woman uses up the one free contact.
		send(open(account("girl", 0)), "hi");
		ChatFragmentActivity second = open(account("girl", 0));
		// The second woman's chat is locked without anything being sent to her.
		waitUntil(() -> locked(second));
	}
}
