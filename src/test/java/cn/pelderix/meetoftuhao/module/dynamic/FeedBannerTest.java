/*
 * Checks the feed's ad banner for a viewer logged in with account flag 1. The test saves one post,
 * then puts three ads into the server's shared ad list: one of type 13 that carries the post id,
 * and two of type 14 that carry topic ids and topic text under different isVipShow values. It then
 * loads the feed and taps banner pages through tap(), reading the Intent each tap starts. The ad
 * list is server state that later tests also read, so it is cleared in a finally block whatever
 * the outcome.
 */
package cn.pelderix.meetoftuhao.module.dynamic;

import static cn.pelderix.meetoftuhao.module.dynamic.FeedTest.*;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;
import stubserver.DynamicEndpoints;

/** The feed's banner: the operator's ads for the viewer, each tap opening what its type names. */
@RunWith(RobolectricTestRunner.class)
public class FeedBannerTest {
	/**
	 * Builds one ad in the JSON shape the server hands out. tag and tag2 carry what a tap needs,
	 * for example the post id for type 13, or the topic id and topic text for type 14. The image
	 * URL is derived from the type, so ad(13, ...) points at ad13.jpg.
	 */
	static JsonObject ad(int type, String tag, String tag2, int isVipShow) {
		JsonObject a = new JsonObject();
		a.addProperty("type", type);
		a.addProperty("tag", tag);
		a.addProperty("tag2", tag2);
		a.addProperty("img_url", "http://127.0.0.1/ad" + type + ".jpg");
		a.addProperty("isVipShow", isVipShow);
		return a;
	}

	/**
	 * Taps the image on banner page `page` and returns the activity Intent that the tap started.
	 * instantiateItem is used to get a bound page view even if the pager never laid it out.
	 */
	static Intent tap(ViewPager pager, int page) {
		((View) pager.getAdapter().instantiateItem(pager, page)).findViewById(R.id.home_ads_imageview).performClick();
		// Runs the work the click posted to the main looper, so any startActivity has happened
		// before the started Intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the next started Intent, or null if the tap started nothing.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aNonMemberSeesTheAdsForEveryoneAndNonMembersAndATapOpensThePostOrTopic() throws Exception {
		emptyFeed();
		login(account("banner", 1));
		post("advertised", null, null);
		// emptyFeed cleared the posts and only one was saved since, so the first key is that
		// post's id.
		long id = DynamicEndpoints.data(server().state).posts.keySet().iterator().next();
		List<JsonObject> ads = DynamicEndpoints.data(server().state).ads;
		// The tag is the post id as a string. A tap on this type-13 ad must open that post's
		// detail.
		ads.add(ad(13, id + "", "", 0));
		ads.add(ad(14, "77", "#vip topic#", 2));
		ads.add(ad(14, "78", "#our topic#", 1));
		// Set before the feed is built so the banner reads it on load. The value is not put back
		// afterwards.
		MyApplication.dataConfig.setContentAudit(false);
		try {
			ListView feed = feed(1);
			ViewPager pager = feed.findViewById(R.id.yh_newhome_ad_rl);
			assertEquals(View.VISIBLE, pager.getVisibility());
			// The pager is expected to report 4 pages.
			assertEquals(4, pager.getAdapter().getCount());

			// Page 1 has to be the type-13 ad, since its tap opens the post whose id was put in
			// its tag.
			Intent detail = tap(pager, 1);
			assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
			// The detail screen receives the post as a one-element List<Dynamic> under "dynamic".
			// Its id must match the advertised post.
			assertEquals(id, ((List<Dynamic>) detail.getSerializableExtra("dynamic")).get(0).getDynamicId().longValue());

			// Page 2 yields topic 78, the isVipShow 1 ad, so the isVipShow 2 ad (topic 77) is not
			// the page between them for this viewer.
			Intent topic = tap(pager, 2);
			assertEquals(DynamicTopicActivity.class.getName(), topic.getComponent().getClassName());
			// The topic tap passes the topic to the next screen through SpHelper preferences
			// rather than Intent extras. That is why the id and text are read back from there.
			assertEquals(78, SpHelper.getLong("newhome_topicsId"));
			assertEquals("#our topic#", SpHelper.getString("newhome_topic_content"));
		} finally {
			// Empties the shared ad list even when an assertion failed, so later feed loads show
			// no banner ads from this test.
			ads.clear();
		}
	}
}
