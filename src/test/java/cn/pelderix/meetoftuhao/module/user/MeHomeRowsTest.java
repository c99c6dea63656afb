package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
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
		synchronized (d) {
			JsonObject dt = new JsonObject();
			dt.addProperty("dateID", 300000 + me.id);
			dt.add("sponsor", me.json());
			dt.addProperty("theme", "coffee");
			dt.addProperty("address", "北京市朝阳区");
			dt.addProperty("city", "");
			dt.addProperty("dateTypeId", 1);
			dt.addProperty("dateStatus", 0);
			dt.addProperty("browseNum", 0);
			dt.addProperty("themeID", 0);
			dt.addProperty("payType", 2);
			dt.addProperty("isLimit", 2);
			dt.addProperty("dateTime", "2030-01-01 23:59:59");
			d.dates.put(300000 + me.id, dt);
		}
		Intent list = tapDateRow(me);
		assertEquals(PublishDateActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(me.id, SpHelper.getLong("PublishDate_userid"));
		synchronized (d) {
			d.dates.remove(300000 + me.id); // other tests list the shared server's dates
		}
	}
}
