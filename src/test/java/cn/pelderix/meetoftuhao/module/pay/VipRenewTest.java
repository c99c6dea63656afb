/*
 * Tests a member's path from the VIP screen to renewal. The client user's end time is set 10.5
 * days ahead, so the screen shows the member layout with 10 days left. The renew button opens the
 * renewal screen. Clicking a package there sends the cashier a Vip tag at "30.0" with no coupon,
 * and the renewal screen finishes.
 */
package cn.pelderix.meetoftuhao.module.pay;

import static cn.pelderix.meetoftuhao.module.pay.PayFlow.tapFirst;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipRenewActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.State;

/** A member opens the VIP screen from the Mine tab, sees the days left and renews. */
@RunWith(RobolectricTestRunner.class)
public class VipRenewTest {
	@Test
	public void aMemberSeesTheDaysLeftAndRenewsAtTheFullPrice() throws Exception {
		State.Account me = account("member", 1);
		me.vipLevel = 1;
		login(me);
		// One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
		long day = 24 * 3600 * 1000L;
		// The end time is now plus 10.5 days in yyyy-MM-dd HH:mm:ss. The half day keeps the
		// remaining time strictly between 10 and 11 days, so time spent by the test cannot move it
		// across a whole-day boundary.
		MyApplication.user.setVip_endtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 10 * day + day / 2)));
		VipActivity vip = Robolectric.buildActivity(VipActivity.class, new Intent().putExtra("is_show_free_desc", "no")).setup().get();
		assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_isvip_rl).getVisibility());
		assertEquals(View.GONE, vip.findViewById(R.id.vip_novip_ll).getVisibility());
		assertEquals("剩余会员时间：10天", ((TextView) vip.findViewById(R.id.vip_endtime_tx)).getText().toString());
		vip.findViewById(R.id.vip_renew_img).performClick();
		Intent renew = shadowOf(vip).getNextStartedActivity();
		assertEquals(VipRenewActivity.class.getName(), renew.getComponent().getClassName());

		// The renewal screen is started from the exact intent the VIP screen sent, so its extras
		// carry over.
		VipRenewActivity renewing = Robolectric.buildActivity(VipRenewActivity.class, renew).setup().get();
		// This tapFirst form takes the running activity, the package list id, 3 and 0, and returns
		// the intent that was started.
		Intent cashier = tapFirst(renewing, R.id.vip_renew_package_lv, 3, 0);
		assertEquals(PayActivity1.class.getName(), cashier.getComponent().getClassName());
		PayTag tag = (PayTag) cashier.getSerializableExtra("PayTag");
		assertEquals("30.0", tag.getPrice());
		assertEquals("Vip", tag.getTab());
		assertNull(cashier.getSerializableExtra("cashCoupon"));
		// The renewal screen finishes itself once it hands off to the cashier.
		assertTrue(renewing.isFinishing());
	}
}
