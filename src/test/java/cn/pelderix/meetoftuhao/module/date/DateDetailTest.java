/*
 * Sets up dates for the date-module tests and checks the date detail screen. her() keeps one
 * sponsor account per server state. published() writes an open date straight into the stub
 * server's date store and returns its new id. detail() opens DetailTestActivitiy for that id and
 * returns only once the sponsor's name has reached the header. Other test classes in this package
 * call these helpers, and a caller may add or overwrite properties of the stored JsonObject by id
 * before opening a screen, as the video test here does.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.view.TextureVideoView;
import frame.cache.SpHelper;
import stubserver.DateEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class DateDetailTest {

	/**
	 * Cached sponsor, valid only while it is the very object the current server state holds under
	 * its id.
	 */
	private static State.Account her;
	/**
	 * Next date id handed out by published(); it is incremented under the date store's lock, so
	 * the first call returns 900000, the next 900001, and so on.
	 */
	private static long nextId = 900000;

	/**
	 * One sponsor shared by these tests: every account of sex 0 is a live anchor on the Video tab,
	 * whose first page (30) another area's test reads, so the date tests add only this one.
	 */
	static synchronized State.Account her() throws Exception {
		// Re-created when missing or when the server's state no longer maps its id to this same
		// instance, for example after the state was replaced, so callers never publish under a
		// stale account.
		if (her == null || server().state.accounts.get(her.id) != her) her = account("girl", 0);
		return her;
	}

	/** An open date of the account in the server's state with the fields createDate stores. */
	public static long published(State.Account a, String theme) throws Exception {
		// Locking the store's Data object makes taking an id and inserting the date one step for
		// any other code that locks the same object, as the theme tests do.
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		synchronized (d) {
			long id = nextId++;
			JsonObject dt = new JsonObject();
			// The same id is the map key, so a caller can fetch and change this JsonObject later
			// with d.dates.get(id).
			dt.addProperty("dateID", id);
			dt.add("sponsor", a.json());
			dt.addProperty("theme", theme);
			dt.addProperty("address", "北京市朝阳区");
			dt.addProperty("city", "");
			dt.addProperty("dateType", "吃饭");
			dt.addProperty("dateTypeId", 1);
			dt.addProperty("dateTypeID", 1);
			dt.addProperty("dateStatus", 0);
			dt.addProperty("browseNum", 0);
			dt.addProperty("commentNum", 0);
			dt.addProperty("themeID", 0);
			dt.addProperty("payType", 2);
			dt.addProperty("isLimit", 2);
			dt.addProperty("coin", 0);
			dt.addProperty("dateTime", "2030-01-01 23:59:59");
			dt.addProperty("createDateTime", "2029-12-30 10:00:00");
			d.dates.put(id, dt);
			return id;
		}
	}

	/** The detail opened as the Date tab's rows open it, once the server's answer is shown. */
	static DetailTestActivitiy detail(long dateId, State.Account sponsor) {
		// The activity is built without Intent extras, so the date, its sponsor and the calling
		// page are handed over through these SpHelper keys.
		SpHelper.putLong("appointmentID", dateId);
		SpHelper.putLong("issueID", sponsor.id);
		SpHelper.putString("pageTag", "MeetList");
		DetailTestActivitiy a = Robolectric.buildActivity(DetailTestActivitiy.class).setup().get();
		TextView name = a.findViewById(R.id.detail_header_name_tx);
		// The header name is filled once the detail's data arrives, so matching the sponsor's name
		// shows the answer is on screen; a wrong sponsor keeps this waiting.
		waitUntil(() -> sponsor.name.equals(name.getText().toString()));
		return a;
	}

	@Test
	public void openingADateFromTheTabShowsItsDetail() throws Exception {
		State.Account her = her();
		// nanoTime makes the theme unique, so the list lookup finds this run's date and not an
		// earlier one of the shared sponsor.
		String theme = "museum" + System.nanoTime();
		published(her, theme);
		login(account("boy", 1));
		DateListActivity tab = Robolectric.buildActivity(DateListActivity.class,
				new Intent().putExtra("isLocationSuccess", true)).setup().get();
		// The list view is awaited before it is read, since it may not exist right after setup.
		waitUntil(() -> tab.findViewById(R.id.date_lv) != null);
		ListView lv = tab.findViewById(R.id.date_lv);
		waitUntil(() -> DateListTest.lists(lv, theme));
		// Every row whose item carries the theme is clicked; getView with a null convertView
		// builds a fresh row for the click.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof AppointmentMessage && theme.equals(((AppointmentMessage) o).getTheme()))
				lv.getAdapter().getView(i, null, lv).performClick();
		}
		// Idling the main looper runs work the click posted, so the started Intent is recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(DetailTestActivitiy.class.getName(), open.getComponent().getClassName());
		// The detail is built from the captured Intent, so it opens exactly as the tab asked.
		DetailTestActivitiy detail = Robolectric.buildActivity(DetailTestActivitiy.class, open).setup().get();
		TextView t = detail.findViewById(R.id.detail_header_theme_tx);
		waitUntil(() -> theme.equals(t.getText().toString()));
		assertEquals(her.name, ((TextView) detail.findViewById(R.id.detail_header_name_tx)).getText().toString());
		assertEquals("北京市朝阳区", ((TextView) detail.findViewById(R.id.detail_header_adress_tx)).getText().toString());
		// shown on the screen, above the comment list, which keeps room of its own
		for (int id : new int[] {R.id.detail_header_theme_tx, R.id.detail_header_name_tx, R.id.detail_header_adress_tx,
				R.id.dateList_item_date_text_new, R.id.listview})
			assertTrue(DateListTest.onScreen(detail.findViewById(id)));
	}

	@Test
	public void aDatesVideoPlaysAgainWhenTappedAfterTheScreenWasLeft() throws Exception {
		State.Account her = her();
		long id = published(her, "video" + System.nanoTime());
		JsonObject dt = DateEndpoints.data(server().state).dates.get(id);
		dt.addProperty("hasVideo", 1);
		dt.addProperty("videoPath", server().url() + "/placeholder/clip" + id + ".png");
		dt.addProperty("videoImgURL", server().url() + "/placeholder/cover" + id + ".png");
		// Registers a one-minute MediaInfo (60000 ms duration, no preparation delay) for every
		// data source, so the shadowed player accepts the placeholder paths.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		login(account("boy", 1));
		// Same handover as detail(), done inline because the ActivityController is needed later
		// for the lifecycle calls.
		SpHelper.putLong("appointmentID", id);
		SpHelper.putLong("issueID", her.id);
		SpHelper.putString("pageTag", "MeetList");
		ActivityController<DetailTestActivitiy> screen = Robolectric.buildActivity(DetailTestActivitiy.class).setup();
		DetailTestActivitiy detail = screen.get();
		TextView name = detail.findViewById(R.id.detail_header_name_tx);
		waitUntil(() -> her.name.equals(name.getText().toString()));
		// Starts playback; the wait below returns only when the view reports playing.
		detail.findViewById(R.id.detail_header_videodwon_btn).performClick();
		TextureVideoView video = detail.findViewById(R.id.detail_header_video_sv);
		waitUntil(video::isPlaying);
		// Takes the activity through leaving the screen and coming back before the second tap.
		screen.pause().stop().restart().resume();
		detail.findViewById(R.id.detail_header_videoup_rl).performClick(); // a tap on the video
		waitUntil(video::isPlaying);
	}
}
