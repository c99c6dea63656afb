/*
 * Tests the phone-bill reward screen. open seeds a member's signed-in days on the shared stub
 * server, logs in and starts the screen, and both tests go through it. A non-member is sent to the
 * VIP screen with extras that point back here after joining. A member with 20 days claims once;
 * the number is then stored locally and in the server's claim map, and the reopened screen refuses
 * a second claim.
 */
package cn.pelderix.meetoftuhao.module.pay;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeMap;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;
import stubserver.FindEndpoints;
import stubserver.PayEndpoints;
import stubserver.State;

/** The phone-bill reward screen of the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class PrepaidTest {
	/**
	 * Replaces the user's sign map with keys 0 to signedDays-1, each mapped to 10; for example, 3
	 * gives keys 0, 1 and 2. Data is seeded before login so the screen's first load sees it. The
	 * wait ends when the time label has text or the details row is gone, whichever comes first.
	 */
	static PrepaidActivity open(State.Account me, int signedDays) throws Exception {
		FindEndpoints.Data f = FindEndpoints.data(server().state);
		synchronized (f) {
			TreeMap<Long, Integer> days = new TreeMap<>();
			for (long i = 0; i < signedDays; i++) days.put(i, 10);
			f.signs.put(me.id, days);
		}
		login(me);
		PrepaidActivity p = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
		TextView time = p.findViewById(R.id.prepaid_time_tx);
		waitUntil(() -> time.getText().length() > 0 || p.findViewById(R.id.prepaid_details_tx).getVisibility() == View.GONE);
		return p;
	}

	@Test
	public void aNonMemberIsSentToTheVipScreenWhichComesBackHere() throws Exception {
		PrepaidActivity p = open(account("nobill", 1), 0);
		p.findViewById(R.id.prepaid_vip_btn).performClick();
		Intent vip = shadowOf(p).getNextStartedActivity();
		assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
		// The VIP screen is told "no" for is_show_free_desc and gets PrepaidActivity as the class
		// to open after a successful purchase.
		assertEquals("no", vip.getStringExtra("is_show_free_desc"));
		assertEquals(PrepaidActivity.class, vip.getSerializableExtra("jump_class_after_openvip_success"));
	}

	@Test
	public void aMemberWithTwentySignInDaysClaimsThePhoneBillOnce() throws Exception {
		State.Account me = account("bill", 1);
		me.vipLevel = 1;
		PrepaidActivity p = open(me, 20);
		assertEquals("20元", ((TextView) p.findViewById(R.id.prepaid_price_tx)).getText().toString());
		((EditText) p.findViewById(R.id.prepaid_phone_et)).setText("13800138000");
		p.findViewById(R.id.prepaid_bill_btn).performClick();
		// The bill button first shows a confirmation dialog; confirming it submits the claim, and
		// the screen then finishes.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.date_prompt_confirm_btn).performClick();
		waitUntil(p::isFinishing);
		assertEquals("提交成功，话费将充值到13800138000", ShadowToast.getTextOfLatestToast());
		// Locally the number is kept under a key that ends with the user id; on the server it is
		// kept under the account id.
		assertEquals("13800138000", SpHelper.getString("vip_phone_bill" + MyApplication.user.getUserId()));
		synchronized (PayEndpoints.data(server().state)) {
			assertEquals("13800138000", PayEndpoints.data(server().state).billClaims.get(me.id));
		}
		// Reopening with the same 20 days shows the not-yet-time status and a disabled button, so
		// no second claim can be made.
		PrepaidActivity again = open(me, 20);
		assertTrue(((TextView) again.findViewById(R.id.prepaid_status_tx)).getText().toString().startsWith("您还未到领取话费时间"));
		assertTrue(!again.findViewById(R.id.prepaid_bill_btn).isEnabled());
	}
}
