/*
 * Tests which screen the detail page's reply button opens, given the account's VIP level and the
 * free replies left today. tapReply() publishes a fresh date by her, sets both values on the
 * account before login, taps the button and returns the started activity's class name. It also
 * checks that no reply was stored, since the tap only navigates.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import stubserver.DateEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ReplyGateTest {

	/** Taps "我要应约" on the date's detail as the account and answers the screen it opens. */
	static String tapReply(State.Account me, int vipLevel, int freeReplies) throws Exception {
		State.Account her = DateDetailTest.her();
		long id = DateDetailTest.published(her, "walk" + System.nanoTime());
		// Both values are written on the account object before login() uses it.
		me.vipLevel = vipLevel;
		me.dataConfig.addProperty("replyLimitToday", freeReplies);
		login(me);
		DetailTestActivitiy a = DateDetailTest.detail(id, her);
		a.findViewById(R.id.dateList_item_date_text_new).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(DateEndpoints.data(server().state).replies.containsKey(id));
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aNonVipWhoseFreeRepliesAreUsedUpIsSentToTheVipPage() throws Exception {
		// Level 0 with 0 free replies goes to the VIP page.
		assertEquals(VipActivity.class.getName(), tapReply(account("boy", 1), 0, 0));
	}

	@Test
	public void freeRepliesLeftOrVipOpenTheReplyForm() throws Exception {
		// Five free replies at level 0, or VIP level 2 with none, both open the reply form.
		assertEquals(FreeReplyDateActivity.class.getName(), tapReply(account("boy", 1), 0, 5));
		assertEquals(FreeReplyDateActivity.class.getName(), tapReply(account("boy", 1), 2, 0));
	}
}
