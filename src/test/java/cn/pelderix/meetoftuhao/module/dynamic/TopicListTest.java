package cn.pelderix.meetoftuhao.module.dynamic;

import static cn.pelderix.meetoftuhao.module.dynamic.FeedTest.*;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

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
	@Test
	public void aTopicTappedInTheTopicsListShowsItsPostsOnly() throws Exception {
		DynamicEndpoints.data(server().state).topics.clear();
		login(account("cat lover", 0));
		post("#cats# on the sofa", List.of("#cats#"), null);
		post("no topic here", null, null);

		Activity topics = StartFlow.start(TopicsActivity.class);
		ListView list = topics.findViewById(R.id.topics_lv);
		until(() -> list.getAdapter().getCount() == 2);
		layout(list);
		StartFlow.forgetStarted();
		list.getChildAt(1).performClick();
		Activity topic = StartFlow.next(2000);
		assertEquals(DynamicTopicActivity.class, topic.getClass());
		assertEquals("#cats#", ((TextView) topic.findViewById(R.id.dynamic_topics_theme_tx)).getText().toString());
		ListView posts = topic.findViewById(R.id.dynamic_list_lv);
		until(() -> posts.getAdapter().getCount() == 2);
		assertEquals("#cats# on the sofa", ((Dynamic) posts.getAdapter().getItem(1)).getContent());
	}

	@Test
	public void theTopicBannerListOpensTheTappedTopic() throws Exception {
		DynamicEndpoints.data(server().state).topics.clear();
		login(account("dog lover", 0));
		post("#dogs# in the park", List.of("#dogs#"), null);
		post("#birds# singing", List.of("#birds#"), null);

		Activity topics = StartFlow.start(DynamicTopicListActivity.class);
		ListView list = topics.findViewById(R.id.yh_dynamic_topics_list_lv);
		until(() -> list.getAdapter().getCount() == 3);
		layout(list);
		StartFlow.forgetStarted();
		list.getChildAt(2).performClick();
		Activity topic = StartFlow.next(2000);
		assertEquals("#birds#", ((TextView) topic.findViewById(R.id.dynamic_topics_theme_tx)).getText().toString());
		ListView posts = topic.findViewById(R.id.dynamic_list_lv);
		until(() -> posts.getAdapter().getCount() == 2);
		assertEquals("#birds# singing", ((Dynamic) posts.getAdapter().getItem(1)).getContent());
	}
}
