/*
 * Checks the black list screen against the stub server's blacks map, which maps a user id to the
 * set of ids that user has blocked. listed scans the list adapter for a User row by name, and
 * blockFromProfile blocks through the other user's profile popup and waits for the server to
 * record it. The first test seeds the block directly, then unblocks through the row's long-press
 * dialog and checks both the list and the server. The second blocks two users through the UI and
 * checks that each row's time text falls in the minute range of the test run.
 */
package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.BlackListActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import frame.cache.SpHelper;
import stubserver.State;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

	/**
	 * Returns false while the adapter is still null, so it can be polled before the screen's first
	 * load.
	 */
	static boolean listed(ListView list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof User && name.equals(((User) item).getName())) return true;
		}
		return false;
	}

	@Test
	public void aBlockedUserIsListedAndUnblockingRemovesThem() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		UserEndpoints.Data data = UserEndpoints.data(server().state);
		// Seeded on the server before login, so the screen's first request already returns her.
		data.blacks.computeIfAbsent(me.id, k -> new java.util.LinkedHashSet<>()).add(her.id);
		login(me);

		BlackListActivity blackList = Robolectric.buildActivity(BlackListActivity.class).setup().get();
		ListView list = blackList.findViewById(R.id.user_blacklist_listview);
		waitUntil(() -> listed(list, her.name));

		// Row 0 is taken to be her, the only block seeded for this fresh account.
		list.getAdapter().getView(0, null, list).performLongClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Item 0 of the dialog is the unblock choice; the wait that follows needs her gone from
		// the list and her id gone from the server set.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> !listed(list, her.name));
		org.junit.Assert.assertFalse(data.blacks.get(me.id).contains(her.id));
	}

	/** Blocks her as a user does: her profile's "more" popup, then its block row. */
	static void blockFromProfile(State.Account me, State.Account her) throws Exception {
		// The profile reads whose profile to show from this preference key, so it must be set
		// before the activity is built.
		SpHelper.putLong("othersHome_userId", her.id);
		OthersHomeActivity profile = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
		TextView name = profile.findViewById(R.id.user_others_home_nickname_tx1);
		// Waiting for her name means the profile's data has loaded before the popup is opened.
		waitUntil(() -> her.name.contentEquals(name.getText()));
		profile.findViewById(R.id.user_others_home_top_main_more_img_rl1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.user_othershome_pop_block_ll).performClick();
		UserEndpoints.Data data = UserEndpoints.data(server().state);
		// Reads under the data lock because the server updates the map on its own thread;
		// getOrDefault covers a user with no set yet.
		waitUntil(() -> { synchronized (data) { return data.blacks.getOrDefault(me.id, java.util.Set.of()).contains(her.id); } });
	}

	@Test
	public void eachRowShowsWhenThatUserWasBlocked() throws Exception {
		State.Account me = account("boy", 1), amy = account("amy", 0), bea = account("bea", 0);
		login(me);
		// Minute precision matches the format checked below, and zero-padded strings in this
		// pattern compare in time order.
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// before and after bracket both blocks, so every row's time must lie between them.
		String before = minute.format(new Date());
		blockFromProfile(me, amy);
		blockFromProfile(me, bea);
		String after = minute.format(new Date());

		BlackListActivity blackList = Robolectric.buildActivity(BlackListActivity.class).setup().get();
		ListView list = blackList.findViewById(R.id.user_blacklist_listview);
		waitUntil(() -> listed(list, amy.name) && listed(list, bea.name));
		// Only rows 0 and 1 are checked; after the wait both amy and bea are listed.
		for (int i = 0; i < 2; i++) {
			String time = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.blacklist_item_time_tx)).getText().toString();
			// The time text doubles as the failure message, so a failing run shows what the row
			// displayed.
			assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d") && time.compareTo(before) >= 0 && time.compareTo(after) <= 0);
		}
	}
}
