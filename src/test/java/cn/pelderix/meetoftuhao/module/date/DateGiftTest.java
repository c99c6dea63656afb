/*
 * Checks adding a gift to a date reply and what the gift costs. pick() builds the shared starting
 * point: a waiting reply by me to her date, the detail opened with presents closed, the gift
 * dialog shown and one recommended gift tile tapped, with the dialog left open for the caller. One
 * test pays for a silver gift from the dialog and follows it into her bag and her reply list.
 * Another finds a gold gift beyond my coins, is sent to recharge and buys nothing. The last
 * attaches a gold gift while writing the reply itself. openPresents() resets the present flag that
 * pick() and the last test change in MyApplication's static config.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.ReplyData;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.date.view.AmDetailGiftsDialog;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;
import stubserver.DateEndpoints;
import stubserver.State;
import stubserver.UserEndpoints;

/** Adding a recommended gift to my reply on a date's detail (the add-gift button shows while presents are closed). */
@RunWith(RobolectricTestRunner.class)
public class DateGiftTest {

	@After
	public void openPresents() {
		// The flag lives in static config that later tests share, so it is reset after every test
		// whatever its outcome.
		MyApplication.dataConfig.setPresent_is_close(0);
	}

	/** My waiting reply to a new date of hers, its detail open (answered), the gift dialog opened and the nth gift picked. */
	static DetailTestActivitiy pick(State.Account her, State.Account me, long id, int nth) throws Exception {
		// The reply is stored before login and before the detail opens, so the detail loads with
		// the reply already present.
		MeetConfirmTest.reply(id, me, 0);
		login(me);
		// Set before the detail is built, since the add-gift button's visibility is asserted right
		// after opening.
		MyApplication.dataConfig.setPresent_is_close(1);
		DetailTestActivitiy a = DateDetailTest.detail(id, her);
		assertEquals(View.VISIBLE, a.findViewById(R.id.jm_am_detail_add_gift_btn).getVisibility());
		a.findViewById(R.id.jm_am_detail_add_gift_btn).performClick();
		// Waits for the newest dialog to be an AmDetailGiftsDialog that is showing; an older
		// dialog still on record does not satisfy it.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AmDetailGiftsDialog && ShadowDialog.getLatestDialog().isShowing());
		AmDetailGiftsDialog g = (AmDetailGiftsDialog) ShadowDialog.getLatestDialog();
		// Child nth of the dialog's list is the nth recommended gift; it must already be laid out,
		// or getChildAt returns null and this line throws.
		View tile = g.listView.getChildAt(nth).findViewById(R.id.additional_gifts_item_rl);
		TextView name = tile.findViewById(R.id.jm_additional_gifts_item_commodity_name_tx);
		// A zero height would mean the tile exists but has no room, so a tap on it would not be
		// one a user could make.
		assertTrue("the gift's tile shows its name", tile.getHeight() > 0 && name != null && name.isShown() && name.getHeight() > 0);
		tile.performClick();
		// Runs the work the tap posted, so the dialog shows the picked gift before the caller
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void aGiftAddedToMyReplyGoesToTheSponsorAndShowsInHerReplyList() throws Exception {
		State.Account her = DateDetailTest.her(), me = account("boy", 1);
		// A silver balance of 1000 against a first gift of 100, so 900 must remain on both the
		// server account and the app's user.
		me.fcoin = 1000;
		long id = DateDetailTest.published(her, "gift" + System.nanoTime());
		pick(her, me, id, 0); // the first recommended gift costs 100 silver coins
		AmDetailGiftsDialog g = (AmDetailGiftsDialog) ShadowDialog.getLatestDialog();
		assertEquals("余额：1000银币", g.balanceTx.getText().toString());
		g.giveBtn.performClick();
		// My reply is read before giving; the wait below passes only if the gift id is written
		// into this same stored object.
		JsonObject r = DateEndpoints.data(server().state).replies.get(id).get(0);
		waitUntil(() -> r.get("giftId").getAsLong() > 0 && !g.isShowing());
		assertEquals(900, me.fcoin, 0);
		assertEquals(900, MyApplication.user.getFcoin(), 0);
		UserEndpoints.Data users = UserEndpoints.data(server().state);
		// The sponsor's bag must hold an item whose id is the gift id recorded on the reply.
		assertTrue(users.bags.get(her.id).stream().anyMatch(x -> x.get("id").getAsLong() == r.get("giftId").getAsLong()));

		DetailTestActivitiy again = DateDetailTest.detail(id, her); // reopened: a reply with a gift offers only the big cancel
		assertEquals(View.VISIBLE, again.findViewById(R.id.detail_buttom_cancle_hasgift_reply_btn).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.jm_am_detail_cancle_give_ll).getVisibility());

		login(her);
		// Names the date whose replies ReplyListActivity lists; set after switching to the
		// sponsor's login.
		SpHelper.putLong("replyList_dateId", id);
		ListView lv = Robolectric.buildActivity(ReplyListActivity.class).setup().get().findViewById(R.id.yh_reply_list_content_listview);
		waitUntil(() -> ReplyAgreeTest.row(lv, me.name) != null);
		View row = ReplyAgreeTest.row(lv, me.name);
		assertEquals(View.VISIBLE, row.findViewById(R.id.replylist_item_hasgift_ll).getVisibility());
		row.findViewById(R.id.replylist_item_hasgift_ll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("头部1号", ((TextView) detail.findViewById(R.id.gift_detail_name_tx)).getText().toString());
		assertEquals("价值：100银币", ((TextView) detail.findViewById(R.id.gift_detail_money_tx)).getText().toString());
	}

	@Test
	public void aGoldGiftBeyondMyCoinsSendsMeToRechargeAndBuysNothing() throws Exception {
		State.Account her = DateDetailTest.her(), me = account("boy", 1);
		// Five gold coins against a 20-coin gift, so the dialog must turn its give button into a
		// recharge button.
		me.coin = 5;
		long id = DateDetailTest.published(her, "gold" + System.nanoTime());
		DetailTestActivitiy a = pick(her, me, id, 1); // the second costs 20 gold coins
		AmDetailGiftsDialog g = (AmDetailGiftsDialog) ShadowDialog.getLatestDialog();
		assertEquals("余额：5金币", g.balanceTx.getText().toString());
		assertEquals(View.VISIBLE, g.rechargeTx.getVisibility());
		assertEquals("充值", g.giveBtn.getText().toString());
		g.giveBtn.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RechargeVoiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// giftId stays 0 and the coin count stays 5, so tapping recharge bought nothing.
		assertEquals(0, DateEndpoints.data(server().state).replies.get(id).get(0).get("giftId").getAsLong());
		assertEquals(5, me.coin, 0);
	}

	@Test
	public void aReplyMadeWithAGoldGiftPaysForItAndCarriesItsId() throws Exception {
		State.Account her = DateDetailTest.her(), me = account("boy", 1);
		me.coin = 50;
		long id = DateDetailTest.published(her, "rose" + System.nanoTime());
		login(me);
		MyApplication.dataConfig.setPresent_is_close(1);
		// These keys name the date and its sponsor for FreeReplyDateActivity, which is built
		// without extras.
		SpHelper.putLong("ReplyDate_dateId", id);
		SpHelper.putLong("sponsor_user_id", her.id);
		FreeReplyDateActivity f = Robolectric.buildActivity(FreeReplyDateActivity.class).setup().get();
		HorizontalListView gifts = f.findViewById(R.id.date_replydate_gift_hlv);
		waitUntil(() -> gifts.getAdapter() != null);
		// Tile 1 is the second gift at 20 gold, picked before the message is typed and the reply
		// sent.
		gifts.getAdapter().getView(1, null, gifts).findViewById(R.id.additional_gifts_item_rl).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) f.findViewById(R.id.date_replydate_message_et)).setText("with flowers");
		f.findViewById(R.id.date_replydate_reply_btn).performClick();
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		// The wait needs both the stored reply and the activity finishing, so the send has
		// completed.
		waitUntil(() -> d.replies.containsKey(id) && f.isFinishing());
		JsonObject r = d.replies.get(id).get(0);
		assertEquals("头部2号", r.getAsJsonObject("gift").get("name").getAsString());
		// 50 gold minus 20 leaves 30 on both the server account and the app's user.
		assertEquals(30, me.coin, 0);
		assertEquals(30, MyApplication.user.getCoin(), 0);
		// The result Intent hands the new reply back, and its gift id must match the one the
		// server stored.
		ReplyData back = (ReplyData) shadowOf(f).getResultIntent().getSerializableExtra("replyData");
		assertEquals(r.get("giftId").getAsLong(), back.getReplyMessage().getGift().getId());
	}
}
