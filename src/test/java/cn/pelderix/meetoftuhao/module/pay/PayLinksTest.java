/*
 * Opens the cashier for a recharge tag with phone-bill refund turned on and follows its links.
 * shownBoxes counts the visible EditText views in a depth-first walk, and only the refund's phone
 * box is expected. The terms link opens the coin agreement text from resources and the prepaid
 * link starts the event details screen. Back asks through a prompt dialog whose exit button
 * finishes the cashier.
 */
package cn.pelderix.meetoftuhao.module.pay;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.module.base.activity.StartFlow;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;

/** The cashier's links: the coin agreement and the phone-bill refund rules; its back leaves after asking. */
@RunWith(RobolectricTestRunner.class)
public class PayLinksTest {
	/** The phone boxes a user sees in v. */
	static int shownBoxes(View v) {
		// A view counts only if it is an EditText and isShown, which also requires every ancestor
		// to be visible.
		int n = v instanceof EditText && v.isShown() ? 1 : 0;
		// Views that are not groups skip the loop; for a group, each child's count is added, so
		// boxes at any depth are found.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += shownBoxes(((ViewGroup) v).getChildAt(i));
		return n;
	}

	@Test
	public void theCashierLinksToTheAgreementAndTheRefundRulesAndItsBackLeaves() throws Exception {
		login(account("reader", 1));
		PayTag tag = new PayTag();
		tag.setId(1);
		tag.setPrice("6");
		tag.setTab("Recharge");
		tag.setReturn_phone_bill(true);
		PayActivity1 pay = Robolectric.buildActivity(PayActivity1.class, new Intent().putExtra("PayTag", tag)).setup().get();
		// The decor view holds the whole window, so boxes anywhere in the layout are counted.
		View screen = pay.getWindow().getDecorView(), back = pay.findViewById(R.id.yh_pay_main_back_ly);
		assertEquals("only the refund's phone box", 1, shownBoxes(screen));
		screen.findViewById(R.id.yh_pay_main_terms_tx).performClick();
		Intent terms = shadowOf(pay).getNextStartedActivity();
		TermsServiceActivity t = Robolectric.buildActivity(TermsServiceActivity.class, terms).setup().get();
		assertEquals(pay.getString(R.string.terms_service_content_fcoin), ((TextView) t.findViewById(R.id.terms_service_content_tx)).getText().toString());
		screen.findViewById(R.id.yh_pay_main_prepaid_tx).performClick();
		assertEquals(EventDetailsActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// A height is required besides isShown, which alone would pass for a view laid out with
		// zero height.
		assertTrue("back can be tapped", back.isShown() && back.getHeight() > 0);
		back.performClick();
		// Back only opens the prompt; its exit button, reached through StartFlow.dialog(), is what
		// finishes the cashier.
		StartFlow.dialog().findViewById(R.id.yh_pay_prompt_dialog_exit_btn).performClick();
		assertTrue(pay.isFinishing());
	}
}
