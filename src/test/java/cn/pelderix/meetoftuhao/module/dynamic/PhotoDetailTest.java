/*
 * Checks how pictures open from two places. The first is a feed post's detail screen, whose
 * picture opens a paged photo dialog. The second is a user's photo wall, whose photo opens a photo
 * screen and from there the photo's own detail screen. wallPhoto() uploads a generated JPEG as the
 * owner and returns the address the server stored. openWallPhoto() starts the wall for that owner
 * and taps its single photo. Every test logs in as a second account after the owner's upload, so
 * the screens run for a viewer, not the owner. Two tests check that the picture still shows after
 * the screen is recreated, and that a like sent just before leaving still reaches the server.
 */
package cn.pelderix.meetoftuhao.module.dynamic;

import static cn.pelderix.meetoftuhao.module.dynamic.FeedTest.*;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.StartFlow;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.user.activity.VideoAndPhotoActivity;
import frame.cache.SpHelper;
import frame.net.ApiRequest;
import frame.net.request.HttpRequest;
import stubserver.DynamicEndpoints;
import stubserver.State;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {
	@Test
	public void aPostsPictureOpensThePhotoPagerWithAllItsPictures() throws Exception {
		emptyFeed();
		login(account("photographer", 0));
		// Both pictures use the same server file. The JSON list holds the address, a small address
		// and a 100 by 80 size for each.
		String url = server().url() + "/files/p.jpg", pic = "{\"imgUrl\":\"" + url + "\",\"imgSmallUrl\":\"" + url + "\",\"imgWidth\":100,\"imgHeight\":80}";
		post("two pictures", null, "[" + pic + "," + pic + "]");
		login(account("looker", 1));
		ListView feed = feed(1);
		StartFlow.forgetStarted();
		// Tapping the row opens the post's detail screen.
		feed.getChildAt(1).performClick();
		Activity detail = StartFlow.next(2000);
		assertEquals(DynamicDetailActivity.class, detail.getClass());
		View img = detail.findViewById(R.id.dynamic_head_img);
		// The picture only gets its click listener once the detail has loaded, so the test waits
		// for it.
		until(img::hasOnClickListeners);

		img.performClick();
		Dialog photos = StartFlow.dialog();
		assertEquals(PhotoDetailDialog.class, photos.getClass());
		// One pager page per picture in the post, 2 here.
		assertEquals(2, ((ViewPager) photos.findViewById(R.id.photo_detail_viewpager)).getAdapter().getCount());
		// The looker is not the author, and the delete control is expected to be hidden.
		assertEquals(View.GONE, photos.findViewById(R.id.photo_detail_del).getVisibility());
		photos.findViewById(R.id.photo_detail_cancel).performClick();
		assertFalse(photos.isShowing());
	}

	@Test
	public void aWallPhotoOpensFromTheWallAndItsDetailShowsThePhoto() throws Exception {
		State.Account owner = account("album", 0);
		String url = wallPhoto(owner, "wall.jpg");

		login(account("visitor", 1));
		Activity photo = openWallPhoto(owner);
		ViewPager pager = photo.findViewById(R.id.yh_user_photo_detail_viewpager);
		// Checks the image on the first pager page against the uploaded address.
		shows(pager.getChildAt(0).findViewById(R.id.yh_user_photo_detail_item_sdvimg), url);

		photo.findViewById(R.id.yh_user_photo_detail_comment_ly).performClick();
		Activity detail = StartFlow.next(2000);
		assertEquals(DynamicVideoPicDetailActivity.class, detail.getClass());
		// The test waits until the unclick_rl view is gone before using the detail screen.
		until(() -> detail.findViewById(R.id.unclick_rl).getVisibility() == View.GONE);
		shows(detail.findViewById(R.id.dynamic_head_img), url);
	}

	@Test
	public void aWallPhotosDetailTurnedWithTheScreenStillShowsThePhoto() throws Exception {
		State.Account owner = account("turned album", 0);
		String url = wallPhoto(owner, "turned.jpg");

		login(account("turner", 1));
		openWallPhoto(owner).findViewById(R.id.yh_user_photo_detail_comment_ly).performClick();
		StartFlow.run(300);
		// Takes the Intent instead of letting StartFlow run it, so the screen can be built under a
		// controller and recreated.
		Intent toDetail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<DynamicVideoPicDetailActivity> shown = Robolectric.buildActivity(DynamicVideoPicDetailActivity.class, toDetail).setup();
		// recreate() tears the screen down and rebuilds it, the way a screen rotation does. The
		// rebuilt instance must load and show the photo again.
		Activity detail = shown.recreate().get();
		until(() -> detail.findViewById(R.id.unclick_rl).getVisibility() == View.GONE);
		shows(detail.findViewById(R.id.dynamic_head_img), url);
	}

	@Test
	public void aLikeTappedJustBeforeLeavingAWallPhotosDetailReachesTheServer() throws Exception {
		State.Account owner = account("liked album", 0);
		wallPhoto(owner, "liked.jpg");

		long me = login(account("fan", 1)).getUserId();
		openWallPhoto(owner).findViewById(R.id.yh_user_photo_detail_comment_ly).performClick();
		Activity detail = StartFlow.next(2000);
		until(() -> detail.findViewById(R.id.unclick_rl).getVisibility() == View.GONE);

		detail.findViewById(R.id.dynamic_detail_zan_ly).performClick();
		// Ends every started activity right after the tap. The like request must still reach the
		// server afterwards.
		StartFlow.endAll(); // the user leaves at once
		DynamicEndpoints.Data d = DynamicEndpoints.data(server().state);
		// The post id is not known here, so any post's like set containing this user passes.
		until(() -> d.likes.values().stream().anyMatch(likers -> likers.contains(me)));
	}

	/** The owner uploads a wall photo from that file; its address. */
	private static String wallPhoto(State.Account owner, String file) throws Exception {
		// The upload is made as the owner, so the picture is stored under the owner's id.
		login(owner);
		// Makes an 80 by 80 noise JPEG in the cache directory and builds the upload request for
		// it.
		HttpRequest up = YhHttpInterface.uploadPhoto(PublishPicturesTest.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), file), 80));
		assertEquals(0, new ApiRequest().upload(up.getUrl(), up.getHeaders(), null, up.payload).toJsonObject().optInt("ret"));
		// Takes the first picture stored for the owner, which is this upload when the owner had
		// none before.
		return UserEndpoints.data(server().state).pictures.get(owner.id).get(0).get("url").getAsString();
	}

	/** Opens the owner's wall and taps its one photo; the photo screen it opens. */
	private static Activity openWallPhoto(State.Account owner) {
		// The wall screen reads which user to show from this preference, so it must be set before
		// the start.
		SpHelper.putLong("videoAndPhoto_userId", owner.id);
		Activity wall = StartFlow.start(VideoAndPhotoActivity.class);
		ListView cells = wall.findViewById(R.id.user_videoandphoto_photo_lv);
		// The wall must list exactly the one photo.
		until(() -> cells.getAdapter().getCount() == 1);
		StartFlow.forgetStarted();
		// Gets a row view from the adapter rather than from the laid-out list, and taps its left
		// photo.
		cells.getAdapter().getView(0, null, cells).findViewById(R.id.user_videoandphoto_photo_photo_img_left).performClick();
		return StartFlow.next(2000);
	}
}
