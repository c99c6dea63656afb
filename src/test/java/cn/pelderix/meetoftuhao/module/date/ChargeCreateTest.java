/*
 * Publishes a date past the day's free limit, set as a limit of 1 with 1 already used and a price
 * of 5 coins. The shared helpers fill the publish form, tap publish, idle the main looper and
 * return the Intent that the form started. A non-VIP is sent to VipActivity. A VIP gets
 * ChargeCreateDateActivity, where an optional F-coin deduction lowers the coin price. The tests
 * cover paying, being sent to recharge, and losing the picture before paying. The @After step
 * restores an unlimited publish count because dataConfig is static and shared.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeCreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.DataCache;
import stubserver.DateEndpoints;
import stubserver.State;

/** Publishing past the day's free dates: a VIP pays on the paid-publish screen, anyone else is sent to the VIP page. */
@RunWith(RobolectricTestRunner.class)
public class ChargeCreateTest {

	/**
	 * A limit of -1 is unlimited, so other tests publish without reaching the paid screen.
	 */
	@After
	public void unlimited() {
		MyApplication.dataConfig.setPublishLimitToday(-1);
	}

	/** The publish form filled with that theme, as the account whose free publishes today are used up. */
	static CreateDateActivity formPastTheLimit(State.Account me, String theme) {
		login(me);
		// A limit of 1 with 1 already published today leaves no free publish.
		MyApplication.dataConfig.setPublishLimitToday(1);
		MyApplication.dataConfig.setPublishedNumToday(1);
		MyApplication.dataConfig.setPublishPrivilegePrice(5.0);
		CreateDateActivity a = Robolectric.buildActivity(CreateDateActivity.class,
				new Intent().putExtra("topicType", "吃饭").putExtra("topicTypeId", 1)).setup().get();
		((EditText) a.findViewById(R.id.createdate_theme_et)).setText(theme);
		((TextView) a.findViewById(R.id.createdate_address_tv)).setText("北京市朝阳区三里屯");
		return a;
	}

	/** Fills the form as the account, whose free publishes today are used up, taps publish and answers the screen it opens. */
	static Intent publishPastTheLimit(State.Account me) {
		CreateDateActivity a = formPastTheLimit(me, "paid dinner");
		a.findViewById(R.id.createdate_issue_btn).performClick();
		// Idling runs the click's queued main-thread work, so the next started Intent is available
		// to return.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void aNonVipPastTheFreePublishesIsSentToTheVipPage() throws Exception {
		State.Account me = account("host", 1);
		assertEquals(VipActivity.class.getName(), publishPastTheLimit(me).getComponent().getClassName());
		// mine returning null means no date reached the server.
		assertNull(CreateDateTest.mine(DateEndpoints.data(server().state), me));
	}

	@Test
	public void aVipPaysTheRestAfterTheFcoinDeductionAndTheDateIsPublished() throws Exception {
		State.Account me = account("host", 1);
		me.vipLevel = 1;
		me.coin = 8;
		// 37 F-coins cover a deduction of 3 coins (30 F-coins). The due amount goes from 5 to 2,
		// and after paying the coins go from 8 to 6 and the F-coins from 37 to 7.
		me.fcoin = 37; // deducts 3 coins for 30 F-coins
		Intent open = publishPastTheLimit(me);
		assertEquals(ChargeCreateDateActivity.class.getName(), open.getComponent().getClassName());
		ChargeCreateDateActivity pay = Robolectric.buildActivity(ChargeCreateDateActivity.class, open).setup().get();
		TextView due = pay.findViewById(R.id.yh_date_charge_createdate_actualpay_num_tx);
		// Before the deduction is chosen, the full price of 5 coins is due.
		assertEquals("5金币", due.getText().toString());
		pay.findViewById(R.id.yh_date_charge_createdate_deductible_radio_img).performClick();
		assertEquals("2金币", due.getText().toString());
		pay.findViewById(R.id.yh_date_charge_createdate_payorcharge_btn).performClick();
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		// The test waits for both the server's date and the pay screen finishing, because the
		// payment and publish are asynchronous.
		waitUntil(() -> CreateDateTest.mine(d, me) != null && pay.isFinishing());
		JsonObject dt = CreateDateTest.mine(d, me);
		assertEquals("paid dinner", dt.get("theme").getAsString());
		assertEquals(6, me.coin, 0);
		assertEquals(7, me.fcoin, 0);
		// The locally cached user's coin balance is updated as well as the server's.
		assertEquals(6, MyApplication.user.getCoin(), 0);
		Intent back = shadowOf(pay).getNextStartedActivity();
		assertEquals(CreateDateActivity.class.getName(), back.getComponent().getClassName());
		// The pay screen returns to the form with this extra to report success.
		assertEquals("yes", back.getStringExtra("create_am_success"));
	}

	@Test
	public void aVipShortOfCoinsEvenAfterTheDeductionIsSentToRecharge() throws Exception {
		State.Account me = account("host", 1);
		me.vipLevel = 1;
		me.coin = 1;
		// 10 F-coins buy a 1-coin deduction, leaving 4 due against a balance of 1, so the button
		// offers to recharge instead of paying.
		me.fcoin = 10;
		ChargeCreateDateActivity pay = Robolectric.buildActivity(ChargeCreateDateActivity.class, publishPastTheLimit(me)).setup().get();
		pay.findViewById(R.id.yh_date_charge_createdate_deductible_radio_img).performClick(); // 5 - 1 = 4 coins due
		assertEquals("4金币", ((TextView) pay.findViewById(R.id.yh_date_charge_createdate_actualpay_num_tx)).getText().toString());
		TextView button = pay.findViewById(R.id.yh_date_charge_createdate_payorcharge_btn);
		assertEquals("充值", button.getText().toString());
		button.performClick();
		assertEquals(RechargeVoiceActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// Going to recharge publishes nothing.
		assertNull(CreateDateTest.mine(DateEndpoints.data(server().state), me));
	}

	@Test
	public void aVipWhosePictureIsGoneWhenPayingIsToldAndThePublishDialogCloses() throws Exception {
		State.Account me = account("host", 1);
		me.vipLevel = 1;
		me.coin = 8;
		CreateDateActivity a = formPastTheLimit(me, "paid picnic");
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paid-picnic.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			// An 80×40 PNG stands in for the user's chosen picture.
			Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Request 3 carries the gallery's answer and request 4 the cropper's, as CreateDateTest
		// also feeds them.
		shadowOf(a).callOnActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("filePath", pic.getPath()));
		shadowOf(a).callOnActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("path", pic.getPath()));
		a.findViewById(R.id.createdate_issue_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The pay screen is built only after the form has cached the upload file under this key.
		waitUntil(() -> DataCache.lookup("jm_create_date_uploadimg_file") != null);
		ChargeCreateDateActivity pay = Robolectric.buildActivity(ChargeCreateDateActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The file is deleted after the pay screen exists and before payment, so only reading it
		// during payment can fail.
		assertTrue(pic.delete()); // the picture is gone before the user pays
		pay.findViewById(R.id.yh_date_charge_createdate_payorcharge_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("图片读取失败，请重新选择图片", ShadowToast.getTextOfLatestToast());
		// The failed read must also close the screen's dialog, and no date may be published.
		assertFalse(pay.dialog.isShowing());
		assertNull(CreateDateTest.mine(DateEndpoints.data(server().state), me));
	}
}
