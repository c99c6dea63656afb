/*
 * Drives the invite flow on Robolectric. The sponsor publishes a date, opens its options popup and
 * asks ChoiceFollowActivity for a pick. The test builds that screen from the intent, clicks the
 * first followed user and hands the result back to the detail screen by hand. The detail screen
 * then sends the invitation through the chat client, and the test reads the newest private message
 * to the friend. Server state is seeded directly before login. A second test rebuilds the pick
 * screen as a rotation would and waits for its list to load again.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;
import stubserver.DateEndpoints;
import stubserver.State;
import stubserver.UserEndpoints;

/** The sponsor invites someone she follows to her date: the pick comes back from her follows list and the invitation goes to their chat. */
@RunWith(RobolectricTestRunner.class)
public class InviteFollowTest {

	@Test
	public void theSponsorInvitesAFollowedUserPickedFromHerList() throws Exception {
		State.Account her = DateDetailTest.her(), friend = account("boy", 1);
		long id = DateDetailTest.published(her, "jazz" + System.nanoTime());
		DateEndpoints.data(server().state).dates.get(id).addProperty("isByCar", 1); // as createDate stores by_car
		// Follows are keyed by the follower's id. computeIfAbsent creates her set on first use,
		// and LinkedHashSet keeps the order in which follows were added.
		UserEndpoints.data(server().state).follows.computeIfAbsent(her.id, k -> new LinkedHashSet<>()).add(friend.id);
		login(her);
		// The invitation goes out through this chat client, so it must be connected and report her
		// id as the current user before the detail screen is used.
		MyApplication.concet();
		waitUntil(() -> String.valueOf(her.id).equals(RongIMClient.getInstance().getCurrentUserId()));
		DetailTestActivitiy a = DateDetailTest.detail(id, her);
		a.findViewById(R.id.top_main_right_ll).performClick();
		// The options button opens a popup window rather than an activity, so the popup is fetched
		// from the shadow application.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("邀约", ((TextView) pw.getContentView().findViewById(R.id.detail_options_option_one_tx)).getText().toString());
		pw.getContentView().findViewById(R.id.detail_options_option_one_ll).performClick();
		// Idles the main looper so work posted by the click has run before the for-result intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ChoiceFollowActivity.class.getName(), asked.intent.getComponent().getClassName());

		// Robolectric records a start request but does not launch the activity, so the pick screen
		// is built from the very intent the detail screen asked with.
		ChoiceFollowActivity pick = Robolectric.buildActivity(ChoiceFollowActivity.class, asked.intent).setup().get();
		ListView lv = MeetConfirmTest.list(pick, R.id.nearby_lv);
		// Waits until the adapter holds more rows than headers, meaning at least one follow row.
		// Position getHeaderViewsCount() is then the first real row.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount());
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pick.isFinishing());
		// Delivers the pick's result intent to the detail activity as the system would, which
		// makes the detail screen send the invitation.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

		String to = String.valueOf(friend.id);
		// The send is asynchronous, so the success toast is awaited before the chat is read.
		waitUntil(() -> "邀约成功".equals(ShadowToast.getTextOfLatestToast()));
		// With a count of 1, getLatestMessages returns only the newest message in the private
		// conversation with the friend. Its extra must carry the tag, the date id and the date's
		// terms text.
		RichContentMessage m = (RichContentMessage) RongIMClient.getInstance()
				.getLatestMessages(Conversation.ConversationType.PRIVATE, to, 1).get(0).getContent();
		assertTrue(m.getExtra().contains("invitedate"));
		assertTrue(m.getExtra().contains(String.valueOf(id)));
		assertTrue(m.getExtra().contains("AA制，我接你"));
	}

	@Test
	public void herFollowListTurnedWithTheScreenStillListsWhomSheFollows() throws Exception {
		State.Account her = account("girl", 0), friend = account("boy", 1);
		UserEndpoints.data(server().state).follows.computeIfAbsent(her.id, k -> new LinkedHashSet<>()).add(friend.id);
		login(her);
		// recreate() tears down the activity and builds it again, as a screen turn does. The list
		// must still load her follow afterwards.
		ChoiceFollowActivity pick = Robolectric.buildActivity(ChoiceFollowActivity.class).setup().recreate().get();
		ListView lv = MeetConfirmTest.list(pick, R.id.nearby_lv);
		// This wait is the test's only check: it passes once a non-header row appears.
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount());
	}
}
