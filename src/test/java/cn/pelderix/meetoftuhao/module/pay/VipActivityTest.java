package cn.pelderix.meetoftuhao.module.pay;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
	@Test
	public void theServersPricesAreListedAndATagOpensTheCashierWithItsPrice() throws Exception {
		login(account("vipbuyer", 1));
		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		ListView tags = vip.findViewById(R.id.vip_package_lv);
		waitUntil(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 3);
		tags.getAdapter().getView(1, null, tags).performClick();
		waitUntil(() -> shadowOf(vip).peekNextStartedActivity() != null);
		Intent next = shadowOf(vip).getNextStartedActivity();
		assertEquals(PayActivity1.class.getName(), next.getComponent().getClassName());
		PayTag tag = (PayTag) next.getSerializableExtra("PayTag");
		assertEquals("78.0", tag.getPrice());
		assertEquals("Vip", tag.getTab());
	}
}
