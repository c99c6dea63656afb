/*
 * Opens GiftActivity as the live plug-in would, for a girl's rcId. It does this after a boy with a
 * chosen silver balance has logged in to the server and to the plug-in. One test picks a count of
 * 10 and gives. It then expects the balance to drop from 120 to 20 both on the server account and
 * in MyApplication.user, and expects a gift record on the server. The other test gives with only 5
 * silvers. It expects a recharge dialog, an unchanged balance and no record from this giver.
 */
package cn.pelderix.meetoftuhao.module.calling;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cysaro.host.utils.HostCommUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.calling.ui.GiftActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.MessageEndpoints;
import stubserver.State;

/** The live plug-in's gift sheet for an anchor: a gift is paid from the giver's silvers, or refused beyond them. */
@RunWith(RobolectricTestRunner.class)
public class GiftSheetTest {
	/**
	 * Set by open and read by the tests when they check the server's records and balances.
	 */
	State.Account me, her;

	/** The sheet as the plug-in opens it (GiftActivity.JumpToMe) once its login handed the host its user, loaded. */
	GiftActivity open(int silvers) throws Exception {
		me = account("boy", 1);
		her = account("girl", 0);
		me.fcoin = silvers;
		login(me);
		VideoTabTest.signedInToThePlugIn(me);
		// HostCommUtils is a singleton that outlives a test, so the user mode set here is cleared
		// after each test.
		HostCommUtils.getInstance().setUserMode();
		Intent sheet = new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class)
				.putExtra("rcId", "a" + her.id).putExtra("thumb", "").putExtra("nickname", her.name).putExtra("callId", "");
		GiftActivity screen = Robolectric.buildActivity(GiftActivity.class, sheet).setup().get();
		TextView coins = screen.findViewById(R.id.gift_coin_tv);
		// The label showing the given balance, with its trailing space, tells that the sheet has
		// loaded the user's coins.
		waitUntil(() -> coins.getText().toString().equals("我的银币：" + silvers + " "));
		return screen;
	}

	@After
	public void signOutOfThePlugin() {
		HostCommUtils.getInstance().setmUserMode(null);
	}

	@Test
	public void tenRosesReachTheAnchorAndTheirPriceLeavesTheGiver() throws Exception {
		GiftActivity screen = open(120);
		screen.findViewById(R.id.gift_num_tv).performClick();
		ListView numbers = screen.findViewById(R.id.gift_num_choice_lv);
		// Picks position 1 of the count list; from 120 silvers with 20 left the gift cost 100, so
		// one costs 10 at a count of ten.
		numbers.performItemClick(numbers.getAdapter().getView(1, null, numbers), 1, 10); // 10丨10
		screen.findViewById(R.id.presents_give_btn).performClick();
		waitUntil(screen::isFinishing);

		assertEquals(20, me.fcoin, 0);
		assertEquals(20, MyApplication.user.getFcoin(), 0);
		// Locks the server state, which request threads update, while scanning the given list.
		synchronized (server().state) {
			assertTrue(MessageEndpoints.data(server().state).given.stream().anyMatch(
					g -> g[0].equals(me.id) && g[1].equals(her.id) && g[2].equals("1") && g[3].equals(100)));
		}
	}

	@Test
	public void aGiftBeyondTheSilversOffersARechargeAndTakesNothing() throws Exception {
		GiftActivity screen = open(5);
		screen.findViewById(R.id.presents_give_btn).performClick();
		// With only 5 silvers the gift is beyond the balance, so the test expects the recharge
		// dialog rather than a sent gift.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("余额不足，请充值", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
		assertEquals(5, me.fcoin, 0);
		assertTrue(MessageEndpoints.data(server().state).given.stream().noneMatch(g -> g[0].equals(me.id)));
	}
}
