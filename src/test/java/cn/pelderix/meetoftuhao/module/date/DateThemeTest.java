/*
 * Follows the theme screens from the list of themes down to the dates published at one place. One
 * test walks through the theme list, place list, place detail and date creation. It then uses the
 * place row's poster bar to open the dates at that place and finds the new one there. Another
 * recreates the theme list as on a screen turn and expects its container to hold a single child. A
 * third puts her date under a place and checks that its row offers the reply button and that a tap
 * on it starts no activity. Each screen is built from the Intent the previous one started, so
 * extras pass along as they would in the app.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.SameThemeDatesActivity;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.DateEndpoints;
import stubserver.DateThemeEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class DateThemeTest {

	@Test
	public void aThemeOpensItsPlacesAPlaceItsDetailAndADatePublishedThereListsUnderIt() throws Exception {
		State.Account me = account("boy", 1);
		login(me);
		// Set in the static config before CreateDateActivity is reached later in this test.
		MyApplication.dataConfig.setPublishLimitToday(-1);
		DateThemeListActivity list = Robolectric.buildActivity(DateThemeListActivity.class).setup().get();
		waitUntil(() -> list.findViewById(R.id.topics_lv) != null);
		ListView themes = list.findViewById(R.id.topics_lv);
		// More than two items are awaited, so the row right after the headers exists before it is
		// clicked.
		waitUntil(() -> themes.getAdapter() != null && themes.getAdapter().getCount() > 2);
		// Index getHeaderViewsCount() is the first row past any header views.
		themes.getAdapter().getView(themes.getHeaderViewsCount(), null, themes).performClick(); // 美食
		shadowOf(Looper.getMainLooper()).idle();

		SingleThemeActivity single = Robolectric.buildActivity(SingleThemeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		waitUntil(() -> single.findViewById(R.id.date_lv) != null);
		ListView places = single.findViewById(R.id.date_lv);
		// Waits for a place row with this title before clicking the first place row.
		waitUntil(() -> ReplyAgreeTest.text(places, R.id.yh_single_theme_item_title_tx, "老街小馆"));
		places.getAdapter().getView(places.getHeaderViewsCount(), null, places).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent toDetail = shadowOf(single).getNextStartedActivity();
		DateThemeDetailActivity detail = Robolectric.buildActivity(DateThemeDetailActivity.class, toDetail).setup().get();
		TextView title = detail.findViewById(R.id.yh_theme_detail_top_tx);
		waitUntil(() -> "老街小馆".equals(title.getText().toString()));

		detail.findViewById(R.id.yh_theme_detail_create_date_rl).performClick(); // publish a date here
		// The create screen is built from the Intent the place detail started, which is how the
		// place's name reaches the address field.
		CreateDateActivity create = Robolectric.buildActivity(CreateDateActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("老街小馆", ((TextView) create.findViewById(R.id.createdate_address_tv)).getText().toString());
		((EditText) create.findViewById(R.id.createdate_theme_et)).setText("noodles " + me.id);
		// Issues the date; the wait below polls the store until a date of mine is there.
		create.findViewById(R.id.createdate_issue_btn).performClick();
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		waitUntil(() -> CreateDateTest.mine(d, me) != null);

		// the place row's poster bar leads to the dates published there
		places.getAdapter().getView(places.getHeaderViewsCount(), null, places).findViewById(R.id.yh_single_theme_item_bottom_rl).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent toSame = shadowOf(single).getNextStartedActivity();
		// Both Intents must carry the same theme_id, so the poster bar and the place detail point
		// at one place.
		assertEquals(toDetail.getStringExtra("theme_id"), toSame.getStringExtra("theme_id"));
		SameThemeDatesActivity same = Robolectric.buildActivity(SameThemeDatesActivity.class, toSame).setup().get();
		waitUntil(() -> same.findViewById(R.id.date_lv) != null);
		ListView dates = same.findViewById(R.id.date_lv);
		// The date created above must appear among the dates at this place.
		waitUntil(() -> DateListTest.lists(dates, "noodles " + me.id));
	}

	@Test
	public void theThemeListTurnedWithTheScreenIsShownOnce() throws Exception {
		login(account("boy", 1));
		ActivityController<DateThemeListActivity> shown = Robolectric.buildActivity(DateThemeListActivity.class).setup();
		waitUntil(() -> shown.get().findViewById(R.id.topics_lv) != null);
		// recreate() destroys and rebuilds the activity as on a configuration change.
		DateThemeListActivity list = shown.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one child means the rebuilt screen did not add its list a second time.
		assertEquals(1, ((ViewGroup) list.findViewById(R.id.yh_date_theme_lv_rl)).getChildCount());
	}

	@Test
	public void herDateListedUnderAPlaceShowsTheReplyButtonWhichTapsWithoutCrashing() throws Exception {
		long place = 0;
		// Keeps the last key in the places map's iteration order, or 0 if there are no places.
		for (long p : DateThemeEndpoints.data(server().state).places.keySet()) place = p; // a place no other case opens
		String theme = "tea " + System.nanoTime();
		long dateId = DateDetailTest.published(DateDetailTest.her(), theme);
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		synchronized (d) {
			// Her date is moved under that place while holding the store's lock, as published()
			// does.
			d.dates.get(dateId).addProperty("themeID", place);
		}
		login(account("boy", 1));
		SameThemeDatesActivity same = Robolectric.buildActivity(SameThemeDatesActivity.class,
				new Intent().putExtra("theme_id", String.valueOf(place))).setup().get();
		waitUntil(() -> same.findViewById(R.id.date_lv) != null);
		ListView dates = same.findViewById(R.id.date_lv);
		waitUntil(() -> DateListTest.lists(dates, theme));
		View row = QuickReplyTest.row(dates, theme);
		assertEquals("我要应约", ((TextView) row.findViewById(R.id.dateList_item_date_text_new)).getText().toString());
		row.findViewById(R.id.dateList_item_date_btn_new).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A null next Intent means the reply button started no activity.
		assertEquals(null, shadowOf(same).getNextStartedActivity());
		synchronized (d) {
			// Removed again so the place keeps only the dates other code put there.
			d.dates.remove(dateId); // the shared server's places keep their own posters
		}
	}
}
