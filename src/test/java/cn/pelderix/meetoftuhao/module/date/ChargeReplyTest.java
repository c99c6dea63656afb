/*
 * freeNum logs in a fresh account, sets today's reply limit, builds ChargeReplyDateActivity and
 * returns its free-count line. The single test checks how an unlimited limit, a small limit and a
 * larger one are worded.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class ChargeReplyTest {

	/**
	 * The limit is set before the activity is built, so the screen reads it when it is created.
	 */
	static String freeNum(int limit) throws Exception {
		login(account("payer", 1));
		MyApplication.dataConfig.setReplyLimitToday(limit);
		ChargeReplyDateActivity a = Robolectric.buildActivity(ChargeReplyDateActivity.class).setup().get();
		return ((TextView) a.findViewById(R.id.yh_date_charge_replydate_free_num_tx)).getText().toString();
	}

	@Test
	public void aReplyLimitOfMinusOneReadsUnlimitedAndOthersTheirCount() throws Exception {
		// -1 reads as unlimited, 3 is written as a word, and 12 is written in digits.
		assertEquals("今日免费应约次数已用完(不限次)", freeNum(-1));
		assertEquals("今日免费应约次数已用完(三次)", freeNum(3));
		assertEquals("今日免费应约次数已用完(12次)", freeNum(12));
	}
}
