/*
 * Tests a VIP man's chat screen and its presents strip. give() creates a new woman, sets me to
 * VIP, switches calls on with a price, connects through concet and waits for my IM user id. It
 * then opens her private chat from the intent the kit starts, checks that back, call and gift are
 * shown with real height, opens the strip popup and taps give. With 100 coins the rose costs 10,
 * lands in the chat as a gift message showing the default icon, and the call button then shows the
 * pay prompt. With 5 coins the gift is refused and nothing is sent. talkOff puts the call settings
 * back to null after each test.
 */
package cn.pelderix.meetoftuhao.module.message;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import stubserver.State;

/** A VIP's chat shows back, call and gift, each doing its job; the presents strip's first present (a rose, 10 silver coins) is given with one tap. */
@RunWith(RobolectricTestRunner.class)
public class ChatPresentTest {

	/**
	 * Her IM target id, set by give() and read afterwards by each test's message queries.
	 */
	static String she;

	/** Opens a VIP's chat with a new woman and taps give on the presents strip. */
	static ChatFragmentActivity give(State.Account me) throws Exception {
		State.Account her = account("girl", 0);
		me.vipLevel = 1;
		login(me);
		MyApplication.dataConfig.setTalk_config(true); // calls on: the call button shows
		// Call pricing values that the voice button's pay prompt needs in the first test; talkOff
		// clears them.
		MyApplication.dataConfig.setAudio_talk_pay_fcoin(10d);
		MyApplication.dataConfig.setAudio_talk_pay_timeunit(60);
		// The chat can only open once the IM client reports my id as its current user, hence the
		// wait on the next line.
		MyApplication.concet();
		waitUntil(() -> String.valueOf(me.id).equals(RongIMClient.getInstance().getCurrentUserId()));
		she = String.valueOf(her.id);
		// Under Robolectric this only records an intent; the chat activity is built from it on the
		// next line.
		RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), she, her.name);
		ChatFragmentActivity chat = Robolectric.buildActivity(ChatFragmentActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// Views have zero height until layout, so the test waits for the gift button to be laid
		// out before it checks visibility and size.
		waitUntil(() -> chat.findViewById(R.id.yh_chat_bottom_gift_btn).getHeight() > 0);
		for (int id : new int[] {R.id.yh_chat_back_ly, R.id.yh_chat_bottom_voice_btn, R.id.yh_chat_bottom_gift_btn})
			assertTrue("back, call and gift can be seen and tapped", chat.findViewById(id).isShown() && chat.findViewById(id).getHeight() > 0);
		chat.findViewById(R.id.yh_chat_bottom_gift_btn).performClick();
		// The strip is shown as a popup window, possibly from a posted task, so the test polls for
		// it.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow strip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		strip.getContentView().findViewById(R.id.jm_conversation_presents_give_btn).performClick();
		return chat;
	}

	@Test
	public void aVipGivesTheRoseAndItLandsInTheChat() throws Exception {
		State.Account me = account("boy", 1);
		me.fcoin = 100;
		ChatFragmentActivity chat = give(me);
		// The gift is sent after the server charges for it, so the test polls until a message
		// exists in her conversation.
		waitUntil(() -> !RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, she, 1).isEmpty());
		JSONObject extra = new JSONObject(((TextMessage) RongIMClient.getInstance()
				.getLatestMessages(Conversation.ConversationType.PRIVATE, she, 1).get(0).getContent()).getExtra());
		// The gift travels as a text message whose extra JSON carries extratype "chat_gift" and
		// the present's name.
		assertEquals("chat_gift", extra.getString("extratype"));
		assertEquals("玫瑰", extra.getString("presentName"));
		// 100 - 10 = 90, checked on both the server account and the app's cached user.
		assertEquals(90.0, me.fcoin, 0);
		assertEquals(90.0, MyApplication.user.getFcoin(), 0);
		// The rose has no picture to be had, so its message shows the default present icon.
		ListView rows = chat.findViewById(R.id.rc_list);
		waitUntil(() -> rows.getAdapter().getCount() > 0);
		// The last row is the gift message just sent.
		ViewGroup row = (ViewGroup) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		// The message text sits in the first child of the row's second child; the span check
		// depends on that layout.
		Spanned text = (Spanned) ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText();
		ImageSpan[] icons = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, icons.length);
		Bitmap icon = ((BitmapDrawable) icons[0].getDrawable()).getBitmap();
		// The centre pixel is compared with a fixed ARGB value taken as the default present icon's
		// colour.
		assertEquals(0xFFFF7043, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
		chat.findViewById(R.id.yh_chat_bottom_voice_btn).performClick();
		// With calls switched on and priced, the voice button brings up the pay prompt instead of
		// starting a call; it is dismissed so back can be tapped.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayFcoinPromptDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		chat.findViewById(R.id.yh_chat_back_ly).performClick();
		assertTrue(chat.isFinishing());
	}

	@After
	public void talkOff() {
		MyApplication.dataConfig.setTalk_config(null);
		MyApplication.dataConfig.setAudio_talk_pay_fcoin(null);
		MyApplication.dataConfig.setAudio_talk_pay_timeunit(null);
	}

	@Test
	public void aPresentHeCannotAffordIsRefusedAndNothingIsSent() throws Exception {
		State.Account me = account("boy", 1);
		me.fcoin = 5;
		give(me);
		// 5 coins are short of the rose's 10; the refusal comes as a toast containing "银币不足",
		// which the test polls for.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("银币不足"));
		assertTrue(RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, she, 1).isEmpty());
		// The balance stays at 5 because nothing was charged.
		assertEquals(5.0, me.fcoin, 0);
	}
}
