/*
 * Checks what NearbyActivity does as it is created. openHome prepares the device, builds the
 * activity with the fix flag in isLocationSuccess, and lets StartFlow run for 500. Each test first
 * sets up the user state home reads as it opens: a man, a woman, no user, a kept coupon, or a
 * plug-in file on external storage. It then checks the server account, values read through
 * SpHelper, started activities, dialogs and toasts.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.activity;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.StartFlow;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;
import stubserver.State;

/** What the home screen does as it opens: the daily sign-in of men, a kept coupon; without a user, the login. */
@RunWith(RobolectricTestRunner.class)
public class NearbyHomeTest {
	static void openHome(boolean located) {
		StartFlow.prepareDevice();
		Robolectric.buildActivity(NearbyActivity.class, new Intent().putExtra("isLocationSuccess", located)).setup();
		StartFlow.run(500);
	}

	@Test
	public void openingHomeSignsAManInForTheDayButNotAWoman() throws Exception {
		State.Account he = account("early", 1);
		login(he);
		openHome(true);
		// When the sign-in reaches the server, lastSignDay becomes today's epoch day and fcoin
		// goes from 0 to 5.
		waitUntil(() -> he.lastSignDay == LocalDate.now().toEpochDay());
		assertEquals(5.0, he.fcoin, 0);
		// sign_day is today in yyyy-MM-dd form followed directly by the account id.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + he.id, SpHelper.getString("sign_day"));

		State.Account she = account("late", 0);
		login(she);
		openHome(true);
		// The extra run gives a sign-in time to arrive, so the unchanged -1 and 0 mean none was
		// sent.
		StartFlow.run(1000);
		assertEquals(-1, she.lastSignDay);
		assertEquals(0.0, she.fcoin, 0);
	}

	@Test
	public void withoutAUserHomeClosesAndAsksForALoginThatLeadsBackHome() {
		MyApplication.user = null;
		StartFlow.prepareDevice();
		// An activity that finishes in onCreate is not started or resumed.
		NearbyActivity home = Robolectric.buildActivity(NearbyActivity.class).create().get();
		assertTrue(home.isFinishing());
		// The application's shadow records starts made from any context, so it sees the login that
		// home started.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginEnterActivity.class.getName(), next.getComponent().getClassName());
		// jumpClass carries NearbyActivity, so finishing the login leads back home.
		assertEquals(NearbyActivity.class, next.getSerializableExtra("jumpClass"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCouponKeptFromTheServersCommandIsOfferedWhenHomeOpens() throws Exception {
		login(account("lucky", 1));
		// The coupon is stored before home opens, and home offers it as it opens.
		GainCouponActivity.saveCoupon("{\"id\":7,\"cashcoupon_value\":\"10\",\"cashcoupon_text\":\"for you\"}");
		// Clears earlier starts, so only starts made by this opening are searched.
		StartFlow.forgetStarted();
		openHome(true);
		// Waits, with a limit of 500, for a GainCouponActivity among the started activities.
		Activity offer = StartFlow.nextUntil(GainCouponActivity.class, 500);
		assertEquals("10", ((TextView) offer.findViewById(R.id.yh_pay_coupon_money)).getText().toString());
		// Removing the kept coupon keeps it from being offered when later tests open home.
		GainCouponActivity.removeCoupon();
	}

	@Test
	public void aPlugInFileOnTheCardIsOfferedForReinstallAndAFailedInstallIsReported() throws Exception {
		login(account("tinker", 1));
		StartFlow.prepareDevice();
		// The test places cysaro.apk in external storage before home opens.
		File apk = new File(Environment.getExternalStorageDirectory(), "cysaro.apk");
		apk.getParentFile().mkdirs();
		// createNewFile returns false when the file already exists, so either case passes.
		assertTrue(apk.createNewFile() || apk.exists());
		try {
			openHome(true);
			AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("检测到插件，是否重新安装插件？", shadowOf(offer).getMessage().toString());
			// Pressing the negative button leads to the install attempt, and its failure is
			// reported as a toast.
			offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			StartFlow.run(100);
			assertEquals("安装直播插件失败", ShadowToast.getTextOfLatestToast()); // the RePlugin stand-in installs nothing
		} finally {
			// Deleting in finally keeps the file from showing up in later openings of home, even
			// when an assertion fails.
			apk.delete();
		}
	}
}
