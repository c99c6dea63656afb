/*
 * Checks the group greeting path. A boy logs in to the server and the plug-in, and two girls have
 * current location times. BaseManager.startGroupCallDialog is then called with a plain activity as
 * the last activity. The test waits for the anchor list to be stored and runs the looper so that
 * GroupCallActivity is started. It starts that screen and checks that its grid lists both girls.
 * After sending, it expects the success toast and a server greet from the boy to amy.
 */
package cn.pelderix.meetoftuhao.module.calling;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.cysaro.host.utils.HostCommUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.calling.data.CallingData;
import cn.pelderix.meetoftuhao.module.calling.ui.GroupCallActivity;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import stubserver.CallEndpoints;
import stubserver.State;

/** The group greeting the home screen opens for a VIP logged in to the live plug-in: it lists anchors and greets them all. */
@RunWith(RobolectricTestRunner.class)
public class GroupCallTest {
	@Test
	public void theGroupGreetingListsAnchorsAndGreetsThem() throws Exception {
		State.Account me = account("boy", 1), amy = account("amy", 0), bea = account("bea", 0);
		// Gives both girls a current location time; the test expects both in the grid.
		amy.lastGeoTime = bea.lastGeoTime = server().state.now();
		login(me);
		VideoTabTest.signedInToThePlugIn(me);
		HostCommUtils.getInstance().setEnable();
		// Empties the stored anchor list so the wait below passes only once this run has fetched a
		// new one.
		BaseManager.getInstance().getSpConfig().put("sp_group_call_anchors", "");
		BaseManager.getInstance().setShowGroupCallAty(true);
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// The plain activity becomes the last activity, so GroupCallActivity's start intent is
		// read from its shadow.
		BaseManager.getInstance().setLastActivity(home);

		BaseManager.getInstance().startGroupCallDialog(System.currentTimeMillis()); // as NearbyActivity does
		waitUntil(() -> !BaseManager.getInstance().getSpConfig().getString("sp_group_call_anchors", "").isEmpty());
		// Advances looper time by 3 s so that delayed work posted by the greeting flow runs and
		// the screen gets started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(GroupCallActivity.class.getName(), opened.getComponent().getClassName());
		ActivityController<GroupCallActivity> screen = Robolectric.buildActivity(GroupCallActivity.class, opened).setup();
		GridView grid = screen.get().findViewById(R.id.group_call_gridview);
		waitUntil(() -> grid.getAdapter().getCount() > 0); // the batch shows once the phrases' answer is in
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each item's rc id is "a" plus the account id, the form the check below looks for.
			shown.add(((CallingData) grid.getAdapter().getItem(i)).getRcId());
		}
		assertTrue(shown.toString(), shown.contains("a" + amy.id) && shown.contains("a" + bea.id));

		screen.get().findViewById(R.id.group_call_send).performClick();
		waitUntil(() -> "给所有美女打招呼成功".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (CallEndpoints.data(server().state)) {
			// Greets record the sender as "ss" plus the id and the anchor as "a" plus the id; the
			// list is read under its lock.
			assertTrue(CallEndpoints.data(server().state).greets.stream().anyMatch(g -> g[0].equals("ss" + me.id) && g[1].equals("a" + amy.id)));
		}
		screen.pause().stop().destroy();
		// Clears the plug-in user mode, which HostCommUtils would otherwise keep for later tests.
		HostCommUtils.getInstance().setmUserMode(null);
	}
}
