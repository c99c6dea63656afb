/*
 * Tests the bottom-sheet coin top-ups. tiers waits for the four-tier grid, and orders counts this
 * account's orders on the stub server under its lock. One test picks the third tier and pays by
 * Alipay, expecting an unpaid recharge order for tag 3 while the balance stays at 3 and the sheet
 * stays open. The other uses the privacy sheet: choosing WeChat without it installed makes no
 * order, and switching to Alipay does.
 */
package cn.pelderix.meetoftuhao.module.pay;

import static cn.pelderix.meetoftuhao.module.pay.PayFlow.unpaidReported;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinPrivacyActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.PayEndpoints;
import stubserver.State;

/** The bottom-sheet coin top-ups that chats and calls open. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {
	/**
	 * Blocks until the grid's adapter holds exactly four tiers, so both tests rely on the server
	 * offering four.
	 */
	static GridView tiers(Activity a) {
		GridView g = a.findViewById(R.id.quick_pay_fcoin_type_gv);
		waitUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() == 4);
		return g;
	}

	/**
	 * Counts orders whose "user" field equals the account id, reading the map under the data
	 * object's monitor like every other server read here.
	 */
	static long orders(State.Account me) throws Exception {
		PayEndpoints.Data d = PayEndpoints.data(server().state);
		synchronized (d) {
			return d.orders.values().stream().filter(o -> o.get("user").getAsLong() == me.id).count();
		}
	}

	@Test
	public void theChosenTierPaidByAlipayEndsUnpaidAndTheSheetStays() throws Exception {
		State.Account me = account("quick", 1);
		me.fcoin = 3;
		login(me);
		QuickPayFcoinActivity sheet = Robolectric.buildActivity(QuickPayFcoinActivity.class,
				new Intent().putExtra("int_jump_class_after_buy_coin_success", 1)).setup().get();
		GridView g = tiers(sheet);
		// Position 2 is the third tier, which the order below reports as tag_id 3.
		g.performItemClick(g.getAdapter().getView(2, null, g), 2, 2);
		View alipay = sheet.findViewById(R.id.quick_pay_type_alipay_fl);
		// performClick fires even on hidden views, so the test first checks that the Alipay choice
		// is shown and laid out with a height.
		assertTrue("the pay choice can be tapped", alipay.isShown() && alipay.getHeight() > 0);
		alipay.performClick();
		JsonObject order = unpaidReported(me);
		assertEquals("recharge", order.get("kind").getAsString());
		assertEquals(3, order.get("tag_id").getAsLong());
		// The balance is still 3 because an unpaid order adds no coins.
		assertEquals(3, MyApplication.user.getFcoin(), 0);
		assertFalse(sheet.isFinishing());
	}

	@Test
	public void withoutWeChatInstalledItsPayAsksForAnotherWayAndMakesNoOrder() throws Exception {
		State.Account me = account("quickwx", 1);
		login(me);
		// as the chat screen opens it (its page_tag extra is not one this sheet reads)
		QuickPayFcoinPrivacyActivity sheet = Robolectric.buildActivity(QuickPayFcoinPrivacyActivity.class,
				new Intent().putExtra("page_tag", "mine")).setup().get();
		tiers(sheet);
		// With WeChat chosen, confirming gives the install-WeChat toast and leaves this account
		// with zero orders.
		sheet.findViewById(R.id.quick_pay_fcoin_type_wechatpay).performClick();
		sheet.findViewById(R.id.quick_pay_fcoin_confirm_tx).performClick();
		assertEquals("请先安装微信或使用其它支付方式", ShadowToast.getTextOfLatestToast());
		assertEquals(0, orders(me));
		// Switching to Alipay and confirming reports an unpaid order for tag 1.
		sheet.findViewById(R.id.quick_pay_fcoin_type_alipay).performClick();
		sheet.findViewById(R.id.quick_pay_fcoin_confirm_tx).performClick();
		assertEquals(1, unpaidReported(me).get("tag_id").getAsLong());
	}
}
