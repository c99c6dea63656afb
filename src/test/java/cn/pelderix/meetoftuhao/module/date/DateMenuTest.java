/*
 * Checks the second option of a date detail's "more" menu, which depends on who is viewing.
 * secondOption() opens the popup from the top bar, reads the option's label, taps it and runs the
 * posted work. For the sponsor the option is delete: it is confirmed in a dialog, and the date
 * must then leave the store. For another user the option is report, and the report must be stored
 * under the date's id with that user's id.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import stubserver.DateEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class DateMenuTest {

	/** Opens the detail's "more" menu and taps its second option; answers that option's label. */
	static String secondOption(DetailTestActivitiy a) {
		a.findViewById(R.id.top_main_right_ll).performClick();
		// The latest PopupWindow the application shadow recorded is the menu just opened.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The label is read before the tap, since the tap may dismiss the popup.
		String label = ((TextView) pw.getContentView().findViewById(R.id.detail_options_option_two_tx)).getText().toString();
		pw.getContentView().findViewById(R.id.detail_options_option_two_ll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return label;
	}

	@Test
	public void theSponsorDeletesTheDateFromItsDetail() throws Exception {
		State.Account her = DateDetailTest.her();
		long id = DateDetailTest.published(her, "lake" + System.nanoTime());
		login(her);
		DetailTestActivitiy a = DateDetailTest.detail(id, her);
		assertEquals("删除", secondOption(a));
		// Confirms through the item of the dialog that the delete option opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.date_listdialog_custom_ly).performClick();
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		// Passes only when the date is gone from the store and the success toast is the last one
		// shown.
		waitUntil(() -> !d.dates.containsKey(id) && "删除约会成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anotherUserReportsTheDate() throws Exception {
		State.Account her = DateDetailTest.her(), me = account("boy", 1);
		long id = DateDetailTest.published(her, "hill" + System.nanoTime());
		login(me);
		DetailTestActivitiy a = DateDetailTest.detail(id, her);
		assertEquals("举报", secondOption(a));
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		waitUntil(() -> d.reports.containsKey(id) && d.reports.get(id).contains(me.id) && "举报成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
