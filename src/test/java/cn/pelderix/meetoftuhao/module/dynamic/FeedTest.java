/*
 * Covers the home feed hosted by FindFragment, and holds the helpers the other feed tests import
 * statically. until() advances the main looper in 100 ms steps until a condition holds. post()
 * publishes straight through the API. emptyFeed() clears both the server's posts and the app's
 * cached home page. feed() hosts the fragment and waits until a given number of post rows has
 * loaded. shows() checks that a drawee is sized and wired to a URL, then fetches that URL through
 * the image pipeline and checks it is a real image. Row 0 of every feed adapter is taken up by
 * something other than a post, which is why feed(rows) waits for rows + 1 items and content()
 * readers start at row 1.
 */
package cn.pelderix.meetoftuhao.module.dynamic;

import static cn.pelderix.meetoftuhao.module.date.DateListTest.onScreen;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.activity.StartFlow;
import cn.pelderix.meetoftuhao.module.base.frament.FindFragment;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.tools.DynamicPublishManager;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.DataCache;
import frame.cache.SpHelper;
import frame.net.ApiRequest;
import stubserver.DynamicEndpoints;

/** The home feed (FindFragment, the second page of NearbyActivity). */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
	/** Runs the main looper with its timers until the condition holds. */
	static void until(BooleanSupplier ok) {
		// At most 150 rounds of 100 ms, so 15 seconds of looper time. The assertion that follows
		// fails with the last value if the condition never became true.
		for (int i = 0; i < 150 && !ok.getAsBoolean(); i++) StartFlow.run(100);
		assertTrue(ok.getAsBoolean());
	}

	/** Publishes through the API as the logged-in user (topicList may be null). */
	static void post(String text, Object topicList, String imgFileList) {
		// The second argument is 0 for text only and 1 when a JSON picture list is given. The
		// request is only built here and is sent on the next line.
		var r = YhHttpInterface.dynamicPublish(text, imgFileList == null ? 0 : 1, null, 0, topicList, null, null, null, imgFileList);
		// A "ret" of 0 in the reply means the server accepted the post. Any other value fails the
		// calling test right away.
		assertEquals(0, new ApiRequest().post(r.getUrl(), r.getHeaders()).toJsonObject().optInt("ret"));
	}

	/** An empty feed: the server holds no posts and the app no cached home page. */
	static void emptyFeed() throws Exception {
		// Both stores must be cleared. Without the cache removal, feed() could show rows saved by
		// an earlier test before the server is asked.
		DynamicEndpoints.data(server().state).posts.clear();
		DataCache.remove("newhome_all");
	}

	/** The feed in a plain host, loaded. */
	static ListView feed(int rows) {
		// A bare FragmentActivity keeps the fragment free of the home screen's own start-up.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its list can be looked up on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindFragment()).commitNow();
		ListView list = host.findViewById(R.id.list);
		// The extra item is row 0, which is not a post. For example, feed(5) waits for 6 items.
		until(() -> list.getAdapter().getCount() == rows + 1);
		layout(list);
		return list;
	}

	static void layout(ListView list) {
		// A fixed 480 by 800 pixel size gives rows real bounds, so children exist for getChildAt
		// and clicks.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/**
	 * The drawee v is shown with a size and asks for url (its controller names its request), and the
	 * picture at url comes through the app's image pipeline from the server as an image file. (Under
	 * Robolectric's legacy graphics no window is visible, so a drawee never fetches by itself, and
	 * decoding into a reused bitmap fails.)
	 */
	static void shows(View v, String url) throws Exception {
		// A size above 1 pixel rules out a drawee that is still collapsed.
		assertTrue(v.isShown() && v.getWidth() > 1 && v.getHeight() > 1);
		// The URL is read from the controller's string form, which includes its image request.
		assertTrue(String.valueOf(((SimpleDraweeView) v).getController()).contains(url));
		// Fetches the encoded bytes only, with no decoding, so the check works without a bitmap.
		DataSource<CloseableReference<PooledByteBuffer>> file = Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(url), null);
		until(file::isFinished);
		assertNotNull(url, file.getResult());
		// The format is detected from the file's leading bytes. An error page or empty body gives
		// UNKNOWN.
		assertNotEquals(ImageFormat.UNKNOWN, ImageFormatChecker.getImageFormat(new PooledByteBufferInputStream(file.getResult().get())));
	}

	static String content(ListView list, int row) {
		return ((Dynamic) list.getAdapter().getItem(row)).getContent();
	}

	@Test
	public void aPostPublishedFromTheFeedTopsItAfterAPullAndIsInTheAuthorsList() throws Exception {
		// Prepared before the home screen is built, since NearbyActivity is started for real here.
		StartFlow.prepareDevice();
		emptyFeed();
		login(account("older", 0));
		post("older post", null, null);
		login(account("author", 1));
		// The extra claims a location was found, so the home screen goes on to load its pages.
		NearbyActivity home = Robolectric.buildActivity(NearbyActivity.class, new Intent().putExtra("isLocationSuccess", true)).setup().get();
		StartFlow.run(500);
		// Switches to the second tab, which holds the feed list.
		home.findViewById(R.id.nearby_top_two_rb).performClick();
		ListView list = home.findViewById(R.id.list);
		// At least 2 items: the extra row 0 plus the older post.
		until(() -> list.getAdapter().getCount() >= 2);
		StartFlow.forgetStarted();

		home.findViewById(R.id.yh_base_home_first_public_img).performClick();
		// Runs the composer that the publish button started, so its views can be used.
		Activity publish = StartFlow.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		((EditText) publish.findViewById(R.id.dynamic_publish_content_et)).setText("fresh post");
		publish.findViewById(R.id.dynamic_publish_publish_btn1).performClick();
		// The publish queue empties once the post has been sent. Only after that can a refresh
		// return it.
		until(DynamicPublishManager.list::isEmpty); // the post has reached the server

		layout(list);
		// The three events share one down time and form a drag of 300 px downward (y from 100 to
		// 400) within 100 ms. This drag triggers the list's pull-to-refresh.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		// Newest first: the fresh post lands at row 1, above the older post.
		until(() -> "fresh post".equals(content(list, 1)));
		assertEquals("older post", content(list, 2));

		// Tells the own-posts screen whose posts to list. It is set before the screen starts.
		SpHelper.putLong("DynamicMyself_userid", MyApplication.user.getUserId());
		Activity mine = StartFlow.start(DynamicMyselfActivity.class);
		ListView own = mine.findViewById(R.id.dynamic_list_lv);
		// 2 items: one extra plus this user's single post.
		until(() -> own.getAdapter().getCount() == 2);
		assertEquals("fresh post", ((Dynamic) own.getAdapter().getItem(1)).getContent());
		assertTrue(onScreen(mine.findViewById(R.id.yh_dynamic_publish_rl)));
		StartFlow.forgetStarted();
		mine.findViewById(R.id.yh_dynamic_publish_rl).performClick();
		assertEquals(PublishDynamicActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(onScreen(mine.findViewById(R.id.yh_dynamic_myself_back_ly)));
		mine.findViewById(R.id.yh_dynamic_myself_back_ly).performClick();
		// The back control finishes the screen.
		assertTrue(mine.isFinishing());
	}

	@Test
	public void reachingTheEndLoadsTheNextPageUntilNoneIsLeft() throws Exception {
		emptyFeed();
		login(account("many", 0));
		// Seven posts, p0 to p6, saved in that order.
		for (int i = 0; i < 7; i++) post("p" + i, null, null);
		login(account("reader", 1));
		// The first page shows five posts, newest first, so p6 is at row 1.
		ListView list = feed(5);
		assertEquals("p6", content(list, 1));

		// Selecting the last loaded row reaches the end of the list, which requests the next page.
		list.setSelection(5);
		layout(list);
		// 8 items: one extra plus all seven posts, so the second page brought the last two.
		until(() -> list.getAdapter().getCount() == 8);
		assertEquals("p1", content(list, 6));
		assertEquals("p0", content(list, 7));

		// Scrolls back to the top and then to the end again, so a new end-of-list event fires.
		list.setSelection(0);
		layout(list);
		list.setSelection(7);
		layout(list);
		until(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing more came back, so the toast appears and the count stays at 8.
		assertEquals(8, list.getAdapter().getCount());
	}
}
