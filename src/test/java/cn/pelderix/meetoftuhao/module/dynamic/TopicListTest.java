/*
 * Drives the two topic list screens against the stub server through the static helpers of
 * ServerSession and FeedTest. Each test empties the server's topic table, logs in a new account
 * and posts tagged dynamics. It then opens a list screen with StartFlow and waits with until for
 * the adapter to fill. banner reads the picture from the server's own topic record, so the row's
 * image is checked against what the server handed out. A tapped row's started activity is caught
 * with StartFlow.next, and its posts list is checked to hold only the tagged post.
 */
package cn.pelderix.meetoftuhao.module.dynamic;

import static cn.pelderix.meetoftuhao.module.date.DateListTest.onScreen;
import static cn.pelderix.meetoftuhao.module.dynamic.FeedTest.*;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.base.activity.StartFlow;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicListActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.TopicsActivity;
import stubserver.DynamicEndpoints;

@RunWith(RobolectricTestRunner.class)
public class TopicListTest {
	/** The banner picture the server gives the topic. */
	static String banner(String topic) throws Exception {
		// Looks through every topic the server holds by its topic_content. A topic that is not
		// found fails the test with an AssertionError naming it, rather than returning null.
		for (JsonObject t : DynamicEndpoints.data(server().state).topics.values()) {
			if (t.get("topic_content").getAsString().equals(topic)) return t.get("topic_img").getAsString();
		}
		throw new AssertionError(topic);
	}

	@Test
	public void theTopicsListShowsEachTopicsBannerAndATappedTopicShowsItsPostsOnly() throws Exception {
		// The server state is shared, so clearing the topics keeps topics left by earlier tests
		// out of the row counts checked below.
		DynamicEndpoints.data(server().state).topics.clear();
		login(account("cat lover", 0));
		post("#cats# on the sofa", List.of("#cats#"), null);
		// An untagged post makes no topic. If either screen counted it, the counts of 2 below
		// would fail.
		post("no topic here", null, null);

		Activity topics = StartFlow.start(TopicsActivity.class);
		ListView list = topics.findViewById(R.id.topics_lv);
		// There are two entries for one posted topic. The cats topic sits at position 1, which is
		// the child read and tapped below.
		until(() -> list.getAdapter().getCount() == 2);
		// getChildAt only gives views for rows that the list has laid out, so the list is laid out
		// before its children are read.
		layout(list);
		shows(list.getChildAt(1).findViewById(R.id.dynamic_topics_img), banner("#cats#"));
		// Clears the starts recorded before the tap, so that next looks at the activity the tap
		// starts.
		StartFlow.forgetStarted();
		list.getChildAt(1).performClick();
		Activity topic = StartFlow.next(2000);
		assertEquals(DynamicTopicActivity.class, topic.getClass());
		// The topic screen's title shows the tapped topic's text exactly, hash marks included.
		assertEquals("#cats#", ((TextView) topic.findViewById(R.id.dynamic_topics_theme_tx)).getText().toString());
		assertTrue(onScreen(topic.findViewById(R.id.dynamic_topics_theme_tx)));
		ListView posts = topic.findViewById(R.id.dynamic_list_lv);
		// Two entries are expected, with the tagged post at position 1. The untagged post would
		// make a third.
		until(() -> posts.getAdapter().getCount() == 2);
		assertEquals("#cats# on the sofa", ((Dynamic) posts.getAdapter().getItem(1)).getContent());
		assertTrue(onScreen(topic.findViewById(R.id.dynamic_topics_return_ly)));
		topic.findViewById(R.id.dynamic_topics_return_ly).performClick();
		// The return control finishes the topic screen.
		assertTrue(topic.isFinishing());
	}

	@Test
	public void theTopicBannerListShowsTheBannersAndOpensTheTappedTopic() throws Exception {
		DynamicEndpoints.data(server().state).topics.clear();
		login(account("dog lover", 0));
		post("#dogs# in the park", List.of("#dogs#"), null);
		post("#birds# singing", List.of("#birds#"), null);

		Activity topics = StartFlow.start(DynamicTopicListActivity.class);
		ListView list = topics.findViewById(R.id.yh_dynamic_topics_list_lv);
		// There are three entries for two topics. Position 1 holds dogs and position 2 holds
		// birds, in posting order.
		until(() -> list.getAdapter().getCount() == 3);
		layout(list);
		// With topics present, the empty-list text stays hidden.
		assertEquals(View.GONE, topics.findViewById(R.id.yh_dynamic_topics_list_lv_nullTx).getVisibility());
		shows(list.getChildAt(1).findViewById(R.id.dynamic_topics_img), banner("#dogs#"));
		StartFlow.forgetStarted();
		// Tapping position 2 must open birds, not the dogs topic whose banner was checked.
		list.getChildAt(2).performClick();
		Activity topic = StartFlow.next(2000);
		assertEquals("#birds#", ((TextView) topic.findViewById(R.id.dynamic_topics_theme_tx)).getText().toString());
		ListView posts = topic.findViewById(R.id.dynamic_list_lv);
		until(() -> posts.getAdapter().getCount() == 2);
		assertEquals("#birds# singing", ((Dynamic) posts.getAdapter().getItem(1)).getContent());
	}
}
