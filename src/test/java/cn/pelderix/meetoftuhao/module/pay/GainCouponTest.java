/*
 * Follows a pushed cash coupon from its window to the order. openCoupon registers a value of 10.0
 * for the id on the server, saves the coupon as the command does, and opens the window. Claiming
 * shows a toast, removes the saved coupon, finishes the window and starts the VIP screen. There
 * the first of three tiers shows its price after the coupon, and paying it by Alipay sends the
 * coupon id with the order.
 */
package cn.pelderix.meetoftuhao.module.pay;

import static cn.pelderix.meetoftuhao.module.pay.PayFlow.*;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.UserCashCoupon;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import stubserver.PayEndpoints;
import stubserver.State;

/** A pushed cash coupon: claimed on its window, it lowers the VIP prices and goes with the order. */
@RunWith(RobolectricTestRunner.class)
public class GainCouponTest {
	static GainCouponActivity openCoupon(long id) throws Exception {
		PayEndpoints.Data d = PayEndpoints.data(server().state);
		// The server data is locked while the value is added, as the payment helpers also
		// synchronize on it when they read it.
		synchronized (d) {
			d.couponValues.put(String.valueOf(id), 10.0);
		}
		// as the coupon command stores it and starts the window
		GainCouponActivity.saveCoupon(new JSONObject().put("cashcoupon_id", id).put("cashcoupon_value", "10元").put("cashcoupon_text", "开通会员立减").toString());
		// The intent carries only a flag, so the window takes the coupon's value and text from the
		// saved coupon.
		return Robolectric.buildActivity(GainCouponActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
	}

	@Test
	public void aClaimedCouponLowersTheVipPricesAndGoesWithTheUnpaidOrder() throws Exception {
		State.Account me = account("couponee", 1);
		login(me);
		GainCouponActivity coupon = openCoupon(31);
		assertEquals("10元", ((TextView) coupon.findViewById(R.id.yh_pay_coupon_money)).getText().toString());
		coupon.findViewById(R.id.yh_pay_coupon_gain).performClick();
		// The claim goes through the server, so the start of the next screen is awaited before it
		// is read.
		waitUntil(() -> shadowOf(coupon).peekNextStartedActivity() != null);
		Intent vipIntent = shadowOf(coupon).getNextStartedActivity();
		assertEquals(VipActivity.class.getName(), vipIntent.getComponent().getClassName());
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		assertFalse(GainCouponActivity.existCoupon());
		assertTrue(coupon.isFinishing());

		VipActivity vip = Robolectric.buildActivity(VipActivity.class, vipIntent).setup().get();
		ListView tags = vip.findViewById(R.id.vip_package_lv);
		waitUntil(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 3);
		// The first row's button shows the tier's price after the coupon's 10.0 is taken off.
		assertEquals("¥20", ((TextView) tags.getAdapter().getView(0, null, tags).findViewById(R.id.vip_tag_item_buy_btn)).getText().toString());
		// Button 0 taps the row itself; the cashier intent it starts carries both the tier and the
		// coupon.
		Intent cashier = tapFirst(vip, R.id.vip_package_lv, 3, 0);
		assertEquals("20.0", ((PayTag) cashier.getSerializableExtra("PayTag")).getPrice());
		assertEquals(31L, (long) ((UserCashCoupon) cashier.getSerializableExtra("cashCoupon")).getId());
		// payByAlipay waits until this user's failed payment is reported and returns that order,
		// whose coupon_id must be the claimed id.
		assertEquals("31", payByAlipay(cashier, me).get("coupon_id").getAsString());
	}
}
