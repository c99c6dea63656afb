/*
 * Tests the VIP screen against server data. The first test waits for three packages, clicks the
 * second row and checks that the cashier gets a Vip tag priced "78.0". The second seeds two
 * phone-bill claims and checks the privileges list and the list of claimers. text renders one row
 * through its adapter and reads a text view from it.
 */
package cn.pelderix.meetoftuhao.module.pay;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import stubserver.PayEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
	@Test
	public void theServersPricesAreListedAndATagOpensTheCashierWithItsPrice() throws Exception {
		login(account("vipbuyer", 1));
		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		ListView tags = vip.findViewById(R.id.vip_package_lv);
		waitUntil(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 3);
		// Row 1 is built straight from the adapter and clicked. Its activity start is awaited with
		// peek, so the intent is only taken once it exists.
		tags.getAdapter().getView(1, null, tags).performClick();
		waitUntil(() -> shadowOf(vip).peekNextStartedActivity() != null);
		Intent next = shadowOf(vip).getNextStartedActivity();
		assertEquals(PayActivity1.class.getName(), next.getComponent().getClassName());
		PayTag tag = (PayTag) next.getSerializableExtra("PayTag");
		assertEquals("78.0", tag.getPrice());
		assertEquals("Vip", tag.getTab());
	}

	/**
	 * Builds a fresh row with no recycled view and returns the text of the view with the given id;
	 * position must be below the adapter's count.
	 */
	static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void thePrivilegesAndTheMembersWhoClaimedPhoneBillAreShown() throws Exception {
		State.Account amy = account("amy", 0), bea = account("bea", 0);
		PayEndpoints.Data d = PayEndpoints.data(server().state);
		synchronized (d) {
			// Two claims are seeded under the lock; the account created second is expected in row
			// 0 and the first in row 1.
			d.billClaims.put(amy.id, "13800000011");
			d.billClaims.put(bea.id, "13800000012");
		}
		login(account("vipbuyer", 1));
		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		ListView privileges = vip.findViewById(R.id.vip_privileges_lv), bills = vip.findViewById(R.id.vip_phone_lv);
		waitUntil(() -> privileges.getAdapter() != null && bills.getAdapter() != null);
		assertEquals(3, privileges.getAdapter().getCount());
		assertEquals("约会特权", text(privileges, 0, R.id.vip_privileges_title_tx));
		// Claimer names are shown wrapped in square brackets.
		assertEquals("[" + bea.name + "]", text(bills, 0, R.id.bill_name_item_name_tx));
		assertEquals("[" + amy.name + "]", text(bills, 1, R.id.bill_name_item_name_tx));
	}
}
