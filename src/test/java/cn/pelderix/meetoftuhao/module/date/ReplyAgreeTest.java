/*
 * Tests a reply passing from the replier to the date's owner and back. He replies through
 * FreeReplyDateActivity, she agrees in ReplyListActivity, and he then sees his reply marked in
 * ReplyDateListActivity. The screens take their ids from shared preferences, and the test checks
 * server state between steps. text() and row() scan freshly bound list rows and are reused by
 * other tests.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;
import stubserver.DateEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ReplyAgreeTest {

	@Test
	public void aReplyShowsInTheOwnersListAndAgreeingChangesBothSides() throws Exception {
		State.Account her = account("girl", 0), me = account("boy", 1);
		long dateId = DateDetailTest.published(her, "tea" + her.id);
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		login(me);
		// The reply form reads the date id and sponsor id from shared preferences, so both are put
		// before it is built.
		SpHelper.putLong("ReplyDate_dateId", dateId);
		SpHelper.putLong("sponsor_user_id", her.id);
		FreeReplyDateActivity reply = Robolectric.buildActivity(FreeReplyDateActivity.class).setup().get();
		((EditText) reply.findViewById(R.id.date_replydate_message_et)).setText("see you there");
		reply.findViewById(R.id.date_replydate_reply_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A prompt dialog may follow the reply click. If one is showing and has the confirm
		// button, it is confirmed; otherwise the flow continues.
		Dialog low = ShadowDialog.getLatestDialog();
		if (low != null && low.isShowing() && low.findViewById(R.id.jm_main_prompt_confirm_btn) != null)
			low.findViewById(R.id.jm_main_prompt_confirm_btn).performClick();
		waitUntil(() -> d.replies.containsKey(dateId) && !d.replies.get(dateId).isEmpty());

		login(her);
		// Set after login(her), so the value is in place before her reply list is built.
		MyApplication.dataConfig.setFreeToAgreeLimitToday(-1);
		SpHelper.putLong("replyList_dateId", dateId);
		ReplyListActivity owner = Robolectric.buildActivity(ReplyListActivity.class).setup().get();
		ListView lv = owner.findViewById(R.id.yh_reply_list_content_listview);
		waitUntil(() -> row(lv, me.name) != null);
		row(lv, me.name).findViewById(R.id.replylist_item_status_agree_ll).performClick();
		JsonObject r = d.replies.get(dateId).get(0);
		// Agreeing must set the stored reply's status to 1 and hide the agree control in his row.
		// The row is bound again on each poll.
		waitUntil(() -> r.get("status").getAsInt() == 1 && row(lv, me.name).findViewById(R.id.replylist_item_status_agree_ll).getVisibility() == View.GONE);
		// The date's dateStatus moves to 1 along with the reply.
		assertEquals(1, d.dates.get(dateId).get("dateStatus").getAsInt());

		login(me);
		ReplyDateListActivity mine = Robolectric.buildActivity(ReplyDateListActivity.class).setup().get();
		waitUntil(() -> mine.findViewById(R.id.date_lv) != null);
		ListView my = mine.findViewById(R.id.date_lv);
		// On his side, the reply now shows "被选中".
		waitUntil(() -> text(my, R.id.yh_replydateList_item_date_status_tx, "被选中"));
	}

	/** Whether a bound row of the list shows that text in that view. */
	static boolean text(ListView lv, int id, String s) {
		// A null adapter counts as no match rather than an error, so the helper can be polled
		// before the list is filled.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			TextView t = lv.getAdapter().getView(i, null, lv).findViewById(id);
			if (t != null && s.equals(t.getText().toString())) return true;
		}
		return false;
	}

	/** The bound row of the owner's reply list that shows the named replier, or null. */
	static View row(ListView lv, String name) {
		// Same null handling as text(). Rows without a name view are skipped, and the first
		// matching name wins.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			TextView t = v.findViewById(R.id.replylist_item_name_tx);
			if (t != null && name.equals(t.getText().toString())) return v;
		}
		return null;
	}
}
