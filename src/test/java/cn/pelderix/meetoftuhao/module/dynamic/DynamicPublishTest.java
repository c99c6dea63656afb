/*
 * Tests post publishing, comments and likes, mostly over raw HTTP against the stub server.
 * publish() puts a text post through DynamicPublishManager and blocks until the manager has
 * dropped it from its queue. It then checks the bean's final state and that the server gained
 * exactly one post. The other tests read posts back through the JSON converters and switch logins
 * to check who may do what.
 */
package cn.pelderix.meetoftuhao.module.dynamic;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.tools.DynamicPublishManager;
import frame.base.bean.PageList;
import frame.net.ApiRequest;
import frame.net.request.HttpRequest;
import stubserver.DynamicEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class DynamicPublishTest {
	static JSONObject send(HttpRequest r) {
		return new ApiRequest().post(r.getUrl(), r.getHeaders()).toJsonObject();
	}

	static void publish(String text) throws Exception {
		DynamicEndpoints.Data d = DynamicEndpoints.data(server().state);
		int before = d.posts.size();
		PublishStateBean bean = new PublishStateBean();
		bean.setType(0);
		bean.setContent(text);
		bean.setSync(0);
		// doPublish works in the background; the bean leaving the manager's list marks the end of
		// the attempt, whether it succeeded or not.
		DynamicPublishManager.doPublish(bean);
		waitUntil(() -> !DynamicPublishManager.list.contains(bean));
		// State 1 and a post count one higher tell this run apart from a failed one.
		assertEquals(1, bean.getState());
		assertEquals(before + 1, d.posts.size());
	}

	@Test
	public void aPublishedPostTopsTheAuthorsList() throws Exception {
		State.Account me = account("poster", 1);
		login(me);
		publish("first");
		publish("second");
		PageList<Dynamic> page = JsonToObj.jsonToDynamicMyidol(send(YhHttpInterface.dynamicMyself(null, me.id)));
		assertEquals(2, page.size());
		// After two publishes the author's list holds two posts, the later one first.
		assertEquals("second", page.getItem(0).getContent());
	}

	@Test
	public void aCommentShowsInTheDetailAndOnlyItsAuthorMayDeleteIt() throws Exception {
		State.Account author = account("author", 0), other = account("other", 1), third = account("third", 1);
		login(author);
		publish("post");
		long id = JsonToObj.jsonToDynamicMyidol(send(YhHttpInterface.dynamicMyself(null, author.id))).getItem(0).getDynamicId();
		login(other);
		// A ret of 0 is the server's success answer here.
		assertEquals(0, send(YhHttpInterface.dynamicComment(id, "hi", null)).optInt("ret"));
		Dynamic detail = JsonToObj.jsonToDynamicDetail(send(YhHttpInterface.dynamicDetail(id, null, true, null, null)));
		assertEquals(1, detail.getCommentNo());
		assertEquals("hi", detail.getComments().get(0).getContent());
		Long commentId = detail.getComments().get(0).getCommentId();
		login(third);
		// A third user's delete is refused with ret 1, and the comment stays.
		assertEquals(1, send(YhHttpInterface.dynamicDeleteComment(commentId)).optInt("ret"));
		login(other);
		assertEquals(0, send(YhHttpInterface.dynamicDeleteComment(commentId)).optInt("ret"));
		// Only the comment's author deletes it, and the detail's comment count falls back to 0.
		assertEquals(0, JsonToObj.jsonToDynamicDetail(send(YhHttpInterface.dynamicDetail(id, null, true, null, null))).getCommentNo());
	}

	@Test
	public void aLikeCountsAndListsTheLiker() throws Exception {
		State.Account me = account("liker", 1);
		login(me);
		publish("like me");
		long id = JsonToObj.jsonToDynamicMyidol(send(YhHttpInterface.dynamicMyself(null, me.id))).getItem(0).getDynamicId();
		// A second argument of 0 adds the like; the detail then counts one like, marks it as this
		// user's, and the praise list holds one liker.
		send(YhHttpInterface.dynamicZan(id, 0));
		Dynamic d = JsonToObj.jsonToDynamicDetail(send(YhHttpInterface.dynamicDetail(id, null, true, null, null)));
		assertEquals(1, d.getZanNo());
		assertTrue(d.getIsZan());
		assertEquals(1, JsonToObj.jsonToDynamicPraise(send(YhHttpInterface.dynamicPraiseList(1, id))).size());
		// Passing 1 takes the like back, so the detail no longer marks it as liked.
		send(YhHttpInterface.dynamicZan(id, 1));
		assertFalse(JsonToObj.jsonToDynamicDetail(send(YhHttpInterface.dynamicDetail(id, null, true, null, null))).getIsZan());
	}
}
