/*
 * Signs in through SignActivity's month grid, then repeats the sign-in request directly, against a
 * stub server made for each test. Today's cell is found from the day of the month. The result is
 * read from both the server account and MyApplication.user. The stored sign_day value shows that
 * the app marked the day even when the server refused the second request.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.find.AreaServer;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.cache.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
	private StubServer server;

	@Before
	public void serve() throws Exception {
		server = AreaServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Tapping today's day signs in once: the balance rises; a second sign-in that day is refused and marks the day signed. */
	@Test
	public void signInRaisesBalanceOncePerDay() throws Exception {
		State.Account me = AreaServer.login(server, "signer", 1);
		SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
		GridView grid = a.findViewById(R.id.find_sign_gridview);
		// The grid holds one cell per day of the current month, for example 30 in a 30-day month,
		// so it is full once the counts match.
		AreaServer.until(() -> grid.getAdapter().getCount() == LocalDate.now().lengthOfMonth());
		// Days of the month start at 1 and grid positions at 0, so the 15th is cell 14.
		int today = LocalDate.now().getDayOfMonth() - 1;
		grid.getAdapter().getView(today, null, grid).performClick();
		AreaServer.until(() -> MyApplication.user.getFcoin() == 5.0);
		assertEquals(5.0, me.fcoin, 0);

		SpHelper.remove("sign_day"); // as on another phone, which has not stored this day
		// Sends the sign request again, bypassing the grid, after sign_day was cleared so the app
		// does not know the day is done.
		YhHttpInterface.Sign().send(a, 88);
		// sign_day holds today's LocalDate text followed directly by the account id.
		AreaServer.until(() -> (LocalDate.now() + "" + me.id).equals(SpHelper.getString("sign_day")));
		// The refused second sign-in leaves both balances at 5, not 10.
		assertEquals(5.0, me.fcoin, 0);
		assertEquals(5.0, MyApplication.user.getFcoin(), 0);
	}
}
