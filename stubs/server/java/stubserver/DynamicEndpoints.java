// Part of the server stand-in (see StubServer): the dynamics area's endpoints (publish with picture
// and video uploads, a user's posts, a topic's posts, detail with paged comments, comment, delete a
// comment, like/unlike, likers, delete, report, topics, the home feed), all computed from what the app sent before.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

/**
 * A post is kept in the field names of the app's Dynamic bean (dynamicId, content, dynamicType
 * 0 video / 1 pictures / 2 text (the publish request's type is 0 text / 1 pictures / 2 video), img, imgSmall, video, imgFileList, toppic ...); its comments in
 * DynamicComment's (commentId, userId, name, headUrl, content, backUserId, backUserName).
 */
public class DynamicEndpoints {
	static final int PAGE = 20;

	public static class Data {
		/** Posts by id, in publish order. */
		public final Map<Long, JsonObject> posts = new LinkedHashMap<>();
		public final Map<Long, List<JsonObject>> comments = new LinkedHashMap<>();
		public final Map<Long, Set<Long>> likes = new LinkedHashMap<>();
		/** Topics by id: {topic_id, topic_content, topic_img} (the banner; a placeholder unless the operator gives one). */
		public final Map<Long, JsonObject> topics = new LinkedHashMap<>();
		/** The operator's feed banners, in Ad's field names (type, tag, tag2, img_url, isVipShow); none unless set. */
		public final List<JsonObject> ads = new ArrayList<>();
		long nextId = 1;
	}

	private static final Map<State, Data> DATA = new WeakHashMap<>();

	public static synchronized Data data(State state) {
		return DATA.computeIfAbsent(state, s -> new Data());
	}

	static void register(StubServer s) {
		s.addEndpoint("dynamicPublish", DynamicEndpoints::publish);
		s.addEndpoint("dynamicPOV", DynamicEndpoints::upload);
		s.addEndpoint("dynamicMyself", c -> list(c, p -> p.getAsJsonObject("user").get("userId").getAsLong() == c.lng("target_id", c.user().id)));
		s.addEndpoint("dynamicTopic", c -> list(c, p -> hasTopic(p, c.lng("topic_id", -1))));
		s.addEndpoint("dynamicDetail", DynamicEndpoints::detail);
		s.addEndpoint("dynamicComment", DynamicEndpoints::comment);
		s.addEndpoint("dynamicDeleteComment", DynamicEndpoints::deleteComment);
		s.addEndpoint("dynamicZan", DynamicEndpoints::zan);
		s.addEndpoint("dynamicPraiseList", DynamicEndpoints::praiseList);
		s.addEndpoint("deleteDynamic", DynamicEndpoints::delete);
		s.addEndpoint("dynamicImpeach", c -> { post(c); return Call.ret(0, "举报成功"); });
		s.addEndpoint("Topics", DynamicEndpoints::topics);
		s.addEndpoint("homeDynamic", DynamicEndpoints::home);
	}

	/** The post named by dynamic_id, or by linked_id with linked_type 1: the wall photo of that id (see photoPost). */
	static JsonObject post(Call c) {
		c.user();
		JsonObject p = data(c.state).posts.get(c.lng("dynamic_id", -1));
		if (p == null && c.lng("linked_type", -1) == 1) p = photoPost(c, c.lng("linked_id", -1));
		if (p == null) throw new Call.Refused(1, "动态不存在");
		return p;
	}

	/**
	 * A wall photo's own post (its comments and likes), made when first asked for: a picture post of the
	 * photo's owner, marked with linkedId/linkedType, which the user and home lists leave out.
	 */
	static JsonObject photoPost(Call c, long photoId) {
		Data d = data(c.state);
		UserEndpoints.Data u = UserEndpoints.data(c.state);
		synchronized (d) {
			for (JsonObject p : d.posts.values()) if (p.has("linkedId") && p.get("linkedId").getAsLong() == photoId) return p;
			synchronized (u) {
				for (Map.Entry<Long, List<JsonObject>> e : u.pictures.entrySet()) {
					for (JsonObject pic : e.getValue()) {
						if (pic.get("id").getAsLong() != photoId || !c.state.accounts.containsKey(e.getKey())) continue;
						long id = d.nextId++;
						JsonObject p = new JsonObject(), img = new JsonObject();
						img.add("imgUrl", pic.get("url"));
						img.add("imgSmallUrl", pic.get("smallUrl"));
						img.addProperty("imgIdx", 0);
						JsonArray imgs = new JsonArray();
						imgs.add(img);
						p.addProperty("dynamicId", id);
						p.addProperty("content", "");
						p.addProperty("dynamicType", 1);
						p.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
						p.add("user", c.state.accounts.get(e.getKey()).json());
						p.add("imgFileList", imgs);
						p.addProperty("imgListSize", 1);
						p.add("img", pic.get("url"));
						p.add("imgSmall", pic.get("smallUrl"));
						p.add("toppic", new JsonArray());
						p.addProperty("linkedId", photoId);
						p.addProperty("linkedType", 1);
						d.posts.put(id, p);
						return p;
					}
				}
			}
		}
		return null;
	}

	static boolean hasTopic(JsonObject p, long topicId) {
		for (JsonElement t : p.getAsJsonArray("toppic")) if (t.getAsJsonObject().get("topic_id").getAsLong() == topicId) return true;
		return false;
	}

	/** An uploaded picture or video: its stored name and URLs. */
	static JsonObject upload(Call c) {
		State.Account me = c.user();
		c.need("file", "文件未上传");
		long n;
		synchronized (data(c.state)) { n = data(c.state).nextId++; }
		String url = UserEndpoints.fileUrl(c, "dynamic", me.id, n);
		JsonObject vp = new JsonObject();
		vp.addProperty("file_name", url.substring(url.lastIndexOf('/') + 1));
		vp.addProperty("url", url);
		vp.addProperty("img_url", url);
		vp.addProperty("img_small_url", url);
		JsonObject ans = Call.ret(0, "");
		ans.add("video_pic", vp);
		return ans;
	}

	static JsonObject publish(Call c) {
		State.Account me = c.user();
		int type = (int) c.lng("type", 0);
		String content = c.str("content");
		JsonArray files = array(c.str("img_file_list"));
		if ((content == null || content.trim().isEmpty()) && type == 0) throw new Call.Refused(1, "内容不能为空");
		if (type == 1 && files.size() == 0 || type == 2 && c.str("file_name") == null) throw new Call.Refused(1, "文件未上传");
		Data d = data(c.state);
		synchronized (d) {
			long id = d.nextId++;
			JsonObject p = new JsonObject();
			p.addProperty("dynamicId", id);
			p.addProperty("last_id", id);
			p.addProperty("content", content == null ? "" : content);
			p.addProperty("dynamicType", type == 2 ? 0 : type == 1 ? 1 : 2);
			p.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			p.add("user", me.json());
			JsonArray imgs = new JsonArray();
			for (int i = 0; i < files.size(); i++) {
				JsonObject f = files.get(i).getAsJsonObject(), m = new JsonObject();
				m.add("imgUrl", f.get("imgUrl"));
				m.add("imgSmallUrl", f.get("imgSmallUrl"));
				m.add("imgWidth", f.get("imgWidth"));
				m.add("imgHeight", f.get("imgHeight"));
				m.addProperty("imgIdx", i);
				imgs.add(m);
			}
			p.add("imgFileList", imgs);
			p.addProperty("imgListSize", imgs.size());
			if (imgs.size() > 0) {
				p.add("img", imgs.get(0).getAsJsonObject().get("imgUrl"));
				p.add("imgSmall", imgs.get(0).getAsJsonObject().get("imgSmallUrl"));
			}
			if (type == 2) p.addProperty("video", Pictures.uploaded(c, c.str("file_name")));
			JsonArray toppic = new JsonArray();
			for (JsonElement t : array(c.str("topic_list"))) toppic.add(topic(c, d, t.getAsString()));
			p.add("toppic", toppic);
			d.posts.put(id, p);
			JsonObject ans = Call.ret(0, "发布成功");
			ans.addProperty("dynamic_id", id);
			ans.addProperty("linked_id", id);
			JsonArray linked = new JsonArray(), topicIds = new JsonArray(), topicContents = new JsonArray();
			for (int i = 0; i < imgs.size(); i++) linked.add(id);
			for (JsonElement t : toppic) {
				topicIds.add(t.getAsJsonObject().get("topic_id"));
				topicContents.add(t.getAsJsonObject().get("topic_content"));
			}
			ans.add("linked_id_list", linked);
			ans.add("topic_id", topicIds);
			ans.add("topic_content", topicContents);
			return ans;
		}
	}

	static JsonArray array(String s) {
		if (s == null || s.isEmpty()) return new JsonArray();
		JsonElement e = JsonParser.parseString(s);
		return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static JsonObject topic(Call c, Data d, String content) {
		for (JsonObject t : d.topics.values()) if (t.get("topic_content").getAsString().equals(content)) return t;
		JsonObject t = new JsonObject();
		t.addProperty("topic_id", d.nextId++);
		t.addProperty("topic_content", content);
		t.addProperty("topic_img", Pictures.placeholder(c, "topic_" + t.get("topic_id")));
		d.topics.put(t.get("topic_id").getAsLong(), t);
		return t;
	}

	/** A post as the viewer sees it: counts, whether they liked it, the likers, whether they greeted its author (sayHelloStep 0) or may (1). */
	static JsonObject view(Call c, Data d, JsonObject p, long viewer) {
		JsonObject v = p.deepCopy();
		long id = p.get("dynamicId").getAsLong();
		Set<Long> likes = d.likes.getOrDefault(id, Set.of());
		v.addProperty("zanNo", likes.size());
		v.addProperty("isZan", likes.contains(viewer));
		v.addProperty("commentNo", d.comments.getOrDefault(id, List.of()).size());
		JsonArray zans = new JsonArray();
		for (long u : likes) if (c.state.accounts.containsKey(u)) zans.add(c.state.accounts.get(u).json());
		v.add("zanlList", zans);
		JsonObject author = v.getAsJsonObject("user");
		author.addProperty("sayHelloStep", NearbyEndpoints.greeted(c.state, viewer, author.get("userId").getAsLong()) ? 0 : 1);
		return v;
	}

	/** Newest first, the page after last_id ("0" or none = the first page). */
	static JsonObject list(Call c, Predicate<JsonObject> which) {
		long viewer = c.user().id, last = c.lng("last_id", 0);
		Data d = data(c.state);
		synchronized (d) {
			List<JsonObject> all = new ArrayList<>(d.posts.values());
			JsonArray list = new JsonArray();
			boolean more = false;
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject p = all.get(i);
				if ((last > 0 && p.get("dynamicId").getAsLong() >= last) || p.has("linkedId") || !which.test(p)) continue;
				if (list.size() == PAGE) { more = true; break; }
				list.add(view(c, d, p, viewer));
			}
			JsonObject ans = Call.ret(0, "");
			ans.add("list", list);
			ans.addProperty("hasMore", more);
			if (list.size() > 0) ans.addProperty("pageKey", list.get(list.size() - 1).getAsJsonObject().get("dynamicId").getAsString());
			return ans;
		}
	}

	/** The post with a page of comments (newest first; last_id pages on from that comment). */
	static JsonObject detail(Call c) {
		JsonObject p = post(c);
		Data d = data(c.state);
		synchronized (d) {
			JsonObject v = view(c, d, p, c.user().id);
			p.addProperty("viewNo", (p.has("viewNo") ? p.get("viewNo").getAsInt() : 0) + 1);
			v.addProperty("viewNo", p.get("viewNo").getAsInt());
			List<JsonObject> cs = d.comments.getOrDefault(p.get("dynamicId").getAsLong(), List.of());
			long last = c.lng("last_id", 0);
			JsonArray page = new JsonArray();
			boolean more = false;
			for (int i = cs.size() - 1; i >= 0; i--) {
				if (last > 0 && cs.get(i).get("commentId").getAsLong() >= last) continue;
				if (page.size() == PAGE) { more = true; break; }
				page.add(cs.get(i));
			}
			v.add("comments", page);
			v.addProperty("hasNext", more);
			if (page.size() > 0) v.add("last_id", page.get(page.size() - 1).getAsJsonObject().get("commentId"));
			JsonObject ans = Call.ret(0, "");
			ans.add("dynamic", v);
			return ans;
		}
	}

	static JsonObject comment(Call c) {
		State.Account me = c.user();
		JsonObject p = post(c);
		String text = c.need("content", "评论不能为空");
		Data d = data(c.state);
		synchronized (d) {
			JsonObject m = new JsonObject();
			m.addProperty("commentId", d.nextId++);
			m.addProperty("userId", me.id + "");
			m.addProperty("name", me.name);
			m.addProperty("headUrl", me.headUrl);
			m.addProperty("content", text);
			m.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			State.Account back = c.state.accounts.get(c.lng("back_user_id", -1));
			if (back != null) {
				m.addProperty("backUserId", back.id + "");
				m.addProperty("backUserName", back.name);
			}
			d.comments.computeIfAbsent(p.get("dynamicId").getAsLong(), k -> new ArrayList<>()).add(m);
			JsonObject ans = Call.ret(0, "评论成功");
			ans.add("comment", m);
			ans.add("comment_id", m.get("commentId"));
			return ans;
		}
	}

	/** Only the comment's author or the post's author may delete it. */
	static JsonObject deleteComment(Call c) {
		long me = c.user().id, id = c.lng("comment_id", -1);
		Data d = data(c.state);
		synchronized (d) {
			for (Map.Entry<Long, List<JsonObject>> e : d.comments.entrySet()) {
				for (JsonObject m : e.getValue()) {
					if (m.get("commentId").getAsLong() != id) continue;
					long author = d.posts.get(e.getKey()).getAsJsonObject("user").get("userId").getAsLong();
					if (m.get("userId").getAsLong() != me && author != me) throw new Call.Refused(1, "无权删除");
					e.getValue().remove(m);
					return Call.ret(0, "删除成功");
				}
			}
		}
		throw new Call.Refused(1, "评论不存在");
	}

	/** type 0 likes, 1 takes the like back. */
	static JsonObject zan(Call c) {
		long me = c.user().id;
		JsonObject p = post(c);
		Data d = data(c.state);
		synchronized (d) {
			Set<Long> likes = d.likes.computeIfAbsent(p.get("dynamicId").getAsLong(), k -> new LinkedHashSet<>());
			if (c.lng("type", 0) == 0) likes.add(me); else likes.remove(me);
			JsonObject ans = Call.ret(0, "");
			ans.addProperty("zanNo", likes.size());
			return ans;
		}
	}

	static JsonObject praiseList(Call c) {
		JsonObject p = post(c);
		int page = (int) Math.max(1, c.lng("page", 1));
		Data d = data(c.state);
		synchronized (d) {
			List<Long> likes = new ArrayList<>(d.likes.getOrDefault(p.get("dynamicId").getAsLong(), Set.of()));
			JsonArray list = new JsonArray();
			for (int i = (page - 1) * PAGE; i < Math.min(likes.size(), page * PAGE); i++) list.add(c.state.accounts.get(likes.get(i)).json());
			JsonObject ans = Call.ret(0, "");
			ans.add("list", list);
			ans.addProperty("hasMore", likes.size() > page * PAGE);
			ans.addProperty("pageKey", (page + 1) + "");
			return ans;
		}
	}

	static JsonObject delete(Call c) {
		long me = c.user().id;
		JsonObject p = post(c);
		if (p.getAsJsonObject("user").get("userId").getAsLong() != me) throw new Call.Refused(1, "无权删除");
		Data d = data(c.state);
		synchronized (d) {
			d.posts.remove(p.get("dynamicId").getAsLong());
		}
		return Call.ret(0, "删除成功");
	}

	static JsonObject topics(Call c) {
		c.user();
		int page = (int) Math.max(1, c.lng("page", 1));
		Data d = data(c.state);
		synchronized (d) {
			List<JsonObject> all = new ArrayList<>(d.topics.values());
			JsonArray list = new JsonArray();
			JsonArray named = new JsonArray();
			for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
				list.add(all.get(i));
				JsonObject t = new JsonObject();
				t.add("topicID", all.get(i).get("topic_id"));
				t.add("topicContent", all.get(i).get("topic_content"));
				t.add("topicImg", all.get(i).get("topic_img"));
				named.add(t);
			}
			JsonObject ans = Call.ret(0, "");
			ans.add("list", list);
			ans.addProperty("hasMore", all.size() > page * PAGE);
			ans.addProperty("pageKey", (page + 1) + "");
			// DynamicTopicListActivity reads the same page as a TopicList, in Topic's names.
			JsonObject topicList = new JsonObject();
			topicList.add("list", named);
			topicList.addProperty("hasNext", all.size() > page * PAGE);
			topicList.addProperty("nextPage", page + 1);
			ans.add("topicList", topicList);
			return ans;
		}
	}

	/**
	 * The home feed: everyone's posts, newest first (Home's dynamicList). The app asks a first page
	 * of 5 and then pages of 3, echoing nextPage, so "page" is kept as the 1-based place of the
	 * page's first post and nextPage names the post after it.
	 */
	static JsonObject home(Call c) {
		long viewer = c.user().id;
		int page = (int) Math.max(1, c.lng("page", 1)), size = (int) Math.max(1, c.lng("page_size", PAGE));
		Data d = data(c.state);
		synchronized (d) {
			List<JsonObject> all = new ArrayList<>(d.posts.values());
			all.removeIf(p -> p.has("linkedId"));
			JsonArray list = new JsonArray();
			for (int i = all.size() - page; i >= 0 && list.size() < size; i--) list.add(view(c, d, all.get(i), viewer));
			JsonObject dl = new JsonObject();
			dl.add("dynamics", list);
			dl.addProperty("page", page);
			dl.addProperty("nextPage", page + list.size());
			dl.addProperty("hasNext", all.size() >= page + size);
			JsonObject home = new JsonObject();
			home.add("dynamicList", dl);
			JsonObject notice = new JsonObject();
			notice.addProperty("content", c.state.notices.getOrDefault("home", ""));
			home.add("notice", notice);
			JsonArray ads = new JsonArray();
			d.ads.forEach(ads::add);
			home.add("ads", ads);
			home.add("topics", new JsonArray());
			JsonObject ans = Call.ret(0, "");
			ans.add("home", home);
			return ans;
		}
	}
}
