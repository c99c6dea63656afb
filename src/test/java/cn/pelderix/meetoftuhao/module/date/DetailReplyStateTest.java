/*
 * Checks the detail's bottom button for both sides of a reply. A replier with a waiting reply
 * cancels it from the detail and gets the reply button back, and the activity finishes with result
 * code 507. The sponsor's button opens the reply list and stores the date's id for it.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import frame.cache.SpHelper;
import stubserver.DateEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class DetailReplyStateTest {

	@Test
	public void cancellingMyReplyOnTheDetailRemovesItAndOffersTheReplyAgain() throws Exception {
		State.Account her = DateDetailTest.her(), me = account("boy", 1);
		long id = DateDetailTest.published(her, "pier" + System.nanoTime());
		MeetConfirmTest.reply(id, me, 0);
		login(me);
		DetailTestActivitiy a = DateDetailTest.detail(id, her);
		// A reply without a gift shows this small cancel group, unlike a reply with a gift, which
		// offers only the big cancel.
		assertEquals(View.VISIBLE, a.findViewById(R.id.jm_am_detail_cancle_give_ll).getVisibility());
		a.findViewById(R.id.jm_am_detail_cancle_nogift_reply_btn).performClick();
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		// The stored reply list must become empty; the date keeps its entry in the map, or get(id)
		// here would throw.
		waitUntil(() -> d.replies.get(id).isEmpty());
		TextView button = a.findViewById(R.id.dateList_item_date_text_new);
		waitUntil(() -> "我要应约".equals(button.getText().toString()));
		a.finish();
		// After the cancel, the detail must finish with 507 as its result.
		assertEquals(507, shadowOf(a).getResultCode());
	}

	@Test
	public void theSponsorsButtonOpensTheRepliesToTheDate() throws Exception {
		State.Account her = DateDetailTest.her();
		long id = DateDetailTest.published(her, "bay" + System.nanoTime());
		MeetConfirmTest.reply(id, account("boy", 1), 0);
		login(her);
		DetailTestActivitiy a = DateDetailTest.detail(id, her);
		TextView button = a.findViewById(R.id.dateList_item_date_text_new);
		assertEquals("查看应约", button.getText().toString());
		// Zeroed first, so the assertion below proves the click itself stored the date's id.
		SpHelper.putLong("replyList_dateId", 0);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ReplyListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, SpHelper.getLong("replyList_dateId"));
	}
}
