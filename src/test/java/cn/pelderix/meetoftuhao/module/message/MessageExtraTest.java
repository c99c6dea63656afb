package cn.pelderix.meetoftuhao.module.message;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;
import frame.cache.DataCache;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class MessageExtraTest {

	/** A text from her with that extra, received while I am connected; the extra the chat screen will read. */
	static MessageExtra receive(State.Account me, State.Account her, String extra) {
		login(me);
		MyApplication.rongConcet();
		waitUntil(() -> String.valueOf(me.id).equals(RongIMClient.getInstance().getCurrentUserId()));
		String she = String.valueOf(her.id);
		TextMessage text = TextMessage.obtain("hello");
		text.setExtra(extra);
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, she, she, text, 0);
		String key = "jm_message_extra_cache_" + me.id + she;
		waitUntil(() -> new DataCache<MessageExtra>().get(SpHelper.getString(key)) != null); // DataCache.put lands on its writer thread
		return new DataCache<MessageExtra>().get(SpHelper.getString(key));
	}

	@Test
	public void aSayHelloExtraIsCachedForTheChatAndOpensARelation() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		MessageExtra cached = receive(me, her, "{\"extratype\":\"sayhello\",\"nextStep\":2}");
		assertEquals("sayhello", cached.getExtraType());
		assertEquals(0, MessageUtil.getRelationMap(String.valueOf(her.id)).get("relationType"));
	}

	@Test
	public void herChatOpensOnASayHelloWithoutReplyOptions() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		receive(me, her, "{\"extratype\":\"sayhello\",\"nextStep\":2}");
		ChatFragmentActivity chat = FreeChatQuotaTest.open(her);
		waitUntil(() -> FreeChatQuotaTest.locked(chat));
	}

	@Test
	public void anInviteDateExtraIsCachedUnderItsOwnKey() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		MessageExtra cached = receive(me, her, "{\"extratype\":\"invitedate\",\"isrbt\":1}");
		assertEquals("invitedate", cached.getExtraType());
		assertEquals("jm_invite_date_message_extra" + me.id + her.id, SpHelper.getString("jm_message_extra_cache_" + me.id + her.id));
	}
}
