/*
 * Tests the reply button on a date's row in the Date tab. row() finds the bound row for a theme,
 * and tab() logs in and waits until the tab lists that theme. A non-VIP with no free replies left
 * is sent to VipActivity and no reply is stored. Otherwise the reply is stored at once and the
 * row's label changes.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import stubserver.DateEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class QuickReplyTest {

	/** The bound row of the Date tab that shows the date with that theme. */
	static View row(ListView lv, String theme) {
		// Matches on the adapter item's theme, not on drawn text, and returns a freshly bound
		// view. It returns null when no item matches, which tab() uses as its wait condition.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof AppointmentMessage && theme.equals(((AppointmentMessage) o).getTheme()))
				return lv.getAdapter().getView(i, null, lv);
		}
		return null;
	}

	/** The Date tab as the account, once it lists the theme. */
	static ListView tab(State.Account me, String theme) {
		login(me);
		DateListActivity tab = Robolectric.buildActivity(DateListActivity.class,
				new Intent().putExtra("isLocationSuccess", true)).setup().get();
		waitUntil(() -> tab.findViewById(R.id.date_lv) != null);
		ListView lv = tab.findViewById(R.id.date_lv);
		waitUntil(() -> row(lv, theme) != null);
		return lv;
	}

	@Test
	public void aNonVipPastTheFreeRepliesIsSentToTheVipPageFromTheRow() throws Exception {
		State.Account her = DateDetailTest.her(), me = account("boy", 1);
		// The nanoTime suffix keeps this theme unique among dates left by other tests.
		String theme = "paid" + System.nanoTime();
		long id = DateDetailTest.published(her, theme);
		// A replyLimitToday of 0 leaves this account no free replies today.
		me.dataConfig.addProperty("replyLimitToday", 0);
		ListView lv = tab(me, theme);
		row(lv, theme).findViewById(R.id.dateList_item_date_btn_new).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(VipActivity.class.getName(),
				shadowOf((android.app.Activity) lv.getContext()).getNextStartedActivity().getComponent().getClassName());
		// The gate must stop the reply before anything reaches the server.
		assertFalse(DateEndpoints.data(server().state).replies.containsKey(id));
	}

	@Test
	public void theRowsReplyButtonRepliesAtOnceAndTheRowShowsIt() throws Exception {
		State.Account her = DateDetailTest.her(), me = account("boy", 1);
		String theme = "quick" + System.nanoTime();
		long id = DateDetailTest.published(her, theme);
		ListView lv = tab(me, theme);
		row(lv, theme).findViewById(R.id.dateList_item_date_btn_new).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		// No form opens: the reply is sent straight from the row, so the test waits for the server
		// to hold it.
		waitUntil(() -> d.replies.containsKey(id) && !d.replies.get(id).isEmpty());
		JsonObject r = d.replies.get(id).get(0);
		assertEquals(me.id, r.getAsJsonObject("replyer").get("userId").getAsLong());
		// The row is bound again on each poll, so the wait sees the updated "已应约" label.
		waitUntil(() -> "已应约".equals(((TextView) row(lv, theme).findViewById(R.id.dateList_item_date_text_new)).getText().toString()));
	}
}
