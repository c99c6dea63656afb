/*
 * Covers publishing from the composer against the server. A composer opened for pictures only,
 * with nothing picked, refuses to publish: it shows a toast, stays open and queues nothing, and
 * back closes it. A plain composer with text closes as soon as publish is tapped. The test then
 * waits until the server holds one more post and the publish queue is empty, and checks the new
 * post's content.
 */
package cn.pelderix.meetoftuhao.module.dynamic;

import static cn.pelderix.meetoftuhao.module.date.DateListTest.onScreen;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.tools.DynamicPublishManager;
import stubserver.DynamicEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PublishDynamicActivityTest {
	@Test
	public void aTextPostIsPublishedAndAPictureOnlyPostWithoutPicturesIsRefused() throws Exception {
		login(account("composer", 1));
		// The publish queue is static and shared between tests, so it is emptied before the checks
		// below depend on it being empty.
		DynamicPublishManager.list.clear(); // posts an earlier test left unfinished
		DynamicEndpoints.Data d = DynamicEndpoints.data(server().state);
		// Counts existing posts, since this test does not clear the server.
		int before = d.posts.size();

		PublishDynamicActivity pics = Robolectric.buildActivity(PublishDynamicActivity.class,
				new Intent().putExtra("PublishDynamic", "VideoAndPhoto").putExtra("videoPicType", 1)).setup().get();
		assertTrue(onScreen(pics.findViewById(R.id.dynamic_publish_publish_btn1)));
		pics.findViewById(R.id.dynamic_publish_publish_btn1).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		assertFalse(pics.isFinishing());
		// The refused publish must not leave anything in the queue.
		assertTrue(DynamicPublishManager.list.isEmpty());
		assertTrue(onScreen(pics.findViewById(R.id.dynamic_publish_back_ly)));
		pics.findViewById(R.id.dynamic_publish_back_ly).performClick();
		assertTrue(pics.isFinishing());

		PublishDynamicActivity text = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
		assertTrue(onScreen(text.findViewById(R.id.dynamic_publish_content_et)));
		assertTrue(onScreen(((GridView) text.findViewById(R.id.dynamic_publish_pic_gv)).getChildAt(0))); // the add cell
		assertTrue(onScreen(text.findViewById(R.id.dynamic_publish_sync_rl)));
		((EditText) text.findViewById(R.id.dynamic_publish_content_et)).setText("hello world");
		text.findViewById(R.id.dynamic_publish_publish_btn1).performClick();
		// The composer closes at once while the upload goes on in the background.
		assertTrue(text.isFinishing());
		waitUntil(() -> d.posts.size() == before + 1 && DynamicPublishManager.list.isEmpty());
		// Takes the last entry in the map's iteration order as the newly saved post.
		assertEquals("hello world", d.posts.values().stream().reduce((a, b) -> b).get().get("content").getAsString());
	}
}
