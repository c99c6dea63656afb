/*
 * Follows a guest from MineActivity to LoginEnterActivity and through one-key registration as a
 * man. The test runs against its own StubServer, points the app's host at it and stops it in
 * finally. register clears the logged-in user, checks that the redirect intent carries
 * MineActivity as jumpClass, waits for the loading dialog to close, taps the boy button and
 * confirms the age picker. It then finds the created account by the app's token and checks sex 1,
 * a server-chosen name beginning with "用户", and that NearbyActivity starts next.
 */
package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.State;
import stubserver.StubServer;
import cn.pelderix.meetoftuhao.commom.Constants;

/** Mine without a user leads to the login entry, where a man registers with one key. */
@RunWith(RobolectricTestRunner.class)
public class LoginEnterTest {

	@Test
	public void aGuestOnMineRegistersWithOneKeyUnderTheServersNameAndGoesHome() throws Exception {
		// its own server, stopped at the end: registration starts the app's polling services
		StubServer own = StubServer.start(0);
		// Set before register, so every request it makes goes to this server.
		Constants.setHost(own.url());
		try {
			register(own);
		} finally {
			own.stop();
		}
	}

	static void register(StubServer own) {
		// With no user, creating MineActivity starts the login entry.
		MyApplication.user = null;
		// Only create() runs, so the redirect checked below is started during creation.
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).create().get();
		Intent enter = shadowOf(mine).getNextStartedActivity();
		assertEquals(LoginEnterActivity.class.getName(), enter.getComponent().getClassName());
		assertEquals(MineActivity.class, enter.getSerializableExtra("jumpClass"));

		LoginEnterActivity a = Robolectric.buildActivity(LoginEnterActivity.class, enter).setup().get();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the server's names have come
		a.findViewById(R.id.yh_user_login_enter_btn_boy).performClick();
		// Confirming the age picker submits the registration.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yh_user_age_picker_confirm).performClick();
		waitUntil(() -> MyApplication.user != null);
		// byToken maps the app's token back to the account the server made, so the checks compare
		// server state with the app's user.
		State.Account made = own.state.byToken(MyApplication.user.getToken());
		assertEquals(1, made.sex);
		assertEquals(made.name, MyApplication.user.getName());
		assertTrue(made.name.startsWith("用户"));
		assertEquals(NearbyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
