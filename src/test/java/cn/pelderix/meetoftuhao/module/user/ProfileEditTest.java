/*
 * Edits the nickname and birthday in the editor, saves to the server, then opens the profile home
 * screen and checks that the name and the age derived from the saved birthday are shown. The
 * birthday wheel's first year lies 70 years before the current one.
 */
package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PersonalDetailsEditorActivity;
import cn.pelderix.meetoftuhao.module.user.view.PersonalDetailsEditor_BirthdayDialog;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

	@Test
	public void editedNicknameAndAgeAreSavedAndShownOnMyProfile() throws Exception {
		State.Account me = account("me", 1);
		login(me);
		PersonalDetailsEditorActivity editor = Robolectric.buildActivity(PersonalDetailsEditorActivity.class).setup().get();

		editor.findViewById(R.id.personaldetail_editor_nickname_rl).performClick();
		((EditText) editor.findViewById(R.id.personaldetail_editor_nickname_edt)).setText("新昵称");
		// The birthday row opens its dialog once the server date (request 121) has arrived.
		waitUntil(() -> {
			// Clicking on every poll, not once, covers the clicks made before the server date
			// arrives, which open nothing.
			editor.findViewById(R.id.personaldetail_editor_birthday_rl).performClick();
			return ShadowDialog.getLatestDialog() instanceof PersonalDetailsEditor_BirthdayDialog;
		});
		Dialog birthday = ShadowDialog.getLatestDialog();
		int firstYear = LocalDate.now().getYear() - 70;
		((WheelView) birthday.findViewById(R.id.user_wheel_dialog_wheel1)).setCurrentItem(2000 - firstYear);
		birthday.findViewById(R.id.user_wheel_dialog_confirm).performClick();
		editor.findViewById(R.id.personaldetail_editor_finish_ll).performClick();
		// Waiting on the server-side account's name means the home screen is built only after the
		// save has landed.
		waitUntil(() -> "新昵称".equals(me.name));

		MeHomeActivity home = Robolectric.buildActivity(MeHomeActivity.class).setup().get();
		TextView age = home.findViewById(R.id.user_me_home_man_age_tx);
		// The expected age is the whole years between the saved birthday and today, and the label
		// need only start with it.
		int expected = java.time.Period.between(LocalDate.parse(me.birthday), LocalDate.now()).getYears();
		waitUntil(() -> age.getText().toString().startsWith(String.valueOf(expected)));
		assertEquals("新昵称", ((TextView) home.findViewById(R.id.user_me_home_nickname_tx)).getText().toString());
		// Checking the saved year separately shows the wheel index picked 2000 and not a
		// neighbouring year.
		assertEquals(2000, LocalDate.parse(me.birthday).getYear());
	}
}
