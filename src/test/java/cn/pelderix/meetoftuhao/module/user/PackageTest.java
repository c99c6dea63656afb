/*
 * Tests PackageActivity's sell-back and category filter against the stub server's bags map, which
 * holds each user's goods as JSON objects built by goods. shown reads the item count of the
 * PackageFragment in the list container, returning -1 before the fragment or its adapter exists.
 * The sell test seeds a recycle rate of 0.2 with items priced 100 and 55, checks the prompt's
 * total, confirms, and expects the server and app balances at 124 and the bag empty. The filter
 * test picks row 2 of the title popup and expects only the category 6 item and the matching title.
 */
package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.user.activity.PackageActivity;
import cn.pelderix.meetoftuhao.module.user.fragment.PackageFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.State;
import stubserver.UserEndpoints;

/** The gift bag (PackageActivity, which nothing in the app opens): sell back and category filter. */
@RunWith(RobolectricTestRunner.class)
public class PackageTest {

	static JsonObject goods(long id, double price) {
		// Category 1 when none is given.
		return goods(id, price, 1);
	}

	static JsonObject goods(long id, double price, int category) {
		// One goods entry as the server returns it; every item gets the name "gift" plus its id,
		// an empty image URL, isEquip 0 and isGift false.
		JsonObject g = new JsonObject();
		g.addProperty("id", id);
		g.addProperty("name", "gift" + id);
		g.addProperty("imgUrl", "");
		g.addProperty("price", price);
		g.addProperty("category", category);
		g.addProperty("isEquip", 0);
		g.addProperty("isGift", false);
		return g;
	}

	static int shown(PackageActivity a) {
		PackageFragment f = (PackageFragment) a.getSupportFragmentManager().findFragmentById(R.id.package_listview_rl);
		// -1 differs from an empty list's 0, so a wait for 0 items cannot pass before the list has
		// loaded.
		return f == null || f.getAdapter() == null ? -1 : f.getAdapter().getPageList().size();
	}

	@Test
	public void sellingTheBagPaysItsPriceLessTheRecycleShare() throws Exception {
		State.Account me = account("seller", 1);
		UserEndpoints.Data data = UserEndpoints.data(server().state);
		synchronized (data) {
			// Written under the lock because the server reads these from its own thread.
			data.recycleRate = 0.2;
			data.bags.put(me.id, new java.util.ArrayList<>(java.util.List.of(goods(90001, 100), goods(90002, 55))));
		}
		login(me);
		PackageActivity a = Robolectric.buildActivity(PackageActivity.class).setup().get();
		// Both seeded items must be listed before selling.
		waitUntil(() -> shown(a) == 2);

		a.findViewById(R.id.package_sell_btn).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.jm_main_prompt_tx) != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		// 155 - floor(155 * 0.2) = 124
		assertEquals("你总共可以卖出124银币", ((TextView) prompt.findViewById(R.id.jm_main_prompt_tx)).getText().toString());
		prompt.findViewById(R.id.jm_main_prompt_confirm_btn).performClick();
		// Waiting on both a positive balance and an empty list covers the reply updating the user
		// and the bag reloading.
		waitUntil(() -> MyApplication.user.getFcoin() > 0 && shown(a) == 0);
		// the server takes the share per item: (100 - 20) + (55 - 11) = 124
		assertEquals(124, me.fcoin, 0);
		assertEquals(124, MyApplication.user.getFcoin(), 0);
		// The server removes every sold item from the bag.
		assertTrue(data.bags.get(me.id).isEmpty());
	}

	/** The title popup's third row ("包包") is category 6: only that category's gifts are listed. */
	@Test
	public void theTitlePopupFiltersByCategory() throws Exception {
		State.Account me = account("owner", 1);
		UserEndpoints.Data data = UserEndpoints.data(server().state);
		synchronized (data) {
			// One item of category 1 and one of category 6, so filtering by 6 leaves exactly one.
			data.bags.put(me.id, new java.util.ArrayList<>(java.util.List.of(goods(90011, 10, 1), goods(90012, 20, 6))));
		}
		login(me);
		PackageActivity a = Robolectric.buildActivity(PackageActivity.class).setup().get();
		waitUntil(() -> shown(a) == 2);
		a.findViewById(R.id.package_black_main_title_ll).performClick();
		android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		android.widget.ListView rows = pop.getContentView().findViewById(R.id.yh_market_main_pop_lv);
		// Index 2 is the popup's third row; clicking a freshly built row view runs its click
		// handler.
		rows.getAdapter().getView(2, null, rows).performClick();
		waitUntil(() -> shown(a) == 1);
		PackageFragment f = (PackageFragment) a.getSupportFragmentManager().findFragmentById(R.id.package_listview_rl);
		// 90012 is the seeded category 6 item.
		assertEquals(90012, f.getAdapter().getPageList().getItem(0).getId());
		// The title must equal MyApplication.title[2], the entry at the same index as the row
		// clicked.
		assertEquals(MyApplication.title[2], ((TextView) a.findViewById(R.id.package_black_main_title_tx)).getText().toString());
	}
}
