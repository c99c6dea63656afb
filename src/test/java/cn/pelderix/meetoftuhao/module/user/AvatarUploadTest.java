/*
 * Drives the personal details editor through choosing an avatar from the album, cropping it and
 * uploading it, against the stub server's account state. pickFromAlbum opens the editor, taps the
 * head row, picks the album entry in the source dialog, checks the single-select photo selector
 * intent and feeds back a file path as its result. Each test then continues from whatever the
 * editor starts next. The first test registers a crop activity with the shadow package manager so
 * the crop intent resolves; the second leaves it out and expects a toast and an unchanged server
 * head URL.
 */
package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PersonalDetailsEditorActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.State;

/** The editor's avatar: album -> crop -> upload; the server's address becomes my head. */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {

	/**
	 * Depth-first search from v for the first TextView whose text equals text exactly, returning
	 * null when nothing matches. The loop condition re-checks instanceof on each pass, so for a
	 * view that is not a group the loop body never runs.
	 */
	static View withText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Returns the editor after the album result has been delivered, so the caller's next
	 * getNextStartedActivityForResult sees whatever the editor launched in response, such as the
	 * crop intent.
	 */
	static PersonalDetailsEditorActivity pickFromAlbum(File picked) {
		PersonalDetailsEditorActivity editor = Robolectric.buildActivity(PersonalDetailsEditorActivity.class).setup().get();
		editor.findViewById(R.id.personaldetail_editor_head_img_ll).performClick();
		Dialog source = ShadowDialog.getLatestDialog();
		withText(source.getWindow().getDecorView(), "从相册选择").performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
		// The default passed here is true, so this only passes when the editor explicitly put
		// multiselect=false in the intent.
		assertEquals(false, pick.getBooleanExtra("multiselect", true));
		// The result carries only the chosen path, under the "filePath" key.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePath", picked.getPath()));
		return editor;
	}

	@Test
	public void aCroppedAlbumPhotoBecomesMyAvatar() throws Exception {
		State.Account me = account("me", 1);
		login(me);
		// The head URL before the upload, so the wait below can tell a new address from the old
		// one.
		String before = me.headUrl;
		File picked = new File(MyApplication.IMAGE_CACHE, "picked.jpg");
		picked.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// A non-empty file must exist at the path handed to the editor.
			out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 9});
		}
		IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
		crop.addDataType("image/*");
		crop.addCategory(Intent.CATEGORY_DEFAULT);
		ComponentName cropper = new ComponentName("com.example.crop", "com.example.crop.Crop");
		shadowOf(MyApplication.getInstance().getPackageManager()).addActivityIfNotPresent(cropper);
		shadowOf(MyApplication.getInstance().getPackageManager()).addIntentFilterForActivity(cropper, crop);

		PersonalDetailsEditorActivity editor = pickFromAlbum(picked);
		Intent cropIt = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(picked), cropIt.getData());
		// The editor chooses where the crop output goes; since no crop app runs, the test writes
		// the cropped bytes to that output Uri itself.
		Uri out = cropIt.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream o = new FileOutputStream(out.getPath())) {
			o.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 7});
		}
		// An empty RESULT_OK intent; the editor has to find the cropped image at the output path
		// it chose.
		shadowOf(editor).receiveResult(cropIt, Activity.RESULT_OK, new Intent());
		// Requires the server's head URL to have changed and the app's user to carry the same
		// value, which shows both the upload and the local update.
		waitUntil(() -> me.headUrl != null && !me.headUrl.equals(before) && me.headUrl.equals(MyApplication.user.getHeadUrl()));
		assertNotEquals(before, MyApplication.user.getHeadUrl());
	}

	@Test
	public void withoutACropAppThePhotoIsNotUploaded() throws Exception {
		State.Account me = account("me", 1);
		login(me);
		String before = me.headUrl;
		// This file is never created; the editor stops before using it because no crop activity
		// resolves.
		pickFromAlbum(new File(MyApplication.IMAGE_CACHE, "any.jpg"));
		assertEquals("Can not find image crop app", ShadowToast.getTextOfLatestToast());
		// An unchanged server head URL shows nothing was uploaded.
		assertEquals(before, me.headUrl);
	}
}
