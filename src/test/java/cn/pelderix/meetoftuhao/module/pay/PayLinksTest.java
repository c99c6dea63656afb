package cn.pelderix.meetoftuhao.module.pay;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;

/** The cashier's links: the coin agreement and the phone-bill refund rules. */
@RunWith(RobolectricTestRunner.class)
public class PayLinksTest {
	@Test
	public void theCashierLinksToTheAgreementAndTheRefundRules() throws Exception {
		login(account("reader", 1));
		PayTag tag = new PayTag();
		tag.setId(1);
		tag.setPrice("6");
		tag.setTab("Recharge");
		tag.setReturn_phone_bill(true);
		PayActivity1 pay = Robolectric.buildActivity(PayActivity1.class, new Intent().putExtra("PayTag", tag)).setup().get();
		pay.getWindow().getDecorView().findViewById(R.id.yh_pay_main_terms_tx).performClick();
		Intent terms = shadowOf(pay).getNextStartedActivity();
		TermsServiceActivity t = Robolectric.buildActivity(TermsServiceActivity.class, terms).setup().get();
		assertEquals(pay.getString(R.string.terms_service_content_fcoin), ((TextView) t.findViewById(R.id.terms_service_content_tx)).getText().toString());
		pay.getWindow().getDecorView().findViewById(R.id.yh_pay_main_prepaid_tx).performClick();
		assertEquals(EventDetailsActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}
}
