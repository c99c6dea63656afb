/*
 * Tests two settings rows that call the server. Feedback typed with surrounding spaces arrives
 * trimmed, together with the user id and contact. The version check reads the server's version
 * field. At 0 it shows the up-to-date text. At one above the app's own version code it opens an
 * update dialog whose right button starts a view intent for the download address and closes the
 * dialog. The version field is reset to 0 at the end.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.view.UpdateAppViewDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.State;
import stubserver.UserEndpoints;

/** Settings rows that talk to the server: feedback and the version check. */
@RunWith(RobolectricTestRunner.class)
public class SettingRowsTest {

	@Test
	public void feedbackFromTheSettingsReachesTheServer() throws Exception {
		State.Account me = account("me", 1);
		login(me);
		SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		settings.findViewById(R.id.setting_main_feedback_rl).performClick();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		((EditText) feedback.findViewById(R.id.setting_feedback_content_et)).setText("  too slow  ");
		((EditText) feedback.findViewById(R.id.setting_feedback_contact_et)).setText("qq 123");
		feedback.findViewById(R.id.setting_feedback_submit_btn).performClick();
		waitUntil(feedback::isFinishing);
		UserEndpoints.Data data = UserEndpoints.data(server().state);
		synchronized (data) {
			// Each entry is an array of user id, content and contact, and the last one belongs to
			// this test.
			String[] last = data.feedback.get(data.feedback.size() - 1);
			assertEquals(String.valueOf(me.id), last[0]);
			// The content was typed with surrounding spaces and arrives trimmed.
			assertEquals("too slow", last[1]);
			assertEquals("qq 123", last[2]);
			data.feedback.remove(last); // the shared server's feedback list is read by SettingsTest
		}
	}

	@Test
	public void theVersionCheckOffersANewerVersionAndOtherwiseSaysItIsCurrent() throws Exception {
		login(account("me", 1));
		UserEndpoints.Data data = UserEndpoints.data(server().state);
		// With the server at version 0, the check reports the app as current and hides the news
		// marker.
		data.version = 0;
		SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		TextView result = settings.findViewById(R.id.setting_mian_versionp_tx);
		settings.findViewById(R.id.setting_main_version_rl).performClick();
		waitUntil(() -> "已是最新版本".contentEquals(result.getText()));
		assertEquals(View.GONE, settings.findViewById(R.id.setting_main_version_news_tx).getVisibility());

		// One above the app's own version code counts as newer.
		data.version = MyApplication.getInstance().getVersionCode() + 1;
		data.versionDescription = "faster";
		data.appUrl = "http://127.0.0.1/app.apk";
		settings.findViewById(R.id.setting_main_version_rl).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppViewDialog);
		UpdateAppViewDialog update = (UpdateAppViewDialog) ShadowDialog.getLatestDialog();
		assertEquals("有最新版本", result.getText().toString());
		assertEquals("faster", update.contTx.getText().toString());
		// The right button starts a view intent for the appUrl and closes the dialog.
		update.rightBtn.performClick();
		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/app.apk", view.getDataString());
		assertTrue(!update.isShowing());
		// Restores version 0 so other tests see no update.
		data.version = 0;
	}
}
