/*
 * Tests giving mall goods and browsing brands, using the shared session helpers account, login,
 * server and waitUntil from ServerSession. giveFirstHeadGoods taps the first category on the mall
 * grid and builds the goods screen from the intent that tap started. It waits for goods, then
 * picks item 1 in the choice dialog, so a MallBuyGiveDialog is the latest dialog. The VIP test
 * picks a followed user in ChoiceFollowActivity, hands its result back to the goods screen by
 * hand, then confirms and checks the coins and her bag. The non-VIP test must land on VipActivity
 * with coins unchanged, and the brand test compares a brand's listed goods against the server's
 * data.
 */
package cn.pelderix.meetoftuhao.module.mall.activity;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.module.user.fragment.FollowsListFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.MallBuyGiveDialog;
import stubserver.State;
import stubserver.UserEndpoints;

/** The mall: a category of the mall's grid, then giving its first goods to someone I follow. */
@RunWith(RobolectricTestRunner.class)
public class MallGiveTest {

	/**
	 * Each call takes the next recorded intent off the queue, so callers must read intents in the
	 * order they were started.
	 */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the mall, taps the "头部" category and, on the goods screen, picks "赠送" for the first goods. */
	static MallDetailActivity giveFirstHeadGoods() {
		// Clears a recipient that an earlier test could have left in this static field.
		MyApplication.giveUser = null;
		MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
		GridView categories = mall.findViewById(R.id.mall_commodity_gridview);
		categories.getAdapter().getView(0, null, categories).performClick();
		// Robolectric only records started activities, so the goods screen is built by hand from
		// the intent the grid tap started.
		MallDetailActivity detail = Robolectric.buildActivity(MallDetailActivity.class, next()).setup().get();
		assertEquals("头部", MyApplication.getJumpMall().name);
		MallDetailActivity.GoodsFragment goods = (MallDetailActivity.GoodsFragment) detail.getSupportFragmentManager().findFragmentById(R.id.mall_detail_list_fl);
		// Goods arrive from the server asynchronously; tapping before any row exists would fail.
		waitUntil(() -> goods.getAdapter().getCount() > 0);
		ListView list = detail.findViewById(R.id.nearby_lv);
		goods.getAdapter().getView(0, null, list).findViewById(R.id.detail_item_left_img).performClick();
		shadowOf(detail.getMainLooper()).idle();
		// Item 1 of the choice dialog is the give option, where MallDetailActivityTest uses item 0
		// to buy.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(detail.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MallBuyGiveDialog);
		return detail;
	}

	@Test
	public void aVipGivesGoodsToAFollowedUserPickedFromTheList() throws Exception {
		State.Account me = account("giver", 1), her = account("taker", 0);
		me.vipLevel = 1;
		me.fcoin = 1000;
		UserEndpoints.Data data = UserEndpoints.data(server().state);
		// The follow data is shared with the server's threads, so the test locks the data object
		// while it adds to it.
		synchronized (data) {
			// computeIfAbsent makes my follow set on first use; adding her makes her the single
			// follow that the picker below waits for.
			data.follows.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(her.id);
		}
		login(me);
		MallDetailActivity detail = giveFirstHeadGoods();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mall_dialog_select).performClick();
		shadowOf(detail.getMainLooper()).idle();

		// Select starts the picker for a result; the same recorded intent later serves as the
		// request when the result is handed back.
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		ChoiceFollowActivity choice = Robolectric.buildActivity(ChoiceFollowActivity.class, pick).setup().get();
		FollowsListFragment follows = (FollowsListFragment) choice.getSupportFragmentManager().findFragmentById(R.id.choice_myfollows_rl);
		waitUntil(() -> follows.getAdapter().getCount() == 1);
		ListView list = follows.getView().findViewById(R.id.nearby_lv);
		follows.getAdapter().getView(0, null, list).performClick();
		shadowOf(choice.getMainLooper()).idle();
		assertTrue(choice.isFinishing());
		// Robolectric does not carry results between activities built by hand, so the picker's
		// result code and intent are delivered to the goods screen here.
		shadowOf(detail).receiveResult(pick, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());

		Dialog give = ShadowDialog.getLatestDialog();
		// The give dialog now names the user picked from the follow list.
		assertEquals(her.name, ((TextView) give.findViewById(R.id.text_mall_dialog_name)).getText().toString());
		give.findViewById(R.id.btn_mall_dialog_confirm).performClick();
		// The gift is paid through the server: 1000 - 100 = 900 on both the client and the server
		// account.
		waitUntil(() -> MyApplication.user.getFcoin() == 900.0);
		assertEquals(900, me.fcoin, 0);
		synchronized (data) {
			// Her bag's first entry is checked to be a gift whose fromWho.userId is my id.
			JsonObject gift = data.bags.get(her.id).get(0);
			assertTrue(gift.get("isGift").getAsBoolean());
			assertEquals(me.id, gift.getAsJsonObject("fromWho").get("userId").getAsLong());
		}
	}

	@Test
	public void aNonVipCannotGiveForSilverAndIsSentToMembership() throws Exception {
		State.Account me = account("plain", 1);
		me.fcoin = 1000;
		login(me);
		MallDetailActivity detail = giveFirstHeadGoods();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mall_dialog_select).performClick();
		shadowOf(detail.getMainLooper()).idle();
		// Without VIP level, tapping select starts VipActivity straight away and no follow picker
		// opens.
		assertEquals(VipActivity.class.getName(), next().getComponent().getClassName());
		// Nothing was charged: the balance stays at 1000.
		assertEquals(1000, me.fcoin, 0);
	}

	/** The mall home's brands come from the server; a brand lists only its own goods. */
	@Test
	public void aBrandFromTheMallHomeListsItsGoods() throws Exception {
		login(account("shopper", 1));
		MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
		GridView brands = mall.findViewById(R.id.mall_brand_gridview);
		// The brands arrive from the server, so the test waits for the adapter and its two
		// entries.
		waitUntil(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 2);
		// Tapping the second brand sets JumpMall's type to 2, which the next assertion checks.
		brands.getAdapter().getView(1, null, brands).performClick();
		assertEquals(2, MyApplication.getJumpMall().type);
		MallDetailActivity detail = Robolectric.buildActivity(MallDetailActivity.class, next()).setup().get();
		MallDetailActivity.GoodsFragment goods = (MallDetailActivity.GoodsFragment) detail.getSupportFragmentManager().findFragmentById(R.id.mall_detail_list_fl);
		waitUntil(() -> goods.getAdapter().getCount() > 0);
		long brand = MyApplication.getJumpMall().id;
		synchronized (stubserver.MallEndpoints.data(server().state)) {
			// Counts the server's goods whose brandId matches; the page list must hold exactly
			// that many, so it holds all of the brand's goods on one page.
			long expected = stubserver.MallEndpoints.data(server().state).goods.stream().filter(g -> g.get("brandId").getAsLong() == brand).count();
			assertEquals(expected, goods.getAdapter().getPageList().size());
		}
	}
}
