/*
 * Checks the rules of the post lists: a list for another user, the praise list opened without a
 * post, and a topic page. Screens are started through StartFlow, posts are created with FeedTest's
 * post() helper, and list contents are polled with until(). The topic test also follows the
 * publish screen the topic page starts, and checks that the new post comes back into the topic
 * list.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.base.activity.StartFlow;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicPraiseActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import frame.cache.SpHelper;
import stubserver.DynamicEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class DynamicListRulesTest {
	@Test
	public void anotherUsersListShowsOnlyTheirPostsAndOffersNoPublishing() throws Exception {
		State.Account other = account("someone", 0);
		login(other);
		post("theirs", null, null);
		login(account("visitor", 1));
		post("mine", null, null);
		// The list screen reads whose posts to show from SpHelper, so the id is stored before it
		// starts.
		SpHelper.putLong("DynamicMyself_userid", other.id);
		Activity list = StartFlow.start(DynamicMyselfActivity.class);
		// Viewing someone else's list hides the publish area.
		assertEquals(View.GONE, list.findViewById(R.id.yh_dynamic_publish_rl).getVisibility());
		ListView posts = list.findViewById(R.id.dynamic_list_lv);
		until(() -> posts.getAdapter().getCount() == 2);
		// The adapter holds two entries, and the entry at index 1 is the other user's post, so the
		// visitor's own post is left out.
		assertEquals("theirs", ((Dynamic) posts.getAdapter().getItem(1)).getContent());
	}

	@Test
	public void thePraiseListClosesWithoutAPost() {
		Activity praise = StartFlow.start(new Intent(RuntimeEnvironment.getApplication(), DynamicPraiseActivity.class));
		// Started without a post in its intent, the praise screen finishes itself at once.
		assertTrue(praise.isFinishing());
	}

	@Test
	public void aPostPublishedFromATopicPageCarriesTheTopicAndJoinsItsList() throws Exception {
		login(account("topical", 1));
		post("#hiking# first", List.of("#hiking#"), null); // a topic no other test posts under on the shared server
		DynamicEndpoints.Data d = DynamicEndpoints.data(server().state);
		// Finds the topic the server created for the tag, by its text, so its id can be handed to
		// the topic screen.
		long topicId = d.topics.values().stream().filter(t -> t.get("topic_content").getAsString().equals("#hiking#")).findFirst().get().get("topic_id").getAsLong();
		SpHelper.putLong("newhome_topicsId", topicId);
		SpHelper.putString("newhome_topic_content", "#hiking#");
		Activity topic = StartFlow.start(DynamicTopicActivity.class);
		ListView posts = topic.findViewById(R.id.dynamic_list_lv);
		// One post under the topic gives an adapter count of 2, as in the list test above.
		until(() -> posts.getAdapter().getCount() == 2);

		// Clearing the recorded starts makes the next started activity be the one the publish
		// click launches.
		StartFlow.forgetStarted();
		assertTrue(onScreen(topic.findViewById(R.id.yh_dynamic_publish_rl)));
		topic.findViewById(R.id.yh_dynamic_publish_rl).performClick();
		Activity publish = StartFlow.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(PublishDynamicActivity.class, publish.getClass());
		EditText text = publish.findViewById(R.id.dynamic_publish_content_et);
		// The publish screen opens with the topic text already in the input.
		assertEquals("#hiking#", text.getText().toString());
		text.append(" second");
		assertTrue(onScreen(publish.findViewById(R.id.dynamic_publish_publish_btn1)));
		publish.findViewById(R.id.dynamic_publish_publish_btn1).performClick();
		// The new post raises the count to 3 and takes index 1, ahead of the earlier post.
		until(() -> posts.getAdapter().getCount() == 3);
		assertEquals("#hiking# second", ((Dynamic) posts.getAdapter().getItem(1)).getContent());
	}
}
