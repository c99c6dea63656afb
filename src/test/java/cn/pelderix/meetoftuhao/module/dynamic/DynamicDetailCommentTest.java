/*
 * Exercises the dynamic (post) detail screen against the stub server: commenting rules, deleting a
 * comment and deleting the post. published() logs in the author, publishes one post over HTTP and
 * returns the author's list. The author stays logged in until the caller logs in someone else.
 * detail() opens the first post as the feed would and waits until the screen's blocking overlay is
 * hidden. Each test then acts through the UI and checks the server's stored posts or comments.
 */
package cn.pelderix.meetoftuhao.module.dynamic;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import frame.net.ApiRequest;
import frame.net.request.HttpRequest;
import stubserver.DynamicEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class DynamicDetailCommentTest {
	static JSONObject send(HttpRequest r) {
		// Sends the request's URL and headers as a POST and returns the JSON reply; a test's HTTP
		// calls act as whoever is currently logged in.
		return new ApiRequest().post(r.getUrl(), r.getHeaders()).toJsonObject();
	}

	/** The author's posts, after the author published one with that text (the newest first). */
	static ArrayList<Dynamic> published(State.Account author, String text) {
		login(author);
		send(YhHttpInterface.dynamicPublish(text, 0, null, 0, null, null, null, null, null));
		// Copies the author's first page of posts into an ArrayList, the list type put into the
		// detail intent.
		return new ArrayList<>(JsonToObj.jsonToDynamicMyidol(send(YhHttpInterface.dynamicMyself(null, author.id))).getItems());
	}

	/** The first post's detail, opened as the feed opens it, once the server's copy has come. */
	static DynamicDetailActivity detail(ArrayList<Dynamic> posts) {
		DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
				new Intent().putExtra("dynamic", posts).putExtra("p", 0)).setup().get();
		// The overlay view exists and is GONE only after the server's copy of the post has loaded;
		// clicks before that would hit the overlay.
		waitUntil(() -> detail.findViewById(R.id.unclick_rl) != null && detail.findViewById(R.id.unclick_rl).getVisibility() == View.GONE);
		return detail;
	}

	@Test
	public void onlyAVipMayCommentOnAnotherUsersPost() throws Exception {
		State.Account author = account("writer", 0), reader = account("reader", 1);
		ArrayList<Dynamic> posts = published(author, "read me");
		DynamicEndpoints.Data d = DynamicEndpoints.data(server().state);
		long id = posts.get(0).getDynamicId();

		login(reader);
		DynamicDetailActivity detail = detail(posts);
		((EditText) detail.findViewById(R.id.dynamic_detail_editText)).setText("nice");
		detail.findViewById(R.id.dynamic_detail_send_btn).performClick();
		// A non-member's send is stopped on the client with the members-only toast.
		assertEquals("评论目前仅开放给会员使用", ShadowToast.getTextOfLatestToast());

		// Raising the VIP level on the in-memory user is enough for the next send to go through,
		// and exactly one comment is stored.
		cn.pelderix.meetoftuhao.utils.MyApplication.user.setVipLevel(1);
		((EditText) detail.findViewById(R.id.dynamic_detail_editText)).setText("nice");
		detail.findViewById(R.id.dynamic_detail_send_btn).performClick();
		waitUntil(() -> d.comments.containsKey(id) && d.comments.get(id).size() == 1);
		assertEquals("nice", d.comments.get(id).get(0).get("content").getAsString());
	}

	@Test
	public void aCommentJustSentIsDeletedFromTheServerWhenTapped() throws Exception {
		State.Account author = account("poster", 0), reader = account("talker", 1);
		ArrayList<Dynamic> posts = published(author, "talk to me");
		DynamicEndpoints.Data d = DynamicEndpoints.data(server().state);
		long id = posts.get(0).getDynamicId();

		// login returns the user object, so the VIP level is set before the detail opens.
		login(reader).setVipLevel(1);
		DynamicDetailActivity detail = detail(posts);
		((EditText) detail.findViewById(R.id.dynamic_detail_editText)).setText("oops");
		detail.findViewById(R.id.dynamic_detail_send_btn).performClick();
		// Waits for the success toast so the server holds the comment before the row is tapped.
		waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, d.comments.get(id).size());

		ListView list = detail.findViewById(R.id.listview);
		// Position 0 is the post's head, so position 1 is the first comment.
		list.getAdapter().getView(1, null, list).performClick(); // my comment, under the head
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing the dialog's item deletes the comment, and the test waits until the server's
		// comment list for the post is empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.date_listdialog_custom_ly).performClick();
		waitUntil(() -> d.comments.get(id).isEmpty());
	}

	@Test
	public void theAuthorDeletesThePostFromTheDetailsMoreMenu() throws Exception {
		State.Account author = account("regret", 0);
		ArrayList<Dynamic> posts = published(author, "delete me");
		DynamicEndpoints.Data d = DynamicEndpoints.data(server().state);
		long id = posts.get(0).getDynamicId();

		// No login follows published(), so the detail is opened by the post's own author and the
		// more menu offers delete.
		DynamicDetailActivity detail = detail(posts);
		detail.findViewById(R.id.user_dynamic_detail_top_right_ly).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("删除", ((TextView) menu.findViewById(R.id.dynamic_pop_tx)).getText().toString());
		menu.findViewById(R.id.dynamic_pop_ll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the prompt must remove the post from the server's post map.
		ShadowDialog.getLatestDialog().findViewById(R.id.date_prompt_confirm_btn).performClick();
		waitUntil(() -> !d.posts.containsKey(id));
	}
}
