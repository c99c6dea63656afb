/*
 * Each test logs in a man, resets the shared stub's dating rooms and per-minute cost, optionally
 * opens one room hosted by "bea", and opens the Video tab through VideoTabTest.open. rooms() waits
 * until the dating fragment's list holds that room. The tests cover the hidden dating section, the
 * price prompt, entering a room (recorded in d.entries while stderr is watched for exceptions),
 * and a room that closes before it is clicked. The @After step clears the plug-in user mode that
 * open() puts on the shared HostCommUtils.
 */
package cn.pelderix.meetoftuhao.module.calling;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cysaro.host.utils.HostCommUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.calling.ui.VideoMainActivity;
import stubserver.CallEndpoints;
import stubserver.State;

/** The Video tab's dating rooms: shown only while rooms are open; a priced room asks first; a closed one is dropped. */
@RunWith(RobolectricTestRunner.class)
public class VideoDatingTest {
	/**
	 * These fields are filled by openWithRoom so each test's assertions can refer to the accounts
	 * and the server's call data.
	 */
	State.Account me, bea;
	CallEndpoints.Data d;

	VideoMainActivity openWithRoom(int cost, boolean open) throws Exception {
		me = account("boy", 1);
		bea = account("bea", 0);
		login(me);
		d = CallEndpoints.data(server().state);
		// The rooms list lives in server state that tests share, so it is emptied before each
		// setup.
		d.rooms.clear();
		d.broadcastCost = cost;
		if (open) {
			JsonObject room = new JsonObject();
			// The room is keyed by bea's id, so an entry into it records that id, as the entry
			// test checks.
			room.addProperty("broadcastRoomId", bea.id);
			room.addProperty("anchorId", String.valueOf(bea.id));
			room.addProperty("anchorNickname", bea.name);
			d.rooms.add(room);
		}
		return VideoTabTest.open(me);
	}

	ListView rooms(VideoMainActivity screen) {
		ListView list = screen.getSupportFragmentManager().findFragmentById(R.id.video_dating_fgt).getView().findViewById(R.id.plugin_fgt_refresh_lv);
		// A count above 2 means at least one room sits between the header and the footer.
		waitUntil(() -> list.getAdapter().getCount() > 2); // header, a room, footer
		return list;
	}

	@After
	public void signOutOfThePlugin() {
		// open() leaves a user mode on the singleton. Clearing it keeps later tests from starting
		// as already signed in to the plug-in.
		HostCommUtils.getInstance().setmUserMode(null);
	}

	@Test
	public void withNoRoomOpenTheTabShowsOnlyHotVideo() throws Exception {
		VideoMainActivity screen = openWithRoom(0, false);
		// With no room open, the dating layout is hidden once the server's answer arrives.
		waitUntil(() -> screen.findViewById(R.id.videodating_video_layout).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.hot_video_layout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.week_list_layout).getVisibility());
	}

	@Test
	public void aPricedRoomAsksToConfirmItsPricePerMinute() throws Exception {
		ListView list = rooms(openWithRoom(30, true));
		// Position 1 is the first room, just after the header. Its view is built on demand because
		// the click needs one.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_cost) != null);
		// The cost of 30 set above appears as the per-minute price.
		assertEquals("(30银币/分)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cost)).getText().toString());
		assertEquals(bea.name, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_anchor_name)).getText().toString());
	}

	@Test
	public void aConfirmedRoomIsEnteredAndHandedToThePluginWithItsEntry() throws Exception {
		ListView list = rooms(openWithRoom(30, true));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_confirm) != null);
		// Standard error is captured during entry so that exceptions that are only printed, not
		// thrown, still fail the test. The original stream is restored in the finally block.
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.ll_confirm).performClick();
			Dialog entering = ShadowDialog.getLatestDialog();
			// Each poll advances the main looper by 500 ms, so the 2 s delay before the progress
			// dialog closes takes about four polls.
			waitUntil(() -> { // the answer's handling closes the progress dialog 2 s later
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return !entering.isShowing();
			});
		} finally {
			System.setErr(stderr);
		}
		// The newest entry's [0] is the room id, which equals bea's id.
		assertEquals(String.valueOf(bea.id), d.entries.get(d.entries.size() - 1)[0]);
		assertFalse(err.toString(), err.toString().contains("Exception"));
	}

	@Test
	public void aRoomClosedMeanwhileShowsTheServersMessageAndLeavesTheList() throws Exception {
		ListView list = rooms(openWithRoom(0, true));
		// The room is removed on the server after the list has shown it, so the entry request
		// finds it closed.
		d.rooms.clear();
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// A count of 2 after the click leaves only the header and footer, so the closed room has
		// been dropped from the list.
		waitUntil(() -> "房间已关闭".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 2);
	}
}
