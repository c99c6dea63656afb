/*
 * Covers the feed header and the greeting action, all against the shared server state. Two tests
 * save a post as one account and then log in as another, who greets the author from a feed row or
 * from the post's detail screen. Each greeting test waits for the confirmation (a toast, or the
 * button's text changing) before it checks the greyed state. The third test puts an empty home
 * notice and then a non-empty one into the server's notices map, and checks whether the header
 * notice line shows and where a tap on it leads.
 */
package cn.pelderix.meetoftuhao.module.dynamic;

import static cn.pelderix.meetoftuhao.module.date.DateListTest.onScreen;
import static cn.pelderix.meetoftuhao.module.dynamic.FeedTest.*;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.base.activity.StartFlow;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedHeaderAndGreetingTest {
	/**
	 * Runs as account "he" against a post by "she", so the viewer is not the author.
	 */
	@Test
	public void greetingAPostsAuthorFromTheFeedGreysTheButton() throws Exception {
		emptyFeed();
		login(account("she", 0));
		post("say hi", null, null);
		login(account("he", 1));
		ListView feed = feed(1);
		// Child 0 of the list is the header, so child 1 is the single post's row.
		assertTrue(onScreen(feed.getChildAt(1).findViewById(R.id.yh_home_dynamics_item_sayhello_btn)));
		feed.getChildAt(1).findViewById(R.id.yh_home_dynamics_item_sayhello_btn).performClick();
		// The click sends the greeting in the background. Polling for the toast makes sure the
		// reply has arrived before the row is checked.
		until(() -> "打招呼成功".equals(ShadowToast.getTextOfLatestToast()));
		// Lays the list out again so the row is rebound from the updated data before its text and
		// enabled state are read.
		layout(feed);
		assertEquals("已打招呼", ((TextView) feed.getChildAt(1).findViewById(R.id.yh_home_dynamics_item_sayhello_tv)).getText().toString());
		assertFalse(feed.getChildAt(1).findViewById(R.id.yh_home_dynamics_item_sayhello_btn).isEnabled());
	}

	@Test
	public void greetingAPostsAuthorFromItsDetailGreysTheButtonThereFromThenOn() throws Exception {
		// DynamicDetailCommentTest.published saves the post as "she" and returns it as the list
		// the detail screen expects.
		ArrayList<Dynamic> posts = DynamicDetailCommentTest.published(account("she", 0), "greet me");
		login(account("he", 1));
		DynamicDetailActivity detail = DynamicDetailCommentTest.detail(posts);
		TextView greet = detail.findViewById(R.id.dynamic_head_sayhello_tx);
		assertEquals("打招呼", greet.getText().toString());
		detail.findViewById(R.id.dynamic_head_sayhello_ly).performClick();
		// Waits for the label itself to change, since the request finishes asynchronously.
		until(() -> "已打招呼".equals(greet.getText().toString()));
		// A second, freshly built detail screen for the same post must also show the greeted
		// label. This proves the state comes from stored data, not from the first screen's view.
		assertEquals("已打招呼", ((TextView) DynamicDetailCommentTest.detail(posts).findViewById(R.id.dynamic_head_sayhello_tx)).getText().toString());
	}

	@Test
	public void theNoticeLineShowsOnlyWithANoticeAndAPlainOneLeadsToMembership() throws Exception {
		emptyFeed();
		login(account("reader", 1));
		post("any", null, null);
		// An empty string counts as no notice, so the header line must stay GONE.
		server().state.notices.put("home", "");
		assertEquals(View.GONE, feed(1).findViewById(R.id.yh_home_header_notice_ll).getVisibility());

		// Clears posts and the cached home page again, so the second feed is loaded from the
		// server with the new notice instead of from cache.
		emptyFeed();
		post("any", null, null);
		server().state.notices.put("home", "news of the day");
		ListView feed = feed(1);
		View notice = feed.findViewById(R.id.yh_home_header_notice_ll);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals("news of the day", ((TextView) feed.findViewById(R.id.yh_home_header_notice_tx)).getText().toString());
		// The content-audit flag is turned off before the tap, since it is read when the tap is
		// handled.
		MyApplication.dataConfig.setContentAudit(false);
		// Drops the activities recorded so far, so the next started Intent is the one from the
		// notice tap.
		StartFlow.forgetStarted();
		notice.performClick();
		assertEquals(VipActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Removes the notice so later feeds are not affected. This line only runs if every
		// assertion above passed.
		server().state.notices.remove("home");
	}
}
