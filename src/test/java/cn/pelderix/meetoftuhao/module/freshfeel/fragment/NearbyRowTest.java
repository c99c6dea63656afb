/*
 * Checks two things a row of the nearby list lets a man do, against a fresh stub server that holds
 * one woman, "neighbour". Each test logs in its own user and builds the list through
 * NearbyFragmentTest.list(1), which waits until exactly one row is laid out. It then taps the
 * row's greeting text or its portrait. It checks the label, toast, server record, started intent
 * or preference that the tap leaves behind.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.find.AreaServer;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.NearbyEndpoints;
import stubserver.State;
import stubserver.StubServer;

/** What a row of the nearby list offers: greeting its user, opening their profile. */
@RunWith(RobolectricTestRunner.class)
public class NearbyRowTest {
	private StubServer server;
	/**
	 * The only account created besides the logged-in user, so she is the one row the list waits
	 * for.
	 */
	private State.Account her;

	@Before
	public void serve() throws Exception {
		server = AreaServer.start();
		// Created before each login, so the list's wait for exactly one row depends on no other
		// account being added here.
		her = AreaServer.account(server, "neighbour", 0);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * list(1) measures and lays out the RecyclerView, so a view holder exists for position 0;
	 * without that layout findViewHolderForAdapterPosition would return null.
	 */
	View firstRow() throws Exception {
		return NearbyFragmentTest.list(1).findViewHolderForAdapterPosition(0).itemView;
	}

	@Test
	public void greetingTheUserOfARowTurnsItsButtonToPrivateChat() throws Exception {
		State.Account me = AreaServer.login(server, "greeter", 1);
		MyApplication.dataConfig.setMatchmaker_set(0);
		View row = firstRow();
		TextView hello = row.findViewById(R.id.yh_nearby_item_say_hello_tv);
		assertEquals("打招呼", hello.getText().toString());
		hello.performClick();
		// The label changes only after the greeting's answer comes back, so the test polls instead
		// of asserting at once.
		AreaServer.until(() -> "私聊".equals(hello.getText().toString()));
		// The stub server keeps greetings as a set per greeter id; her id must be in mine.
		assertTrue(NearbyEndpoints.data(server.state).greeted.get(me.id).contains(her.id));
		assertTrue(ShadowToast.showedToast("打招呼成功"));
	}

	@Test
	public void tappingAPortraitOpensThatUsersProfile() throws Exception {
		AreaServer.login(server, "visitor", 1);
		firstRow().findViewById(R.id.yh_nearby_item_user_portrait).performClick();
		// Runs what the click posted, so the started intent is recorded before it is read.
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OthersHomeActivity.class.getName(), next.getComponent().getClassName());
		// The profile's user id is checked in preferences under "othersHome_userId", not in the
		// intent.
		assertEquals(her.id, SpHelper.getLong("othersHome_userId"));
	}
}
