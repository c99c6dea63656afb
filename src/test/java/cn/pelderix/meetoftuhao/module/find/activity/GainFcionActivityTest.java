/*
 * Exercises the silver-coin screen as it is reached from MineActivity. openFromMine logs an
 * account in and taps Mine's coin row. It builds GainFcionActivity from the very intent Mine
 * started and waits for the recharge tier grid to fill. Tests then read the server account's
 * fcoin, vipLevel and lastSignDay, the payment intent a tier starts, and the tip or screen the
 * exchange button leads to. saver and tipAfterExchange let one test try three coin and VIP cases
 * in a row.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.module.find.view.ExchangeBillTipsDialog;
import cn.pelderix.meetoftuhao.module.find.view.SignDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import stubserver.State;

/** "Get silver coins", opened from the Mine tab's coin row. */
@RunWith(RobolectricTestRunner.class)
public class GainFcionActivityTest {

	static GainFcionActivity openFromMine(State.Account a) {
		login(a);
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		mine.findViewById(R.id.user_mine_gain_fcion_rl).performClick();
		// Using the intent Mine actually started carries its page_tag extra "mine" into the
		// screen.
		Intent i = shadowOf(mine).getNextStartedActivity();
		assertEquals("mine", i.getStringExtra("page_tag"));
		GainFcionActivity a2 = Robolectric.buildActivity(GainFcionActivity.class, i).setup().get();
		GridView tiers = a2.findViewById(R.id.task_recharge_silver_gridview);
		// Returns only once the grid has tiers, so callers can read item 0.
		waitUntil(() -> tiers.getAdapter().getCount() > 0);
		return a2;
	}

	@Test
	public void aNonVipIsSignedInOnOpeningAndAVipIsNot() throws Exception {
		State.Account plain = account("plain", 1);
		GainFcionActivity a = openFromMine(plain);
		// Opening as a non-VIP brings up the SignDialog and takes the server balance from 0 to 5.
		// The test waits for both together.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SignDialog && plain.fcoin == 5);
		assertEquals("5", ((TextView) a.findViewById(R.id.task_fcoin_tv)).getText().toString());

		State.Account vip = account("vip", 1);
		vip.vipLevel = 1;
		openFromMine(vip);
		assertEquals(0, vip.fcoin, 0);
		// For the VIP, lastSignDay stays at -1, as for the account just made, so no sign-in was
		// sent.
		assertEquals(-1, vip.lastSignDay);
	}

	@Test
	public void aTierOpensPaymentWithThatTier() throws Exception {
		GainFcionActivity a = openFromMine(account("payer", 1));
		GridView tiers = a.findViewById(R.id.task_recharge_silver_gridview);
		PayTag first = (PayTag) tiers.getAdapter().getItem(0);
		// getView builds a cell outside any laid-out grid. Clicking its gain_fcion_item_ll runs
		// that tier's handler.
		tiers.getAdapter().getView(0, null, tiers).findViewById(R.id.gain_fcion_item_ll).performClick();
		// Idling the main looper lets a start posted by the click be recorded before it is read.
		shadowOf(a.getMainLooper()).idle();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity1.class.getName(), pay.getComponent().getClassName());
		// The PayTag passed to payment matches the first tier by its text.
		assertEquals(first.getText(), ((PayTag) pay.getSerializableExtra("PayTag")).getText());
		assertEquals(2, pay.getIntExtra("int_jump_class_after_buy_coin_success", 0));
	}

	static State.Account saver(int fcoin, int vipLevel) throws Exception {
		State.Account a = account("saver", 1);
		a.fcoin = fcoin;
		a.vipLevel = vipLevel;
		// Marking today as signed stops the on-open sign-in from adding 5 coins. Without it, 9999
		// would become 10004 and the coin tip would never show.
		a.lastSignDay = java.time.LocalDate.now().toEpochDay(); // signed today already
		return a;
	}

	static String tipAfterExchange(State.Account a) {
		GainFcionActivity g = openFromMine(a);
		g.findViewById(R.id.task_exchange_bill_btn).performClick();
		Intent next = shadowOf(g).getNextStartedActivity();
		// A started activity takes precedence, and its short class name is returned. Otherwise the
		// latest dialog must be the exchange tip, and its text is returned.
		if (next != null) return next.getComponent().getShortClassName();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof ExchangeBillTipsDialog);
		return ((TextView) tip.findViewById(R.id.exchange_bill_tips_tx)).getText().toString();
	}

	/** Exchange: below 10000 coins the coin tip (even for a VIP), then a non-VIP the VIP tip, else the exchange screen. */
	@Test
	public void exchangeAsksForCoinsFirstThenVip() throws Exception {
		// 9999 is one short of 10000, so even VIP level 1 gets the coin tip. Coins are checked
		// before VIP.
		assertTrue(tipAfterExchange(saver(9999, 1)).startsWith("银币不足"));
		assertTrue(tipAfterExchange(saver(10000, 0)).startsWith("您还不是会员"));
		// Only with 10000 coins and VIP level 1 does the exchange screen start.
		assertEquals(".module.find.activity.ExchangeBillActivity", tipAfterExchange(saver(10000, 1)));
	}
}
