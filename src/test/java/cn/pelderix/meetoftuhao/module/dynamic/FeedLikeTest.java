/*
 * Drives a like on a feed row through the full round trip. One account saves a post, and a second
 * account likes it in the feed and checks the count on the row. The test then checks that the
 * server recorded the liker and that the praise list shows the liker and opens their home page. A
 * second tap on the same control must undo the like, both on screen and on the server. likes()
 * runs the looper and lays out again before each read, because the count changes asynchronously.
 */
package cn.pelderix.meetoftuhao.module.dynamic;

import static cn.pelderix.meetoftuhao.module.date.DateListTest.onScreen;
import static cn.pelderix.meetoftuhao.module.dynamic.FeedTest.*;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.StartFlow;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicPraiseActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import stubserver.DynamicEndpoints;

@RunWith(RobolectricTestRunner.class)
public class FeedLikeTest {
	/**
	 * Returns the like-count text of the first post row after 200 ms of looper time and a fresh
	 * layout, so the row shows the latest bound value.
	 */
	static String likes(ListView feed) {
		StartFlow.run(200);
		layout(feed);
		return ((TextView) feed.getChildAt(1).findViewById(R.id.yh_home_dynamics_item_zan_no_tx)).getText().toString();
	}

	@Test
	public void aLikeInTheFeedCountsShowsTheLikerInThePraiseListAndASecondTapTakesItBack() throws Exception {
		emptyFeed();
		login(account("liked", 0));
		post("like me", null, null);
		// login returns the logged-in user. Its id is the value the server must record in the
		// post's like set.
		long me = login(account("liker", 1)).getUserId();
		DynamicEndpoints.Data d = DynamicEndpoints.data(server().state);
		long id = d.posts.keySet().iterator().next();
		ListView feed = feed(1);
		// A new post starts at zero likes.
		assertEquals("0", likes(feed));

		assertTrue(onScreen(feed.getChildAt(1).findViewById(R.id.yh_home_dynamics_item_zan_ly)));
		feed.getChildAt(1).findViewById(R.id.yh_home_dynamics_item_zan_ly).performClick();
		// The row shows "1" after 200 ms, while the server update is polled for separately below.
		// The two checks cover the screen and the server independently.
		assertEquals("1", likes(feed));
		// getOrDefault covers the moment before the server has created any like set for this post.
		until(() -> d.likes.getOrDefault(id, Set.of()).contains(me));

		// Opens the praise list for this post id directly, not through the feed.
		Activity praise = StartFlow.start(new Intent(RuntimeEnvironment.getApplication(), DynamicPraiseActivity.class).putExtra("dynamic_id", id));
		ListView likers = praise.findViewById(R.id.dynamic_praise_lv);
		// The praise list is expected to hold 2 entries once loaded, with the liker at position 1.
		until(() -> likers.getAdapter().getCount() == 2);
		layout(likers);
		// Clears earlier starts so the next started Intent is the one from tapping the liker.
		StartFlow.forgetStarted();
		likers.getChildAt(1).findViewById(R.id.dynamic_praise_first_rl).performClick();
		assertEquals(MeHomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// A second tap on the same control withdraws the like.
		feed.getChildAt(1).findViewById(R.id.yh_home_dynamics_item_zan_ly).performClick();
		assertEquals("0", likes(feed));
		// get(id) is not null here, because the earlier wait proved the set exists and contains
		// this user.
		until(() -> d.likes.get(id).isEmpty());
	}
}
