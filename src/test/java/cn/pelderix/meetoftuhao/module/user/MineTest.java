/*
 * Tests MineActivity's coin balance, VIP row and follow counts against the stub server. The first
 * test zeroes the app's balance, sets the server's, and expects the tab to show the fetched value
 * rounded to a whole number, then capped with a plus sign after a pause and resume. The second
 * flips MyApplication.dataConfig's hide flag around two screen builds and resets it to false,
 * since that config is shared app state. The third logs in through LoginActivity with a phone and
 * password, then checks the follow and fan counts seeded on the server.
 */
package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.State;
import stubserver.UserEndpoints;

/** The Mine tab: the balance it asks the server for, and its rows. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	@Test
	public void theTabShowsTheServersBalanceWholeAndCapsItAtAMillion() throws Exception {
		State.Account me = account("me", 1);
		// The app's balance starts at 0, so any other value on the tab must come from the server.
		login(me).setFcoin(0.0);
		me.fcoin = 1234.6;
		ActivityController<MineActivity> c = Robolectric.buildActivity(MineActivity.class).setup();
		TextView coins = c.get().findViewById(R.id.user_mine_gain_fcion_tv);
		// 1234.6 is shown as "1235", rounded to the nearest coin, while the app's user keeps the
		// exact 1234.6.
		waitUntil(() -> "1235".contentEquals(coins.getText()));
		assertEquals(1234.6, MyApplication.user.getFcoin(), 0);
		assertTrue("the balance has room beside its label", coins.isShown() && coins.getWidth() > 0);

		me.fcoin = 2_000_000;
		// Pausing and resuming makes the tab ask for the balance again; 2,000,000 is over the cap
		// and shows as "1000000+".
		c.pause().resume();
		waitUntil(() -> "1000000+".contentEquals(coins.getText()));
	}

	@Test
	public void theVipRowOpensMembershipAndHidesWhenTheConfigHidesTheEntrance() throws Exception {
		login(account("me", 1));
		MyApplication.dataConfig.setHideVipServiceEntrance(false);
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		mine.findViewById(R.id.user_mine_vip_rl).performClick();
		Intent vip = shadowOf(mine).getNextStartedActivity();
		assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
		assertEquals("no", vip.getStringExtra("is_show_free_desc"));

		MyApplication.dataConfig.setHideVipServiceEntrance(true);
		MineActivity hidden = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals(View.GONE, hidden.findViewById(R.id.user_mine_vip_rl).getVisibility());
		// The same flag also hides the coin balance row.
		assertEquals(View.GONE, hidden.findViewById(R.id.user_mine_gain_fcion_rl).getVisibility());
		// Reset so later tests that build MineActivity see the entrance again.
		MyApplication.dataConfig.setHideVipServiceEntrance(false);
	}

	@Test
	public void afterLoginTheTabShowsHowManyIFollowAndHowManyFollowMe() throws Exception {
		// 139 followed by eight digits taken from the clock, so each run uses a new number; a
		// nanoTime ending in 12345678 gives 13912345678.
		String phone = String.format("139%08d", System.nanoTime() % 100000000);
		// Created directly on the server with a known password so the login form can use it.
		State.Account me = server().state.create(phone, "secret1", "counted" + System.nanoTime() % 100000, 1, "1990-05-01");
		State.Account amy = account("amy", 0), bea = account("bea", 0);
		UserEndpoints.Data d = UserEndpoints.data(server().state);
		synchronized (d) {
			d.follows.computeIfAbsent(me.id, k -> new java.util.LinkedHashSet<>()).addAll(java.util.List.of(amy.id, bea.id));
			d.follows.computeIfAbsent(amy.id, k -> new java.util.LinkedHashSet<>()).add(me.id);
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.yh_user_login_phone_edt)).setText(phone);
		((EditText) login.findViewById(R.id.yh_user_login_pwd_edt)).setText("secret1");
		login.findViewById(R.id.yh_user_login_btn).performClick();
		// Waits for this account's token, not just for any logged-in user.
		waitUntil(() -> MyApplication.user != null && me.token.equals(MyApplication.user.getToken()));

		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// Read without waiting, so the counts must already be on screen when setup returns.
		assertEquals("2", ((TextView) mine.findViewById(R.id.user_mine_head_attention)).getText().toString());
		assertEquals("1", ((TextView) mine.findViewById(R.id.user_mine_head_fans)).getText().toString());
	}
}
