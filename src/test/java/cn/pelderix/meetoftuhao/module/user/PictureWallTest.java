/*
 * Drives the picture wall end to end under Robolectric against the server that ServerSession
 * starts. One test opens the wall from the profile screen, feeds a picked file back as an activity
 * result, waits for it to show in the list and in the server's per-account pictures, and then
 * deletes it through edit mode. The other seeds one video and checks that a delete mark on a grid
 * cell survives the adapter rebinding the same view. Server data is read under its own lock, and
 * waitUntil pumps the main looper so answers reach the UI.
 */
package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.VideoAndPhotoActivity;
import frame.cache.SpHelper;
import stubserver.State;
import stubserver.UserEndpoints;

/** My picture wall, opened from my profile: adding a photo uploads it; editing deletes the marked one. */
@RunWith(RobolectricTestRunner.class)
public class PictureWallTest {

	@Test
	public void aPickedPhotoIsUploadedAndAMarkedOneDeleted() throws Exception {
		State.Account me = account("me", 1);
		// Login comes before any activity is built, so each screen starts with this account as the
		// current user.
		login(me);
		UserEndpoints.Data data = UserEndpoints.data(server().state);
		MeHomeActivity home = Robolectric.buildActivity(MeHomeActivity.class).setup().get();
		home.findViewById(R.id.personal_me_home_picture_wall_ll).performClick();
		// The wall is started for a result, so the pending intent is taken from the shadow and the
		// wall is built from it, extras included.
		Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(VideoAndPhotoActivity.class.getName(), open.getComponent().getClassName());
		VideoAndPhotoActivity wall = Robolectric.buildActivity(VideoAndPhotoActivity.class, open).setup().get();
		TextView empty = wall.findViewById(R.id.user_videoandphoto_null_tx);
		// The prompt appears only once the wall's first load has answered with no pictures;
		// contentEquals compares against the CharSequence the view holds.
		waitUntil(() -> "点击添加照片".contentEquals(empty.getText()));

		empty.performClick();
		// Idling the looper runs work posted by the click before the started-activity intent is
		// read.
		shadowOf(wall.getMainLooper()).idle();
		Intent pick = shadowOf(wall).getNextStartedActivityForResult().intent;
		assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
		// A small file is written so the returned path points at real content to upload.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wall.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		}
		// The picked file comes back through receiveResult with RESULT_OK, its path under the
		// extra key filePath.
		shadowOf(wall).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePath", photo.getPath()));
		ListView photos = wall.findViewById(R.id.user_videoandphoto_photo_lv);
		// Both conditions are needed: one row in the list and the empty label hidden mean the
		// upload answered and the wall re-rendered.
		waitUntil(() -> photos.getAdapter().getCount() == 1 && empty.getVisibility() == View.GONE);
		// Request threads write this map, so the read holds the same monitor.
		synchronized (data) {
			assertEquals(1, data.pictures.get(me.id).size());
		}

		// The first edit click enters edit mode; the second one, after a photo is marked, ends it
		// and sends the deletion.
		wall.findViewById(R.id.user_videoandphoto_edit_tx).performClick();
		// my wall's first row starts with the add tile; the photo is the centre cell
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.user_videoandphoto_photo_photo_img_center).performClick();
		wall.findViewById(R.id.user_videoandphoto_edit_tx).performClick();
		// The prompt text, visible again, shows the list emptied once the delete answered.
		waitUntil(() -> "点击添加照片".contentEquals(empty.getText()) && empty.getVisibility() == View.VISIBLE);
		synchronized (data) {
			// An empty list rather than a missing key shows the picture was removed while the
			// account's entry stayed.
			assertEquals(new ArrayList<>(), data.pictures.get(me.id));
		}
	}

	@Test
	public void aVideoMarkedForDeletionKeepsItsShadeWhenTheGridRebinds() throws Exception {
		State.Account me = account("me", 1);
		UserEndpoints.Data data = UserEndpoints.data(server().state);
		synchronized (data) {
			// Seeding happens before login and before the activity exists, so the first load
			// already sees the item; its type is set to 1 so it lands in the video grid.
			data.pictures.put(me.id, PhotoDetailDeleteTest.wall(70011));
			data.pictures.get(me.id).get(0).addProperty("type", 1);
		}
		login(me);
		// The stored user id selects whose wall opens, here my own, which is why the grid begins
		// with the add tile.
		SpHelper.putLong("videoAndPhoto_userId", me.id);
		VideoAndPhotoActivity wall = Robolectric.buildActivity(VideoAndPhotoActivity.class).setup().get();
		GridView videos = wall.findViewById(R.id.user_videoandphoto_video_gv);
		waitUntil(() -> videos.getAdapter().getCount() == 2); // my add tile, then the video
		wall.findViewById(R.id.user_videoandphoto_edit_tx).performClick();
		// A null convertView makes the adapter inflate a fresh cell; clicking its image marks the
		// video.
		View cell = videos.getAdapter().getView(1, null, videos);
		cell.findViewById(R.id.user_videoandphoto_video_video_img).performClick();
		// Passing the same cell back as convertView makes the adapter rebind a reused view, the
		// case where the shade must stay visible.
		View shade = videos.getAdapter().getView(1, cell, videos).findViewById(R.id.user_videoandphoto_video_shadow_ly);
		assertEquals(View.VISIBLE, shade.getVisibility());
		shade.performClick(); // unmarked again
		// Rebinding again after unmarking must hide the shade, so visibility follows the mark
		// rather than leftover view state.
		assertEquals(View.GONE, videos.getAdapter().getView(1, cell, videos).findViewById(R.id.user_videoandphoto_video_shadow_ly).getVisibility());
	}
}
