/*
 * Robolectric tests of payment-screen rules. Each test logs an account into the shared stub
 * server, drives a screen and checks both the views and the server's recorded data. Shared
 * settings are changed inside try blocks and put back in finally blocks so later tests see the
 * defaults: a notice, an extra coin tier and the before-membership coin setting. Server data
 * objects are read and written only while holding their monitor. cashier and vipTag build the
 * payment screen for a membership tag, and quickTiers counts the coin tiers the quick sheet shows
 * for whoever is logged in.
 */
package cn.pelderix.meetoftuhao.module.pay;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.UserCashCoupon;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayFcoinActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipRenewActivity;
import cn.pelderix.meetoftuhao.module.pay.params.GroupParam;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.FindEndpoints;
import stubserver.PayEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
	/**
	 * Starts the payment screen with the tag as its "PayTag" extra. It then blocks until the
	 * method list has an adapter with at least one group, since the list fills in after setup, so
	 * callers can read groups at once.
	 */
	static PayActivity1 cashier(PayTag tag) {
		PayActivity1 pay = Robolectric.buildActivity(PayActivity1.class, new Intent().putExtra("PayTag", tag)).setup().get();
		ExpandableListView methods = pay.findViewById(R.id.yh_pay_main_yypay_lv);
		waitUntil(() -> methods.getExpandableListAdapter() != null && methods.getExpandableListAdapter().getGroupCount() > 0);
		return pay;
	}

	/**
	 * Membership tag with id 2, price "78.0" and tab "Vip". phoneBill goes straight to
	 * setReturn_phone_bill; the refund test passes true and expects a phone field on the screen.
	 */
	static PayTag vipTag(Boolean phoneBill) {
		PayTag tag = new PayTag();
		tag.setId(2);
		tag.setPrice("78.0");
		tag.setTab("Vip");
		tag.setReturn_phone_bill(phoneBill);
		return tag;
	}

	@Test
	public void withoutWeChatTheCashierOffersAlipayWithTheServersGift() throws Exception {
		login(account("gift", 1));
		// The "100" stored under key "10/6" is the amount expected in the Alipay gift description
		// below; the finally block removes it so the shared server is unchanged for other tests.
		server().state.notices.put("10/6", "100");
		try {
			PayActivity1 pay = cashier(vipTag(false));
			ExpandableListAdapter groups = ((ExpandableListView) pay.findViewById(R.id.yh_pay_main_yypay_lv)).getExpandableListAdapter();
			// The description is filled in after the group itself appears, so the test waits for
			// it before asserting.
			waitUntil(() -> ((GroupParam) groups.getGroup(0)).groupDescribe != null);
			assertEquals(1, groups.getGroupCount());
			assertEquals("aliPay", ((GroupParam) groups.getGroup(0)).groupTag);
			assertEquals("支付宝支付赠送100赠品银币 (可用于通话)", ((GroupParam) groups.getGroup(0)).groupDescribe);
		} finally {
			server().state.notices.remove("10/6");
		}
	}

	@Test
	public void aPhoneBillRefundNeedsAValidNumberBeforeAnyOrder() throws Exception {
		State.Account me = account("refund", 1);
		login(me);
		PayActivity1 pay = cashier(vipTag(true));
		ExpandableListView methods = pay.findViewById(R.id.yh_pay_main_yypay_lv);
		EditText phone = pay.getWindow().getDecorView().findViewById(R.id.yh_pay_main_prepaid_edt);
		assertNotNull(phone);
		phone.setText("12345");
		// Position getHeaderViewsCount() is the first real row, past any header views; with
		// "12345" typed, the click has to stop at the phone-format check.
		methods.performItemClick(null, methods.getHeaderViewsCount(), 0);
		// Runs queued main-thread work so the toast has been posted before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
		// No order in the server's map carries this user's id, so the check stopped the flow
		// before any order request.
		synchronized (PayEndpoints.data(server().state)) {
			assertFalse(PayEndpoints.data(server().state).orders.values().stream().anyMatch(o -> o.get("user").getAsLong() == me.id));
		}
	}

	@Test
	public void membersGetOnlyTheTiersNotMeantForBeforeMembership() throws Exception {
		// Adds a tier with id 9 flagged is_before_vip to the server's shared tier list, under its
		// lock; the finally block removes it.
		FindEndpoints.Data f = FindEndpoints.data(server().state);
		JsonObject before = new JsonObject();
		before.addProperty("id", 9);
		before.addProperty("price", "1");
		before.addProperty("text", "100");
		before.addProperty("is_before_vip", 1);
		synchronized (f) {
			f.tiers.add(before);
		}
		// Saves the current config value so the finally block can restore it after the test forces
		// it to 1.
		int setting = MyApplication.dataConfig.getBeforevip_buyfcoin_setting();
		try {
			MyApplication.dataConfig.setBeforevip_buyfcoin_setting(1);
			State.Account me = account("tiers", 1);
			login(me);
			// With the setting at 1, the same sheet shows this account one tier before membership
			// and four after vipLevel becomes 1 and it logs in again.
			assertEquals(1, quickTiers());
			me.vipLevel = 1;
			login(me);
			assertEquals(4, quickTiers());
		} finally {
			MyApplication.dataConfig.setBeforevip_buyfcoin_setting(setting);
			synchronized (f) {
				f.tiers.remove(before);
			}
		}
	}

	/**
	 * Opens a fresh quick coin sheet, waits for its grid adapter and returns the item count. It
	 * reads whatever user is logged in, so call it after login.
	 */
	static int quickTiers() {
		QuickPayFcoinActivity sheet = Robolectric.buildActivity(QuickPayFcoinActivity.class).setup().get();
		GridView g = sheet.findViewById(R.id.quick_pay_fcoin_type_gv);
		waitUntil(() -> g.getAdapter() != null);
		return g.getAdapter().getCount();
	}

	@Test
	public void aCouponClaimedBeforeShowsTheServersAnswerAndStaysStored() throws Exception {
		login(account("twice", 1));
		// First claim of coupon 32; waiting for existCoupon to turn false marks that claim as done
		// before the second screen opens.
		GainCouponTest.openCoupon(32).findViewById(R.id.yh_pay_coupon_gain).performClick();
		waitUntil(() -> !GainCouponActivity.existCoupon());
		GainCouponActivity again = GainCouponTest.openCoupon(32);
		again.findViewById(R.id.yh_pay_coupon_gain).performClick();
		// The second claim gets the server's already-claimed answer as a toast. The coupon stays
		// stored and the screen stays open until close is clicked, which clears it.
		waitUntil(() -> "优惠券已领取".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(GainCouponActivity.existCoupon());
		assertFalse(again.isFinishing());
		again.findViewById(R.id.yh_pay_coupon_close).performClick();
		assertFalse(GainCouponActivity.existCoupon());
	}

	@Test
	public void leavingTheVipScreenAsksNonMembersToStayOnly() throws Exception {
		State.Account me = account("leaver", 1);
		login(me);
		VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		// For a non-member, back shows a prompt dialog instead of finishing, and the dialog's exit
		// button is what finishes. After vipLevel 1 and a new login, back finishes at once.
		vip.findViewById(R.id.vip_back_ly).performClick();
		assertFalse(vip.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.yh_pay_prompt_dialog_exit_btn).performClick();
		assertTrue(vip.isFinishing());
		me.vipLevel = 1;
		login(me);
		VipActivity member = Robolectric.buildActivity(VipActivity.class).setup().get();
		member.findViewById(R.id.vip_back_ly).performClick();
		assertTrue(member.isFinishing());
	}

	@Test
	public void aMemberShortOfSignInDaysSeesTheProgressAndRenewsInstead() throws Exception {
		State.Account me = account("progress", 1);
		me.vipLevel = 1;
		// Three signed days for a member give the label "3/20" and drawable level 1500, that is
		// 3/20 of the 0..10000 level range. The bill button stays disabled, and the VIP button
		// leads to renewal instead.
		PrepaidActivity p = PrepaidTest.open(me, 3);
		assertEquals("3/20", ((TextView) p.findViewById(R.id.prepaid_proportion_tx)).getText().toString());
		assertEquals(1500, ((android.widget.ImageView) p.findViewById(R.id.prepaid_proportion_img)).getDrawable().getLevel());
		assertFalse(p.findViewById(R.id.prepaid_bill_btn).isEnabled());
		p.findViewById(R.id.prepaid_vip_btn).performClick();
		assertEquals(VipRenewActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}
}
