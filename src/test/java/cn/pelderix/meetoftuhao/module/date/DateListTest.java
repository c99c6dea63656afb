/*
 * Checks the Date tab's list and the theme pictures on its where tab, and holds two view helpers
 * that other classes in the package reuse. lists() reports whether a list's adapter holds a date
 * with a given theme and can be polled before the adapter exists. onScreen() lets pending
 * main-looper work run and then checks that a view has visible room in the window. The tests
 * filter the list by city, find a date another account published with its rows on screen, and cut
 * the server's themes to five to open a theme from a picture, restoring them afterwards.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import frame.cache.SpHelper;
import stubserver.DateEndpoints;
import stubserver.DateThemeEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class DateListTest {

	static boolean lists(ListView lv, String theme) {
		// A null adapter ends the loop at once and yields false, so waitUntil can poll this while
		// the list is still loading.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			// Only AppointmentMessage items count; other items in the adapter are skipped.
			if (o instanceof AppointmentMessage && theme.equals(((AppointmentMessage) o).getTheme())) return true;
		}
		return false;
	}

	/**
	 * Whether the view is drawn inside the window with room (not 0-sized, not pushed off the screen), once
	 * the screen has laid out what it was last given.
	 */
	public static boolean onScreen(View v) {
		// Idling 100 ms of main-looper time first lets layout and posted work finish, so sizes
		// reflect what the screen was last given.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Rect r = new Rect();
		// A null view gives false; getGlobalVisibleRect is false for a view wholly outside the
		// window, and a zero-wide or zero-high rectangle fails the size checks.
		return v != null && v.isShown() && v.getGlobalVisibleRect(r) && r.width() > 0 && r.height() > 0;
	}

	@Test
	public void theCityFilterNarrowsTheList() throws Exception {
		// Two fresh sponsors with themes built from their ids, so each theme names exactly one
		// date.
		State.Account her = account("girl", 0), other = account("girl", 0);
		String here = "bund" + her.id, there = "park" + other.id;
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		d.dates.get(DateDetailTest.published(her, here)).addProperty("city", "上海市");
		d.dates.get(DateDetailTest.published(other, there)).addProperty("city", "北京市");
		login(account("boy", 1));
		// The filter city is stored before the tab is built, so its first load already uses it.
		SpHelper.putString("jm_filter_city", "上海市");
		DateListActivity tab = Robolectric.buildActivity(DateListActivity.class,
				new Intent().putExtra("isLocationSuccess", true)).setup().get();
		waitUntil(() -> tab.findViewById(R.id.date_lv) != null);
		ListView lv = tab.findViewById(R.id.date_lv);
		waitUntil(() -> lists(lv, here));
		// Checked once the date in the filter city is listed, so both dates are judged against the
		// same loaded list.
		assertFalse(lists(lv, there));
	}

	@Test
	public void theDateTabListsADateAnotherAccountPublished() throws Exception {
		State.Account her = account("girl", 0), me = account("boy", 1);
		String theme = "coffee" + her.id;
		DateDetailTest.published(her, theme);
		login(me);
		DateListActivity tab = Robolectric.buildActivity(DateListActivity.class,
				new Intent().putExtra("isLocationSuccess", true)).setup().get();
		waitUntil(() -> tab.findViewById(R.id.date_lv) != null);
		ListView lv = tab.findViewById(R.id.date_lv);
		waitUntil(() -> lists(lv, theme));
		// the pager has room: the rows are on the screen with their themes, under the named type filters
		waitUntil(() -> {
			for (int i = 0; i < lv.getChildCount(); i++) {
				TextView t = lv.getChildAt(i).findViewById(R.id.dateList_item_theme_one_tx);
				if (t != null) return onScreen(t) && t.getText().length() > 0;
			}
			return false;
		});
		assertTrue(onScreen(tab.findViewById(R.id.date_list_type_food)));
	}

	@Test
	public void withFiveThemesTheWhereTabShowsThemAndAPictureOpensItsTheme() throws Exception {
		DateThemeEndpoints.Data d = DateThemeEndpoints.data(server().state);
		Map<Long, JsonObject> all = new LinkedHashMap<>();
		synchronized (d) {
			// A full copy is kept before trimming, so the finally block can put back every theme.
			all.putAll(d.themes);
			List<Long> ids = new ArrayList<>(d.themes.keySet());
			// Keeps the first five ids in the map's key order; subList throws if the store holds
			// fewer than five themes.
			for (Long id : ids.subList(5, ids.size())) d.themes.remove(id);
		}
		try {
			login(account("boy", 1));
			DateListActivity tab = Robolectric.buildActivity(DateListActivity.class,
					new Intent().putExtra("isLocationSuccess", true)).setup().get();
			waitUntil(() -> tab.findViewById(R.id.date_where_activity_img_one) != null);
			SimpleDraweeView picture = tab.findViewById(R.id.date_where_activity_img_one);
			// A controller on the picture is taken as the sign that the theme images are bound
			// before the click.
			waitUntil(() -> picture.getController() != null);
			picture.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(tab).getNextStartedActivity();
			assertEquals(SingleThemeActivity.class.getName(), next.getComponent().getClassName());
		} finally {
			// Restores the original themes even when the test fails, since other tests read the
			// same server state.
			synchronized (d) {
				d.themes.clear();
				d.themes.putAll(all);
			}
		}
	}
}
