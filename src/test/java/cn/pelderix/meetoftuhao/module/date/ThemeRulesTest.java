/*
 * Tests rules for themes and their places: the per-theme count of users who published dates, the
 * want-go mark toggled from list rows and from a place's detail, and the mark added when a date is
 * started from a place. place() and fans() read the theme server state, where a place's themeid
 * keys the set of users who want to go there. Some taps go through tapWhereDrawn(), so they only
 * work when a real touch at the view's drawn spot reaches it.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.*;
import static cn.pelderix.meetoftuhao.module.date.ReplyAgreeTest.text;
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
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.InterestListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import stubserver.DateEndpoints;
import stubserver.DateThemeEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ThemeRulesTest {

	static JsonObject place(String title) throws Exception {
		// Finds the first place whose title matches exactly. get() throws if none does, so callers
		// must pass titles that exist in the catalogue.
		return DateThemeEndpoints.data(server().state).places.values().stream()
				.filter(p -> p.get("title").getAsString().equals(title)).findFirst().get();
	}

	static Set<Long> fans(JsonObject place) throws Exception {
		DateThemeEndpoints.Data d = DateThemeEndpoints.data(server().state);
		// computeIfAbsent stores an empty set when no user has marked the place and returns the
		// set held in the map. The tests then poll that set for changes.
		synchronized (d) {
			return d.interests.computeIfAbsent(place.get("themeid").getAsLong(), k -> new java.util.LinkedHashSet<>());
		}
	}

	/** Touches the window at the middle of where v is drawn, as a finger would. */
	static void tapWhereDrawn(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Adds half the size to the top-left corner, for example a 100×60 view at (40, 300) is
		// touched at (90, 330).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		// The down and up events share one point, 50 ms apart. They go to the root view, so hit
		// testing decides which view receives them.
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		// Idles so the click that the up event posts gets to run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The place's row as the theme's list draws it, scrolled to the top of the list. */
	static View drawnRow(ListView rows, String title) {
		// Starts after the headers, binding each row fresh only to read its title.
		for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
			TextView t = rows.getAdapter().getView(i, null, rows).findViewById(R.id.yh_single_theme_item_title_tx);
			if (title.equals(t.getText().toString())) {
				// setSelection scrolls the matching row to the top, so it becomes a drawn child.
				rows.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				// The adapter position minus the first visible position gives the child index. For
				// example, position 3 with first visible 3 is child 0.
				return rows.getChildAt(i - rows.getFirstVisiblePosition());
			}
		}
		return null;
	}

	@Test
	public void aThemeCountsTheUsersWhoPublishedDatesAtItsPlaces() throws Exception {
		State.Account her = DateDetailTest.her(), him = account("boy", 1);
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		// Ties each published date to a place by copying that place's themeid into the date's
		// themeID: her garden and rides dates, and his rides date.
		d.dates.get(DateDetailTest.published(her, "garden")).add("themeID", place("植物园").get("themeid"));
		d.dates.get(DateDetailTest.published(her, "rides")).add("themeID", place("游乐园").get("themeid"));
		d.dates.get(DateDetailTest.published(him, "rides")).add("themeID", place("游乐园").get("themeid"));
		login(him);
		DateThemeListActivity list = Robolectric.buildActivity(DateThemeListActivity.class).setup().get();
		ListView themes = MeetConfirmTest.list(list, R.id.topics_lv);
		waitUntil(() -> themes.getAdapter() != null && themes.getAdapter().getCount() > 7);
		int at = themes.getHeaderViewsCount() + 7; // 游玩, the catalogue's eighth theme
		// Three dates from two accounts are tied to places, and the row must read 2.
		assertEquals("发布约会人数 2", ((TextView) themes.getAdapter().getView(at, null, themes).findViewById(R.id.date_theme_min_tx)).getText().toString());
	}

	@Test
	public void theWantGoAndPublishTargetsTakeATapWhereTheyAreDrawn() throws Exception {
		State.Account me = account("boy", 1);
		login(me);
		JsonObject p = place("滨江步道");
		Set<Long> fans = fans(p);
		SingleThemeActivity single = Robolectric.buildActivity(SingleThemeActivity.class,
				new Intent().putExtra("theme_id", p.get("parent").getAsString())).setup().get();
		ListView rows = MeetConfirmTest.list(single, R.id.date_lv);
		waitUntil(() -> text(rows, R.id.yh_single_theme_item_title_tx, "滨江步道"));
		// The image must receive a real touch where it is drawn, not just performClick.
		tapWhereDrawn(drawnRow(rows, "滨江步道").findViewById(R.id.yh_single_theme_item_togo_img)); // 想去
		waitUntil(() -> fans.contains(me.id));
		// Once the mark is stored, the count label reads "等1人想去".
		waitUntil(() -> text(rows, R.id.yh_single_theme_item_togo_num_tx, "等1人想去"));
		tapWhereDrawn(drawnRow(rows, "滨江步道").findViewById(R.id.yh_single_theme_item_togo_num_tx)); // 等1人想去
		// Tapping the count label opens the list of interested users.
		assertEquals(InterestListActivity.class.getName(), shadowOf(single).getNextStartedActivity().getComponent().getClassName());

		DateThemeDetailActivity detail = Robolectric.buildActivity(DateThemeDetailActivity.class,
				new Intent().putExtra("theme_id", p.get("themeid").getAsString())).setup().get();
		View mark = detail.findViewById(R.id.yh_theme_detail_bottom_ll).findViewById(R.id.yh_theme_detail_wantgo_img);
		// The detail screen tags the want-go image "1" when the place is wanted. The test waits
		// for the tag before tapping to take the mark back.
		waitUntil(() -> "1".equals(mark.getTag()));
		tapWhereDrawn(mark); // 想去 again takes the mark back
		waitUntil(() -> !fans.contains(me.id));
		tapWhereDrawn(detail.findViewById(R.id.yh_theme_detail_create_date_rl)); // 发起约会
		assertEquals(CreateDateActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startingADateFromAPlaceMarksItWantedOnReturn() throws Exception {
		State.Account me = account("boy", 1);
		login(me);
		JsonObject p = place("城市球馆");
		Set<Long> fans = fans(p);
		ActivityController<DateThemeDetailActivity> shown = Robolectric.buildActivity(DateThemeDetailActivity.class,
				new Intent().putExtra("theme_id", p.get("themeid").getAsString())).setup();
		DateThemeDetailActivity detail = shown.get();
		waitUntil(() -> "城市球馆".equals(((TextView) detail.findViewById(R.id.yh_theme_detail_top_tx)).getText().toString()));
		// performClick only starts the publisher, so the place is not marked yet.
		detail.findViewById(R.id.yh_theme_detail_create_date_rl).performClick();
		assertFalse(fans.contains(me.id));
		shown.pause().resume(); // back from the publisher without publishing
		// The mark is added on resume, after returning from the publisher.
		waitUntil(() -> fans.contains(me.id));
		View mark = detail.findViewById(R.id.yh_theme_detail_wantgo_img);
		waitUntil(() -> "1".equals(mark.getTag()));
	}

	@Test
	public void tappingWantGoTwiceOnAPlaceRowTakesTheMarkBack() throws Exception {
		State.Account me = account("girl", 0);
		login(me);
		JsonObject p = place("屋顶酒吧");
		Set<Long> fans = fans(p);
		SingleThemeActivity single = Robolectric.buildActivity(SingleThemeActivity.class,
				new Intent().putExtra("theme_id", p.get("parent").getAsString())).setup().get();
		waitUntil(() -> single.findViewById(R.id.date_lv) != null);
		ListView rows = single.findViewById(R.id.date_lv);
		waitUntil(() -> ReplyAgreeTest.text(rows, R.id.yh_single_theme_item_title_tx, "屋顶酒吧"));
		int at = rows.getHeaderViewsCount() + 1; // the theme's second place
		// The row is bound fresh for each click, so the second click acts on the updated item.
		rows.getAdapter().getView(at, null, rows).findViewById(R.id.yh_single_theme_item_togo_ly).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> fans.contains(me.id));
		// After the first click the row counts one person. After the second click the mark is gone
		// and no row reads "等1人想去".
		assertTrue(ReplyAgreeTest.text(rows, R.id.yh_single_theme_item_togo_num_tx, "等1人想去"));
		rows.getAdapter().getView(at, null, rows).findViewById(R.id.yh_single_theme_item_togo_ly).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> !fans.contains(me.id));
		assertFalse(ReplyAgreeTest.text(rows, R.id.yh_single_theme_item_togo_num_tx, "等1人想去"));
	}
}
