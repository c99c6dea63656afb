/*
 * Tests how the extra JSON on incoming texts is cached and acted on. receive logs in, connects
 * through rongConcet and injects a text from her carrying the given extra. It then polls until the
 * extra can be read through a two-step lookup, a preference holding a DataCache key. The say-hello
 * tests check the cached type, the relation map, a locked chat, and reply options that change with
 * a second say-hello and send an option's text when tapped. Other tests check that an invite-date
 * extra is kept under its own key and that a date-theme notice opens that place's detail screen.
 */
package cn.pelderix.meetoftuhao.module.message;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;
import frame.cache.DataCache;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.DateThemeEndpoints;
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
		// The preference key joins my id and her id as strings, so ids 3 and 7 give
		// "jm_message_extra_cache_37"; its value is the DataCache key of the extra.
		String key = "jm_message_extra_cache_" + me.id + she;
		waitUntil(() -> new DataCache<MessageExtra>().get(SpHelper.getString(key)) != null); // DataCache.put lands on its writer thread
		// Reads the extra again through the same two steps once the wait has seen it.
		return new DataCache<MessageExtra>().get(SpHelper.getString(key));
	}

	@Test
	public void aSayHelloExtraIsCachedForTheChatAndOpensARelation() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		MessageExtra cached = receive(me, her, "{\"extratype\":\"sayhello\",\"nextStep\":2}");
		assertEquals("sayhello", cached.getExtraType());
		// The relation map for her id must have relationType 0 after her say-hello.
		assertEquals(0, MessageUtil.getRelationMap(String.valueOf(her.id)).get("relationType"));
	}

	@Test
	public void herChatOpensOnASayHelloWithoutReplyOptions() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		receive(me, her, "{\"extratype\":\"sayhello\",\"nextStep\":2}");
		ChatFragmentActivity chat = FreeChatQuotaTest.open(her);
		// Reuses FreeChatQuotaTest's open and locked: with this say-hello (nextStep 2) the chat
		// opens with the VIP prompt instead of reply options.
		waitUntil(() -> FreeChatQuotaTest.locked(chat));
	}

	/** The first reply option her say-hello shows in the chat's option panel. */
	static TextView firstOption(ChatFragmentActivity chat) {
		// The first option's label is the first child of the panel's first child; the test reads
		// its title, not its optionContent.
		return (TextView) ((ViewGroup) ((ViewGroup) chat.findViewById(R.id.jm_conversation_option_llforlv)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void aSecondSayHelloOffersItsOwnReplyOptionsAndTheTapSendsItsAnswer() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		receive(me, her, "{\"extratype\":\"sayhello\",\"helloContent\":\"周末有空吗？\",\"replayContent\":["
				+ "{\"optionId\":1,\"optionContent\":\"有空呀\",\"title\":\"有空\"},{\"optionId\":2,\"optionContent\":\"最近很忙\",\"title\":\"没空\"}]}");
		ChatFragmentActivity chat = FreeChatQuotaTest.open(her);
		// The panel shows each option's title, so the first one reads "有空".
		waitUntil(() -> chat.findViewById(R.id.jm_conversation_option_llforlv) != null && "有空".equals(firstOption(chat).getText().toString()));
		receive(me, her, "{\"extratype\":\"sayhello\",\"helloContent\":\"一起去爬山吗？\",\"replayContent\":["
				+ "{\"optionId\":3,\"optionContent\":\"好呀，几点出发？\",\"title\":\"去\"},{\"optionId\":4,\"optionContent\":\"我不太爱运动\",\"title\":\"不去\"}]}");
		// Her second say-hello replaces the options, so the first now reads "去".
		waitUntil(() -> "去".equals(firstOption(chat).getText().toString()));
		firstOption(chat).performClick();
		// The tap sends the option's optionContent, not its title, as the latest message to her.
		waitUntil(() -> "好呀，几点出发？".equals(((TextMessage) RongIMClient.getInstance()
				.getLatestMessages(Conversation.ConversationType.PRIVATE, String.valueOf(her.id), 1).get(0).getContent()).getContent()));
	}

	@Test
	public void anInviteDateExtraIsCachedUnderItsOwnKey() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		MessageExtra cached = receive(me, her, "{\"extratype\":\"invitedate\",\"isrbt\":1}");
		assertEquals("invitedate", cached.getExtraType());
		// For an invite-date extra the preference value is a key of its own:
		// "jm_invite_date_message_extra" followed by my id and her id.
		assertEquals("jm_invite_date_message_extra" + me.id + her.id, SpHelper.getString("jm_message_extra_cache_" + me.id + her.id));
	}

	@Test
	public void aThemeNoticeTappedInTheChatOpensThatPlacesDetail() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		// Looks up the seeded place's id by its title in the server's date-theme data.
		long place = DateThemeEndpoints.data(server().state).places.entrySet().stream()
				.filter(e -> "老街小馆".equals(e.getValue().get("title").getAsString())).findFirst().get().getKey();
		login(me);
		MyApplication.concet();
		// The notice is received and the chat opened only after the client reports my id as its
		// current user.
		waitUntil(() -> String.valueOf(me.id).equals(RongIMClient.getInstance().getCurrentUserId()));
		String she = String.valueOf(her.id);
		TextMessage text = TextMessage.obtain("新的约会去处");
		// The extra carries jumptype "datethemejump" and the place id as linked_id.
		text.setExtra("{\"jumptype\":\"datethemejump\",\"linked_id\":" + place + "}");
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, she, she, text, 0);
		RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), she, her.name);
		ChatFragmentActivity chat = Robolectric.buildActivity(ChatFragmentActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		ListView rows = chat.findViewById(R.id.rc_list);
		waitUntil(() -> rows.getAdapter().getCount() > 0);
		// The last row is the notice just received.
		ViewGroup row = (ViewGroup) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The tap must start the date-theme detail screen.
		assertEquals(DateThemeDetailActivity.class.getName(), open.getComponent().getClassName());
		DateThemeDetailActivity detail = Robolectric.buildActivity(DateThemeDetailActivity.class, open).setup().get();
		TextView title = detail.findViewById(R.id.yh_theme_detail_top_tx);
		// The place's title arrives from the server, so the test polls until "老街小馆" is shown.
		waitUntil(() -> "老街小馆".equals(title.getText().toString()));
	}
}
