/*
 * Tests the end of a date: both sides confirm the meeting, then the sponsor rates it. The helpers
 * here are shared with other tests. reply() writes a reply straight into server state, list()
 * waits for a list view, and tap() clicks a view in the first row that has it. The tests switch
 * accounts with login() between screens. They check each click's effect by polling the server's
 * JSON objects, which the app's requests change.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.date.view.DateCreditDialog;
import frame.cache.SpHelper;
import stubserver.DateEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class MeetConfirmTest {

	/** A reply of the account to the date, as confirmDate (status 0) or agree (status 1) leave it. */
	static JsonObject reply(long dateId, State.Account a, int status) throws Exception {
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		JsonObject r = new JsonObject();
		// The reply id is derived from the date, for example date 100 gets reply 107.
		r.addProperty("replyId", dateId + 7);
		r.add("replyer", a.json());
		r.addProperty("replyTime", System.currentTimeMillis());
		r.addProperty("replyCoin", 0);
		r.addProperty("giftId", 0);
		r.addProperty("status", status);
		// isAgreed takes the same value as status, so status 1 also marks the reply agreed.
		r.addProperty("isAgreed", status);
		r.addProperty("isTop", 0);
		d.replies.computeIfAbsent(dateId, k -> new ArrayList<>()).add(r);
		// The date's dateStatus copies the reply status. A caller that needs another date status
		// sets it afterwards, as the rating test does with 2.
		d.dates.get(dateId).addProperty("dateStatus", status);
		return r;
	}

	static ListView list(android.app.Activity a, int id) {
		// Waits until the view exists, since findViewById may return null until the screen has set
		// its layout.
		waitUntil(() -> a.findViewById(id) != null);
		return a.findViewById(id);
	}

	/** Clicks that view in the first bound row that has it. */
	static void tap(ListView lv, int id) {
		// Each row is bound fresh with no convert view. If no row has the view, nothing is clicked
		// and no error is raised.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			android.view.View v = lv.getAdapter().getView(i, null, lv).findViewById(id);
			if (v != null) {
				v.performClick();
				return;
			}
		}
	}

	@Test
	public void meetingConfirmedByBothSidesShowsDoneInMyRepliesAndMyDates() throws Exception {
		State.Account her = DateDetailTest.her(), me = account("boy", 1);
		long dateId = DateDetailTest.published(her, "zoo" + System.nanoTime());
		JsonObject r = reply(dateId, me, 1);

		login(her);
		// The reply list reads its date id from shared preferences, so the id must be stored
		// before the activity is built.
		SpHelper.putLong("replyList_dateId", dateId);
		ListView replies = list(Robolectric.buildActivity(ReplyListActivity.class).setup().get(), R.id.yh_reply_list_content_listview);
		waitUntil(() -> ReplyAgreeTest.text(replies, R.id.replylist_item_status_tx, "已见面"));
		ReplyAgreeTest.row(replies, me.name).findViewById(R.id.replylist_item_status_tx).performClick();
		// r is the same object held in server state, so the wait sees the status 8 the server
		// writes when she taps "已见面".
		waitUntil(() -> r.get("status").getAsInt() == 8);

		login(me);
		ListView mine = list(Robolectric.buildActivity(ReplyDateListActivity.class).setup().get(), R.id.date_lv);
		waitUntil(() -> ReplyAgreeTest.text(mine, R.id.replydateList_item_confirm_am_tx, "确认见面"));
		tap(mine, R.id.replydateList_item_confirm_am_tx);
		// After his confirm, the reply reaches status 3 and the date's dateStatus reaches 2. The
		// rating test seeds these same values directly.
		waitUntil(() -> r.get("status").getAsInt() == 3);
		assertEquals(2, DateEndpoints.data(server().state).dates.get(dateId).get("dateStatus").getAsInt());
		waitUntil(() -> ReplyAgreeTest.text(mine, R.id.yh_replydateList_item_date_status_tx, "已完成"));

		login(her);
		ListView dates = list(Robolectric.buildActivity(CreateDateListActivity.class).setup().get(), R.id.date_lv);
		// Back as her, the finished date shows "已完成" with "评价TA" on its button.
		waitUntil(() -> ReplyAgreeTest.text(dates, R.id.yh_createDateList_item_date_status_tx, "已完成"));
		waitUntil(() -> ReplyAgreeTest.text(dates, R.id.createDateList_item_btn_Tx, "评价TA"));
	}

	@Test
	public void theSponsorRatesTheFinishedDateWithTheStarsShePicks() throws Exception {
		State.Account her = account("girl", 0), me = account("boy", 1);
		long dateId = DateDetailTest.published(her, "lake" + System.nanoTime());
		reply(dateId, me, 3);
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		// Overwrites the dateStatus of 3 that reply() set, giving the finished pair: reply status
		// 3 and date status 2.
		d.dates.get(dateId).addProperty("dateStatus", 2);

		login(her);
		ListView dates = list(Robolectric.buildActivity(CreateDateListActivity.class).setup().get(), R.id.date_lv);
		waitUntil(() -> ReplyAgreeTest.text(dates, R.id.createDateList_item_btn_Tx, "评价TA"));
		tap(dates, R.id.createDateList_item_btn_rl);
		shadowOf(Looper.getMainLooper()).idle();
		// The rating dialog is the most recent dialog. bar2 and confirmBtn are its fields.
		DateCreditDialog credit = (DateCreditDialog) ShadowDialog.getLatestDialog();
		credit.bar2.setRating(4);
		credit.confirmBtn.performClick();
		// Four stars must be stored as the score row {rater, rated, date, 80}. The list is scanned
		// while holding d's monitor.
		waitUntil(() -> {
			synchronized (d) {
				return d.scores.stream().anyMatch(x -> x[0] == her.id && x[1] == me.id && x[2] == dateId && x[3] == 80);
			}
		});
	}
}
