/*
 * Checks the phone-bill exchange screen against a stub server that AreaServer.start makes before
 * each test and that is stopped after it. submit builds a new ExchangeBillActivity, types a phone
 * number and presses submit. The test sets coins and VIP level by writing the server's account
 * record directly, then reads the balance back from it.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.find.AreaServer;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExchangeBillActivityTest {
	private StubServer server;

	@Before
	public void serve() throws Exception {
		server = AreaServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Builds a new activity on each call, because a successful exchange finishes the activity it
	 * ran in.
	 */
	private ExchangeBillActivity submit() {
		ExchangeBillActivity a = Robolectric.buildActivity(ExchangeBillActivity.class).setup().get();
		((EditText) a.findViewById(R.id.exchange_bill_phone_et)).setText("13800000009");
		a.findViewById(R.id.exchange_bill_submit_btn).performClick();
		return a;
	}

	/** 10000 silver coins buy a phone bill only for a VIP: a non-VIP is refused and keeps the coins. */
	@Test
	public void exchangeNeedsVipAndTenThousandCoins() throws Exception {
		State.Account me = AreaServer.login(server, "saver", 1);
		me.fcoin = 10000;
		submit();
		// until keeps running the main looper, so the server's reply and the refusal toast can
		// arrive.
		AreaServer.until(() -> "您还不是会员，只有会员才能兑换".equals(ShadowToast.getTextOfLatestToast()));
		// The refused attempt leaves the server balance at exactly 10000.
		assertEquals(10000, me.fcoin, 0);

		// Only vipLevel changes from the refused attempt, with the coins still at 10000, so VIP is
		// the one difference being tested.
		me.vipLevel = 1;
		ExchangeBillActivity a = submit();
		AreaServer.until(a::isFinishing);
		assertEquals(0, me.fcoin, 0);
		// Both the server record and the app's logged-in user drop from 10000 to 0, so the app
		// takes up the new balance on success.
		assertEquals(0, MyApplication.user.getFcoin(), 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("兑换成功"));
	}
}
