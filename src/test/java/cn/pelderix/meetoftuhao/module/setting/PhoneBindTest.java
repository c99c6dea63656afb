/*
 * Tests the settings' account row and the account screen's password row. With no bound phone
 * stored, the row opens the bind screen. There a short number is refused, and a unique number gets
 * a code issued by the stub server. Binding stores the number locally, makes it a login for the
 * same account and sets the password. After settings resumes, the row opens the account screen
 * showing that number. The second test changes the password, first with mismatched new entries.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashSetActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import frame.cache.SpHelper;
import stubserver.State;

/** Binding a login phone from the settings' account row, which then leads to the account screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindTest {

	/**
	 * Sets the text of the view with that id, casting it to EditText; a view of another type
	 * throws ClassCastException.
	 */
	static void type(android.app.Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void anUnboundAccountBindsAPhoneWithTheSmsCodeAndThenSeesItsAccountScreen() throws Exception {
		State.Account me = account("me", 1);
		State state = server().state;
		login(me);
		// Removes any bound phone left by another test so the row takes the unbound path.
		SpHelper.remove("bound_phone_number");
		ActivityController<SettingMainActivity> settings = Robolectric.buildActivity(SettingMainActivity.class).setup();
		settings.get().findViewById(R.id.setting_mian_accountsettings_rl).performClick();
		Intent next = shadowOf(settings.get()).getNextStartedActivity();
		assertEquals(PhoneBoundActivity.class.getName(), next.getComponent().getClassName());

		PhoneBoundActivity bind = Robolectric.buildActivity(PhoneBoundActivity.class, next).setup().get();
		// A seven-digit number fails the format check before any code is requested.
		type(bind, R.id.yh_user_phone_bound_phone_edt, "1390000");
		bind.findViewById(R.id.yh_user_phone_bound_yzm_tv).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

		// "139" plus the nanosecond clock mod 10^8, zero-padded to eight digits; for example, 1234
		// gives "13900001234". Each run thus binds a number unlikely to exist already on the
		// shared server.
		String phone = String.format("139%08d", System.nanoTime() % 100000000);
		type(bind, R.id.yh_user_phone_bound_phone_edt, phone);
		bind.findViewById(R.id.yh_user_phone_bound_yzm_tv).performClick();
		// Waits until the server has issued a code for this number, then types that code back.
		waitUntil(() -> state.issuedCode(phone) != null);
		type(bind, R.id.yh_user_phone_bound_yzm_edt, state.issuedCode(phone));
		type(bind, R.id.yh_user_phone_bound_pwd_edt, "secret9");
		bind.findViewById(R.id.yh_user_phone_bound_btn).performClick();
		waitUntil(bind::isFinishing);
		assertEquals(phone, SpHelper.getString("bound_phone_number"));
		// assertSame shows the new login resolves to the very same account object.
		assertSame(me, state.byLogin(phone));
		assertEquals("secret9", me.password);

		// Pauses and resumes settings so it goes through onResume again before the row is clicked
		// a second time.
		settings.pause().resume();
		settings.get().findViewById(R.id.setting_mian_accountsettings_rl).performClick();
		next = shadowOf(settings.get()).getNextStartedActivity();
		assertEquals(CashSetActivity.class.getName(), next.getComponent().getClassName());
		CashSetActivity account = Robolectric.buildActivity(CashSetActivity.class, next).setup().get();
		TextView shown = account.findViewById(R.id.pay_account_bind_phone_tx);
		waitUntil(() -> phone.contentEquals(shown.getText()));
		// Clears the stored number so later tests start unbound.
		SpHelper.remove("bound_phone_number");
	}

	/** The account screen's password row changes the password on the server. */
	@Test
	public void theAccountScreenChangesThePassword() throws Exception {
		State.Account me = account("me", 1);
		login(me);
		CashSetActivity account = Robolectric.buildActivity(CashSetActivity.class).setup().get();
		account.findViewById(R.id.pay_account_set_password_rl).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
		// "secret1" is the password the account is expected to start with, as SettingsTest also
		// assumes.
		type(change, R.id.setting_change_password_old_et, "secret1");
		type(change, R.id.setting_change_password_new_et, "newpass2");
		// The confirmation differs from the new password, so the screen refuses it with a toast
		// before anything is sent.
		type(change, R.id.setting_change_password_again_et, "newpass3");
		change.findViewById(R.id.setting_change_password_btn).performClick();
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		type(change, R.id.setting_change_password_again_et, "newpass2");
		change.findViewById(R.id.setting_change_password_btn).performClick();
		waitUntil(change::isFinishing);
		// Only the matching pair changes the server account's password.
		assertEquals("newpass2", me.password);
	}
}
