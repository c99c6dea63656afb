/*
 * Tests settings flows that reject input or clear local state. A wrong old password leaves the
 * server password unchanged. Whitespace-only feedback is refused and nothing reaches the server.
 * Clearing the cache deletes a planted file and shows the size of zero bytes. Logging out clears
 * the client user and starts the launch activity.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.CacheUtils;
import stubserver.State;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void aWrongOldPasswordIsRefused() throws Exception {
		State.Account me = account("me", 1);
		login(me);
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) a.findViewById(R.id.setting_change_password_old_et)).setText("wrong-one");
		((EditText) a.findViewById(R.id.setting_change_password_new_et)).setText("newpass1");
		((EditText) a.findViewById(R.id.setting_change_password_again_et)).setText("newpass1");
		a.findViewById(R.id.setting_change_password_btn).performClick();
		// showedToast matches any toast shown so far, not only the latest one, while the server
		// answer comes in.
		waitUntil(() -> ShadowToast.showedToast("原密码错误"));
		// The server account keeps its starting password.
		assertEquals("secret1", me.password);
	}

	@Test
	public void anEmptyFeedbackIsRefused() throws Exception {
		State.Account me = account("me", 1);
		login(me);
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) a.findViewById(R.id.setting_feedback_content_et)).setText("   ");
		a.findViewById(R.id.setting_feedback_submit_btn).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// Expects zero because SettingRowsTest removes the entry it adds to the shared list.
		assertEquals(0, UserEndpoints.data(server().state).feedback.size());
	}

	@Test
	public void clearingTheCacheEmptiesIt() throws Exception {
		login(account("me", 1));
		SettingMainActivity a = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		// Plants a 4096-byte file in the image cache, creating the folder if needed.
		File cached = new File(MyApplication.IMAGE_CACHE, "img.bin");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[4096]);
		}
		a.findViewById(R.id.setting_mian_cleaning_rl).performClick();
		TextView size = a.findViewById(R.id.setting_main_cacheSize);
		// Waits both for the file to be gone and for the label to equal formatFileSize(0), since
		// deletion and the label update are separate events.
		waitUntil(() -> !cached.exists() && size.getText().toString().equals(CacheUtils.formatFileSize(0)));
	}

	@Test
	public void loggingOutReturnsToTheLauncher() throws Exception {
		login(account("me", 1));
		// Clears the bound phone and sets the two config flags before the screen is built.
		frame.cache.SpHelper.remove("bound_phone_number");
		MyApplication.dataConfig.setContentAudit(true);
		MyApplication.dataConfig.setHideVipServiceEntrance(true);
		SettingMainActivity a = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		TextView size = a.findViewById(R.id.setting_main_cacheSize);
		waitUntil(() -> size.length() > 0); // the cache-size thread has answered
		a.findViewById(R.id.setting_mian_out_login).performClick();
		// The confirmation's negative button is the one that logs out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs queued main-thread work so the logout has finished before the user and the next
		// activity are checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(MyApplication.user);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The started activity must be the package's launch activity, compared by component.
		assertEquals(a.getPackageManager().getLaunchIntentForPackage(a.getPackageName()).getComponent(), next.getComponent());
	}
}
