/*
 * Runs a man's actions on a woman's OthersHomeActivity against the stub server. open creates the
 * two accounts into the me and her fields, logs me in, stores her id under the othersHome_userId
 * preference and waits until her nickname shows; each test starts from it. The tests follow her,
 * say hello through the Rong IM client, and report her from the more popup. The last checks that a
 * follow refused because she blocked me leaves the button, and that opening another man's profile
 * finishes the screen with a toast.
 */
package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.NearbyEndpoints;
import stubserver.State;
import stubserver.UserEndpoints;

/** A man's actions on a woman's profile, opened the way the lists open it (SP othersHome_userId). */
@RunWith(RobolectricTestRunner.class)
public class OthersHomeActionsTest {
	/**
	 * Set by open, so they only hold accounts in a test after open has run.
	 */
	State.Account me, her;

	OthersHomeActivity open() throws Exception {
		me = account("boy", 1);
		her = account("girl", 0);
		login(me);
		SpHelper.putLong("othersHome_userId", her.id);
		OthersHomeActivity profile = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
		TextView name = profile.findViewById(R.id.user_others_home_nickname_tx1);
		// Waiting on her name means the profile's data has arrived before any button is tapped.
		waitUntil(() -> her.name.contentEquals(name.getText()));
		return profile;
	}

	@Test
	public void followingFromTheProfileFollowsThemOnTheServerAndDisablesTheButton() throws Exception {
		OthersHomeActivity profile = open();
		TextView follow = profile.findViewById(R.id.user_others_home_attend_img);
		follow.performClick();
		waitUntil(() -> "已关注".contentEquals(follow.getText()));
		// Besides the new label, the button must end up disabled and her fans count must read 1.
		assertFalse(follow.isEnabled());
		assertTrue(UserEndpoints.data(server().state).follows.get(me.id).contains(her.id));
		// 1 because she is a fresh account whose only follower is me.
		assertEquals("1", ((TextView) profile.findViewById(R.id.user_others_home_fans_no_tx)).getText().toString());
	}

	@Test
	public void sayingHelloSendsTheServersGreetingAsAChatMessage() throws Exception {
		OthersHomeActivity profile = open();
		MyApplication.rongConcet();
		// The IM client must be connected as me before the greeting is sent, or the message would
		// not be under my id.
		waitUntil(() -> String.valueOf(me.id).equals(RongIMClient.getInstance().getCurrentUserId()));
		profile.findViewById(R.id.user_others_home_chat_say_hello_ly).performClick();
		TextView hello = profile.findViewById(R.id.user_others_home_chat_say_hello_tv);
		waitUntil(() -> "已打招呼".contentEquals(hello.getText()));
		// Asks for up to 2 latest messages, so a duplicate greeting would fail the size check of
		// 1.
		List<Message> sent = RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, String.valueOf(her.id), 2);
		assertEquals(1, sent.size());
		// The greeting is marked by extratype "sayhello" in the text message's JSON extra.
		assertEquals("sayhello", new JSONObject(((TextMessage) sent.get(0).getContent()).getExtra()).optString("extratype"));
		// The server must also record her in my greeted set.
		assertTrue(NearbyEndpoints.data(server().state).greeted.get(me.id).contains(her.id));
	}

	@Test
	public void reportingFromThePopupFilesAReport() throws Exception {
		OthersHomeActivity profile = open();
		profile.findViewById(R.id.user_others_home_top_main_more_img_rl1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.user_othershome_pop_report_ll).performClick();
		UserEndpoints.Data data = UserEndpoints.data(server().state);
		// Each report is an array whose first two elements are reporter and reported ids; read
		// under the data lock because the server writes the list.
		waitUntil(() -> { synchronized (data) { return data.reports.stream().anyMatch(r -> r[0] == me.id && r[1] == her.id); } });
	}

	/** A man may not view another man's profile; a follow the server refuses (she blocked me) leaves the button. */
	@Test
	public void aManCannotViewAManAndABlockedFollowIsRefused() throws Exception {
		// Another man, made before open so it exists when his profile is opened at the end.
		State.Account other = account("boy2", 1);
		OthersHomeActivity profile = open();
		// Her block is added after the profile has loaded, so only the follow request meets it.
		UserEndpoints.data(server().state).blacks.computeIfAbsent(her.id, k -> new java.util.LinkedHashSet<>()).add(me.id);
		TextView follow = profile.findViewById(R.id.user_others_home_attend_img);
		follow.performClick();
		waitUntil(() -> "对方已将你拉黑".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// The label stays "关注" when the server refuses the follow.
		assertEquals("关注", follow.getText().toString());

		// Keeps my session; only the preference changes to the other man's id.
		SpHelper.putLong("othersHome_userId", other.id);
		OthersHomeActivity man = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
		// The screen finishing, with the toast below, is how the refusal shows.
		waitUntil(man::isFinishing);
		assertEquals("你无权查看对方空间", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
