/*
 * Tests deleting a photo from PhotoDetailActivity, opened from VideoAndPhotoActivity the way a
 * user taps into it. wall builds the server's picture records, each with 3 praises and 1 comment.
 * openFirstPhoto sets the videoAndPhoto_userId preference, waits for the wall's list, taps the
 * first photo cell and builds the detail screen from the intent the wall started for result. On my
 * own wall, the delete button removes the first photo on the server after confirmation and returns
 * the remaining list in the result; on another user's wall the delete button is gone.
 */
package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.user.activity.PhotoDetailActivity;
import cn.pelderix.meetoftuhao.module.user.activity.VideoAndPhotoActivity;
import frame.cache.SpHelper;
import stubserver.State;
import stubserver.UserEndpoints;

/** A photo opened from a picture wall: deletable on my own wall only. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailDeleteTest {

	static List<JsonObject> wall(long... ids) {
		List<JsonObject> l = new ArrayList<>();
		for (long id : ids) {
			JsonObject p = new JsonObject();
			p.addProperty("id", id);
			p.addProperty("type", 0);
			// The same address serves as url and smallUrl for each photo.
			p.addProperty("url", "http://127.0.0.1/p" + id + ".jpg");
			p.addProperty("smallUrl", "http://127.0.0.1/p" + id + ".jpg");
			// zanNum 3 is the praise count the detail screen is expected to show.
			p.addProperty("zanNum", 3);
			p.addProperty("commentNum", 1);
			l.add(p);
		}
		return l;
	}

	/** Opens owner's wall and taps its first photo (after my add tile on my own wall). */
	static PhotoDetailActivity openFirstPhoto(long owner, boolean mine) {
		SpHelper.putLong("videoAndPhoto_userId", owner);
		VideoAndPhotoActivity wall = Robolectric.buildActivity(VideoAndPhotoActivity.class).setup().get();
		ListView photos = wall.findViewById(R.id.user_videoandphoto_photo_lv);
		waitUntil(() -> photos.getAdapter().getCount() > 0);
		// On my wall the first cell of row 0 is the add tile, so the first photo sits in the
		// centre image; on another's wall it is the left image.
		photos.getAdapter().getView(0, null, photos).findViewById(mine ? R.id.user_videoandphoto_photo_photo_img_center : R.id.user_videoandphoto_photo_photo_img_left).performClick();
		// Idling the main looper runs work posted by the click before the started intent is read.
		shadowOf(wall.getMainLooper()).idle();
		// Built from the wall's own intent so the detail gets the same extras it would in the app.
		return Robolectric.buildActivity(PhotoDetailActivity.class, shadowOf(wall).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void deletingMyPhotoRemovesItFromTheServerAndTheWall() throws Exception {
		State.Account me = account("me", 1);
		UserEndpoints.Data data = UserEndpoints.data(server().state);
		synchronized (data) {
			data.pictures.put(me.id, wall(70001, 70002));
		}
		login(me);
		PhotoDetailActivity detail = openFirstPhoto(me.id, true);
		// "1/2" is the first of the two seeded photos.
		assertEquals("1/2", ((TextView) detail.findViewById(R.id.yh_user_photo_detail_top_tx)).getText().toString());
		assertEquals("3", ((TextView) detail.findViewById(R.id.yh_user_photo_detail_praise_num)).getText().toString());
		detail.findViewById(R.id.yh_user_photo_detail_del).performClick();
		// The delete request runs only after this confirm button in the prompt dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.date_prompt_confirm_btn).performClick();
		waitUntil(detail::isFinishing);
		synchronized (data) {
			// Read under the lock: 70001 must be gone and 70002 left.
			assertEquals(1, data.pictures.get(me.id).size());
			assertEquals(70002, data.pictures.get(me.id).get(0).get("id").getAsLong());
		}
		Intent result = shadowOf(detail).getResultIntent();
		// The result carries the remaining photos under "listphoto" for the wall to update itself.
		assertEquals(1, ((List<?>) result.getSerializableExtra("listphoto")).size());
	}

	@Test
	public void anotherUsersPhotoHasNoDelete() throws Exception {
		State.Account her = account("her", 0);
		UserEndpoints.Data data = UserEndpoints.data(server().state);
		synchronized (data) {
			data.pictures.put(her.id, wall(70003));
		}
		login(account("me", 1));
		PhotoDetailActivity detail = openFirstPhoto(her.id, false);
		// The button must be GONE, not merely disabled, on another user's photo.
		assertEquals(View.GONE, detail.findViewById(R.id.yh_user_photo_detail_del).getVisibility());
	}
}
