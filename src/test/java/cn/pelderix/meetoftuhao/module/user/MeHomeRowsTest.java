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

	static Intent tapDateRow(State.Account me) {
		MeHomeActivity home = Robolectric.buildActivity(MeHomeActivity.class).setup().get();
		TextView name = home.findViewById(R.id.user_me_home_nickname_tx);
		waitUntil(() -> me.name.contentEquals(name.getText()));
		waitUntil(() -> {
			home.findViewById(R.id.user_me_home_date_rl).performClick();
			return shadowOf(home).peekNextStartedActivity() != null;
		});
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void theDateRowCreatesAFirstDateOrListsMine() throws Exception {
		State.Account me = account("me", 1);
		login(me);
		Intent create = tapDateRow(me);
		assertEquals(CreateDateActivity.class.getName(), create.getComponent().getClassName());
		assertEquals("其他", create.getStringExtra("topicType"));

		DateEndpoints.Data d = DateEndpoints.data(server().state);
		long id = DateDetailTest.published(me, "coffee");
		Intent list = tapDateRow(me);
		assertEquals(PublishDateActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(me.id, SpHelper.getLong("PublishDate_userid"));
		synchronized (d) {
			d.dates.remove(id); // other tests list the shared server's dates
		}
	}
}
