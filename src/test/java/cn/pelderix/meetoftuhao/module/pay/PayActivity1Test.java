/*
 * Checks that a VIP order paid by Alipay ends unpaid. payVipByAlipay, also used by the
 * order-notice test, opens the cashier for a hand-made tag and clicks the first payment group once
 * the list has loaded. The test waits until the server holds a payment message, then checks its
 * errCode of 4000, the order stat NOTPAY, and that the account got no VIP level.
 */
package cn.pelderix.meetoftuhao.module.pay;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.PayEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class PayActivity1Test {
	/** Opens the cashier for a 30.0 VIP tag and pays by the first way it lists (Alipay). */
	static void payVipByAlipay() {
		PayTag tag = new PayTag();
		tag.setId(1);
		tag.setPrice("30.0");
		tag.setTab("Vip");
		// The tag goes in as a Serializable extra under the key PayTag, which the cashier reads.
		PayActivity1 pay = Robolectric.buildActivity(PayActivity1.class, new Intent().putExtra("PayTag", tag)).setup().get();
		ExpandableListView methods = pay.findViewById(R.id.yh_pay_main_yypay_lv);
		waitUntil(() -> methods.getExpandableListAdapter() != null && methods.getExpandableListAdapter().getGroupCount() > 0);
		// onGroupClick is called directly with a null view, and group 0 is taken to be Alipay;
		// payByAlipay instead searches the groups by tag.
		pay.onGroupClick(methods, null, 0, 0);
	}

	@Test
	public void anAlipayVipOrderEndsUnpaidAndReportsTheFailure() throws Exception {
		State.Account me = account("payer", 1);
		login(me);
		PayEndpoints.Data d = PayEndpoints.data(server().state);
		payVipByAlipay();
		waitUntil(() -> !d.payMsgs.isEmpty());
		assertEquals("4000", d.payMsgs.get(0).get("errCode").getAsString());
		// A single order is assumed, so the first value in orders is read.
		assertEquals("NOTPAY", d.orders.values().iterator().next().get("stat").getAsString());
		assertEquals(0, me.vipLevel);
		assertFalse(MyApplication.isActualVip());
	}
}
