/*
 * Seeds an exchange code on the stub server and redeems it twice through ExchangeCodeActivity.
 * redeem types the code and taps the button, returning the activity so a test can watch it finish
 * or stay open. The first redemption must finish the screen, raise both the server's and the app's
 * coin balance to 500 and make the user VIP. The second must show the refusal toast, keep the
 * screen open and leave the balance at 500.
 */
package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.user.activity.ExchangeCodeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.State;
import stubserver.UserEndpoints;

/** Redeeming an operator's exchange code: coins and VIP once; the same code again is refused. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCodeTest {

	static ExchangeCodeActivity redeem(String code) {
		ExchangeCodeActivity a = Robolectric.buildActivity(ExchangeCodeActivity.class).setup().get();
		((EditText) a.findViewById(R.id.yh_user_exchange_code_et)).setText(code);
		a.findViewById(R.id.yh_user_exchange_code_btn).performClick();
		return a;
	}

	@Test
	public void aCodeGivesItsCoinsAndVipOnlyOnce() throws Exception {
		State.Account me = account("me", 1);
		login(me);
		// The code includes the account id, so each run uses a code the server has not seen.
		String code = "GIFT" + me.id;
		// The test checks only the first element (500 coins) and that VIP becomes active.
		UserEndpoints.data(server().state).exchangeCodes.put(code, new double[] {500, 30});
		ExchangeCodeActivity a = redeem(code);
		// Finishing marks success, so the asserts below run only after the reply has been handled.
		waitUntil(a::isFinishing);
		assertEquals(500, me.fcoin, 0);
		assertEquals(500, MyApplication.user.getFcoin(), 0);
		assertTrue(MyApplication.isActualVip());

		ExchangeCodeActivity again = redeem(code);
		waitUntil(() -> "兑换码无效或已使用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		// An unchanged balance shows the second redemption granted nothing.
		assertEquals(500, me.fcoin, 0);
	}
}
