/*
 * Tests MeHomeActivity's date row with and without a published date. tapDateRow opens my profile,
 * waits for my nickname and for the date-type label to be shown or hidden as expected, then taps
 * the row until an activity starts and returns its intent. With no date, the row starts
 * CreateDateActivity with topicType "其他". After DateDetailTest.published creates a "coffee" date,
 * the row shows "吃饭" and starts PublishDateActivity with my id under PublishDate_userid, and the
 * date is then removed from the shared server.
 */
package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.DateDetailTest;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import frame.cache.SpHelper;
import stubserver.DateEndpoints;
import stubserver.State;

/** My profile's date row: no date yet opens date creation; with dates, my published dates. */
@RunWith(RobolectricTestRunner.class)
public class MeHomeRowsTest {

	/** Opens my profile, waits until the date row shows the word it should (my last date's type, or none), taps it. */
	static Intent tapDateRow(State.Account me, String shown) {
		MeHomeActivity home = Robolectric.buildActivity(MeHomeActivity.class).setup().get();
		TextView name = home.findViewById(R.id.user_me_home_nickname_tx);
		TextView type = home.findViewById(R.id.user_me_home_date_type_tx);
		// A null shown means the label must be hidden or zero-width; otherwise it must be visible
		// with a width, so one comparison covers both cases.
		waitUntil(() -> me.name.contentEquals(name.getText()) && (shown != null) == (type.isShown() && type.getWidth() > 0));
		if (shown != null) assertEquals(shown, type.getText().toString());
		// The tap is repeated until an activity has started, since a tap that starts nothing would
		// otherwise leave the test with no intent.
		waitUntil(() -> {
			home.findViewById(R.id.user_me_home_date_rl).performClick();
			return shadowOf(home).peekNextStartedActivity() != null;
		});
		// peek left the intent queued; get takes it off the queue.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void theDateRowCreatesAFirstDateOrListsMine() throws Exception {
		State.Account me = account("me", 1);
		login(me);
		Intent create = tapDateRow(me, null);
		assertEquals(CreateDateActivity.class.getName(), create.getComponent().getClassName());
		assertEquals("其他", create.getStringExtra("topicType"));

		// Fetched before publishing so the cleanup below can remove the date under the data's
		// lock.
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		// The returned id is what the cleanup removes.
		long id = DateDetailTest.published(me, "coffee");
		Intent list = tapDateRow(me, "吃饭");
		assertEquals(PublishDateActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(me.id, SpHelper.getLong("PublishDate_userid"));
		synchronized (d) {
			d.dates.remove(id); // other tests list the shared server's dates
		}
	}
}
