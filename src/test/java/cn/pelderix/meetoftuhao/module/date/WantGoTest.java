/*
 * Covers the "want to go" marks on date theme places under Robolectric, checking both what the
 * screens show and what the stub server stores. One test marks a place from a theme's place list,
 * sees it on the user's want-go list, then un-marks it from the place's detail. Another seeds
 * interest sets straight into the server data and checks who a man sees as interested. The last
 * seeds a catalogue place's fans, connects the IM client and sends an invitation whose message is
 * read back from that client.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.*;
import cn.pelderix.meetoftuhao.module.user.activity.WantGoActivity;
import frame.cache.SpHelper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;
import stubserver.DateThemeEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class WantGoTest {

	@Test
	public void markingAPlaceShowsOnMyWantGoList() throws Exception {
		State.Account me = account("boy", 1);
		login(me);
		// Looks up the id of the theme titled 电影 in the server's own theme data, so the test does
		// not depend on a fixed id.
		String movies = DateThemeEndpoints.data(server().state).themes.values().stream()
				.filter(t -> t.get("theme_title").getAsString().equals("电影")).findFirst().get().get("theme_id").getAsString();
		SingleThemeActivity single = Robolectric.buildActivity(SingleThemeActivity.class, new Intent().putExtra("theme_id", movies)).setup().get();
		waitUntil(() -> single.findViewById(R.id.date_lv) != null);
		ListView pl = single.findViewById(R.id.date_lv);
		waitUntil(() -> ReplyAgreeTest.text(pl, R.id.yh_single_theme_item_title_tx, "中心影城"));
		// getView at the header count renders the first data row, skipping list headers.
		View row = pl.getAdapter().getView(pl.getHeaderViewsCount(), null, pl);
		row.findViewById(R.id.yh_single_theme_item_togo_ly).performClick();
		stubserver.UserEndpoints.Data users = stubserver.UserEndpoints.data(server().state);
		// Waits for the mark to reach the server before opening the want-go list, which would
		// otherwise load an empty page.
		waitUntil(() -> users.wantGo.containsKey(me.id) && !users.wantGo.get(me.id).isEmpty()); // the mark has reached the server

		DateThemeListActivity themes = Robolectric.buildActivity(DateThemeListActivity.class).setup().get();
		themes.findViewById(R.id.yh_date_theme_want_tx).performClick();
		// The want-go screen is built from the intent the theme list actually started, so its
		// extras match a real navigation.
		Intent in = shadowOf(themes).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<WantGoActivity> wantShown = Robolectric.buildActivity(WantGoActivity.class, in).setup();
		WantGoActivity want = wantShown.get();
		ListView wl = want.findViewById(R.id.wantgo_listview);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the first page is asked for after 500 ms
		waitUntil(() -> ReplyAgreeTest.text(wl, R.id.wantgo_max_tx, "中心影城"));

		// un-marking on the place's detail, opened from the list, drops the row when the list shows again
		wl.getAdapter().getView(wl.getHeaderViewsCount(), null, wl).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DateThemeDetailActivity detail = Robolectric.buildActivity(DateThemeDetailActivity.class, shadowOf(want).getNextStartedActivity()).setup().get();
		View mark = detail.findViewById(R.id.yh_theme_detail_wantgo_img);
		// A tag of "1" on the mark image is the marked state; waiting for it keeps the next click
		// from arriving before the detail has loaded.
		waitUntil(() -> "1".equals(mark.getTag()));
		detail.findViewById(R.id.yh_theme_detail_wantgo_ll).performClick();
		// Holds the server's own list object and polls it until the un-mark empties it.
		java.util.List<?> mine = stubserver.UserEndpoints.data(server().state).wantGo.get(me.id);
		waitUntil(mine::isEmpty);
		// The stored position must reset to 0 before the list is shown again.
		waitUntil(() -> SpHelper.getInt("wantGoPositiob") == 0);
		// Pausing and resuming makes the want-go screen show again, which must drop the un-marked
		// row.
		wantShown.pause().resume();
		assertFalse(ReplyAgreeTest.text(wl, R.id.wantgo_max_tx, "中心影城"));
	}

	@Test
	public void aManSeesTheWomenWhoWantToGoToAPlace() throws Exception {
		// Two men and one woman: the woman and one man are seeded as interested, and the third
		// account is the viewer.
		State.Account her = account("girl", 0), him = account("boy", 1), me = account("boy", 1);
		DateThemeEndpoints.Data d = DateThemeEndpoints.data(server().state);
		com.google.gson.JsonObject place = d.places.values().stream().filter(p -> p.get("title").getAsString().equals("星光KTV")).findFirst().get();
		// Holds d's monitor while editing the shared interest sets. computeIfAbsent creates the
		// set for the place's theme id the first time it is needed.
		synchronized (d) {
			d.interests.computeIfAbsent(place.get("themeid").getAsLong(), k -> new java.util.LinkedHashSet<>()).add(her.id);
			d.interests.get(place.get("themeid").getAsLong()).add(him.id);
		}
		login(me);
		SingleThemeActivity single = Robolectric.buildActivity(SingleThemeActivity.class,
				new Intent().putExtra("theme_id", place.get("parent").getAsString())).setup().get();
		waitUntil(() -> single.findViewById(R.id.date_lv) != null);
		ListView pl = single.findViewById(R.id.date_lv);
		// The place row counts both interested users ("等2人想去").
		waitUntil(() -> ReplyAgreeTest.text(pl, R.id.yh_single_theme_item_togo_num_tx, "等2人想去"));
		pl.getAdapter().getView(pl.getHeaderViewsCount(), null, pl).findViewById(R.id.yh_single_theme_item_togo_main_ly).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		InterestListActivity who = Robolectric.buildActivity(InterestListActivity.class, shadowOf(single).getNextStartedActivity()).setup().get();
		ListView grid = who.findViewById(R.id.yh_date_theme_interest_lv);
		// The wrapped adapter's count and items exclude header rows.
		android.widget.ListAdapter cells = ((android.widget.HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
		waitUntil(() -> cells.getCount() > 0);
		// Only one of the two interested users is listed, and it is the woman, so a man's view
		// leaves out the other man.
		assertEquals(1, cells.getCount());
		assertEquals(her.id, ((cn.pelderix.meetoftuhao.bean.Interest) cells.getItem(0)).getUser().getUserId().longValue());
	}

	@Test
	public void aManInvitesAWomanWhoWantsToGoToACataloguePlace() throws Exception {
		State.Account her = DateDetailTest.her(), me = account("boy", 1);
		com.google.gson.JsonObject place = ThemeRulesTest.place("城市美术馆");
		// Adding her id to the place's fan set makes her appear in the interest list without any
		// UI step.
		ThemeRulesTest.fans(place).add(her.id);
		login(me);
		cn.pelderix.meetoftuhao.utils.MyApplication.concet();
		// Waits until the IM client reports this user's id, so the invitation is sent over a live
		// connection.
		waitUntil(() -> String.valueOf(me.id).equals(RongIMClient.getInstance().getCurrentUserId()));
		SingleThemeActivity single = Robolectric.buildActivity(SingleThemeActivity.class,
				new Intent().putExtra("theme_id", place.get("parent").getAsString())).setup().get();
		waitUntil(() -> single.findViewById(R.id.date_lv) != null);
		ListView pl = single.findViewById(R.id.date_lv);
		waitUntil(() -> ReplyAgreeTest.text(pl, R.id.yh_single_theme_item_title_tx, "城市美术馆"));
		pl.getAdapter().getView(pl.getHeaderViewsCount(), null, pl).findViewById(R.id.yh_single_theme_item_togo_main_ly).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		InterestListActivity who = Robolectric.buildActivity(InterestListActivity.class, shadowOf(single).getNextStartedActivity()).setup().get();
		ListView grid = who.findViewById(R.id.yh_date_theme_interest_lv);
		waitUntil(() -> ((android.widget.HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter().getCount() > 0);
		// Taps the invite button on the first interest cell, which opens the share-confirm dialog.
		grid.getAdapter().getView(grid.getHeaderViewsCount(), null, grid).findViewById(R.id.yh_interest_gird_left_btn1).performClick(); // 邀约
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.yh_invite_share_msg_confirm_btn).performClick();
		waitUntil(() -> "邀约成功".equals(ShadowToast.getTextOfLatestToast()));
		RichContentMessage m = (RichContentMessage) RongIMClient.getInstance()
				.getLatestMessages(Conversation.ConversationType.PRIVATE, String.valueOf(her.id), 1).get(0).getContent();
		// The newest private message to her must carry the place's image and an extra naming
		// invitetheme.
		assertEquals(place.get("img_url").getAsString(), m.getImgUrl());
		assertTrue(m.getExtra().contains("invitetheme"));
	}
}
