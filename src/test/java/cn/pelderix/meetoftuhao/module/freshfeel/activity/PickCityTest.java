/*
 * Opens home without a location fix after removing the stored latitude, longitude and city, so the
 * city picker dialog appears. Confirming its first entries stores the picked city and its
 * coordinates as text. The test then waits for the server account to receive the same pair as geo.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.activity;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import frame.cache.SpHelper;
import stubserver.State;

/** Home without a location fix: the city picker (cities.txt) sets the place and reports it to the server. */
@RunWith(RobolectricTestRunner.class)
public class PickCityTest {
	@Test
	public void withoutAFixTheUserPicksACityWhoseCoordinatesAreUsed() throws Exception {
		State.Account me = account("lost", 1);
		login(me);
		// Removing the stored place keeps an earlier test's values from being used instead of the
		// picker.
		SpHelper.remove("jm_latitude");
		SpHelper.remove("jm_longitude");
		SpHelper.remove("jm_city");
		NearbyHomeTest.openHome(false);
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.user_wheel_dialog_confirm).performClick(); // first entries: 直辖市 / 北京
		assertEquals("北京市", SpHelper.getString("jm_city"));
		// Coordinates are stored as two-decimal text, 39.90 and 116.41, and reach the server as
		// the numbers checked below.
		assertEquals("39.90", SpHelper.getString("jm_latitude"));
		assertEquals("116.41", SpHelper.getString("jm_longitude"));
		// A lastGeoTime above 0 together with a non-null geo shows that a report reached the
		// server.
		waitUntil(() -> me.lastGeoTime > 0 && me.geo != null);
		assertArrayEquals(new double[] {39.90, 116.41}, me.geo, 0);
	}
}
