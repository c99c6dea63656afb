/*
 * Drives the goods screen of one mall category against a stub server, with a buyer who has 150
 * silver coins on both the server account and the app's cached user. The helper buy taps the first
 * goods, picks item 0 in the choice dialog and presses a button in the dialog that follows. The
 * first pass confirms and waits until the balance has fallen to 50. The second pass taps recharge
 * and expects the activity that the tap starts.
 */
package cn.pelderix.meetoftuhao.module.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.find.AreaServer;
import cn.pelderix.meetoftuhao.module.mall.bean.JumpMall;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MallDetailActivityTest {
	private StubServer server;

	@Before
	public void serve() throws Exception {
		server = AreaServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Returns null until the fragment is attached to mall_detail_list_fl, which is why the wait
	 * below tests for null before it reads the adapter.
	 */
	private static MallDetailActivity.GoodsFragment goods(MallDetailActivity a) {
		return (MallDetailActivity.GoodsFragment) a.getSupportFragmentManager().findFragmentById(R.id.mall_detail_list_fl);
	}

	/** Taps the first goods, picks "buy" and answers the buy dialog with the button of the given id. */
	private static void buy(MallDetailActivity a, ListView list, int button) {
		// The row is built straight from the adapter, so it needs no layout; only the image's
		// click listener is exercised.
		goods(a).getAdapter().getView(0, null, list).findViewById(R.id.detail_item_left_img).performClick();
		// Idling the main looper runs what the click posted, so the choice dialog exists before it
		// is fetched.
		shadowOf(a.getMainLooper()).idle();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(0);
		shadowOf(a.getMainLooper()).idle();
		Dialog buyGive = ShadowDialog.getLatestDialog();
		buyGive.findViewById(button).performClick();
	}

	/** Buying takes the price in silver coins; a buy the balance cannot pay leads to recharge. */
	@Test
	public void buyTakesCoinsAndShortfallLeadsToRecharge() throws Exception {
		State.Account me = AreaServer.login(server, "buyer", 1);
		// Server and client balances are both set to 150 so they agree; the two waits below show a
		// price of 100.
		me.fcoin = 150;
		MyApplication.user.setFcoin(150.0);
		// Points the goods screen at the "头部" category before the activity is built.
		MyApplication.setJumpMall(new JumpMall(1, "头部", 1));
		MallDetailActivity a = Robolectric.buildActivity(MallDetailActivity.class).setup().get();
		ListView list = a.findViewById(R.id.nearby_lv);
		// Polls until the fragment exists and its adapter holds exactly the one goods that buy()
		// taps.
		AreaServer.until(() -> goods(a) != null && goods(a).getAdapter().getCount() == 1);

		buy(a, list, R.id.btn_mall_dialog_confirm);
		// The buy goes through the server, so the test polls: 150 - 100 = 50.
		AreaServer.until(() -> MyApplication.user.getFcoin() == 50.0);
		assertEquals(50.0, me.fcoin, 0);

		// With 50 left, a second buy of the 100-coin goods cannot be paid, and the test takes the
		// dialog's recharge button.
		buy(a, list, R.id.btn_mall_dialog_recharge);
		shadowOf(a.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		// The class is compared by its name as a string, spelled as it stands.
		assertEquals("cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity", next.getComponent().getClassName());
	}
}
