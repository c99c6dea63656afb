// Part of the server stand-in (see StubServer): the profile area's endpoints (profiles and their
// editing, avatar and picture wall, follows and fans, black list and reports, want-go, gift bag,
// exchange codes, password change, feedback, invitation code, app version).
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

/**
 * Endpoints named after YhHttpInterface's methods. Users appear in the field names of the app's
 * User bean (plus followStatus seen from the caller: 0 I follow, 1 they follow me, 2 both);
 * lists answer {@code list}, {@code page}, {@code hasMore}/{@code hasNext}/{@code has_next} and the
 * next {@code pageKey}.
 */
public class UserEndpoints {
	static final int PAGE = 20;

	/** This area's part of a server's state. */
	public static class Data {
		/** Profile fields beyond the account's (signature, temperament, height, ...), by user. */
		public final Map<Long, JsonObject> profiles = new LinkedHashMap<>();
		/** Who each user follows, in order of following. */
		public final Map<Long, Set<Long>> follows = new LinkedHashMap<>();
		public final Map<Long, Set<Long>> blacks = new LinkedHashMap<>();
		/** When each block was made: blocker -> (blocked -> time). */
		public final Map<Long, Map<Long, Long>> blackTimes = new LinkedHashMap<>();
		/** Reports as {reporter, target, time}. */
		public final List<long[]> reports = new ArrayList<>();
		/** Picture wall items (Pic fields; type 0 photo, 1 video), by owner. */
		public final Map<Long, List<JsonObject>> pictures = new LinkedHashMap<>();
		/** Date themes a user wants to go to (WantGo fields), filled by the date area. */
		public final Map<Long, List<JsonObject>> wantGo = new LinkedHashMap<>();
		/** Gift bag items (Goods fields), by owner; isGift marks a received gift. */
		public final Map<Long, List<JsonObject>> bags = new LinkedHashMap<>();
		/** Exchange codes the operator issued: code -> {fcoin, vipDays}; a code is used once. */
		public final Map<String, double[]> exchangeCodes = new LinkedHashMap<>();
		public final List<String[]> feedback = new ArrayList<>();
		/** The share of a gift's price kept when it is sold back. */
		public double recycleRate = 0.2;
		/** The newest app version the server offers (0: none newer than any install). */
		public int version = 0;
		public String versionDescription = "";
		public String appUrl = "";
		public boolean versionMust = false;
		long nextItemId = 1;
	}

	private static final Map<State, Data> DATA = new WeakHashMap<>();

	public static synchronized Data data(State state) {
		return DATA.computeIfAbsent(state, s -> new Data());
	}

	static void register(StubServer s) {
		s.addEndpoint("viewUserInfo", UserEndpoints::viewUserInfo);
		s.addEndpoint("updateUserInfo", UserEndpoints::updateUserInfo);
		s.addEndpoint("uploadHead", UserEndpoints::uploadHead);
		s.addEndpoint("uploadPhoto", UserEndpoints::uploadPhoto);
		s.addEndpoint("myPhotoAndVideo", UserEndpoints::myPhotoAndVideo);
		s.addEndpoint("delVideoOrPhoto", UserEndpoints::delVideoOrPhoto);
		s.addEndpoint("follow", UserEndpoints::follow);
		s.addEndpoint("cancleFollow", UserEndpoints::cancleFollow);
		s.addEndpoint("followslist", c -> people(c, true));
		s.addEndpoint("fanslist", c -> people(c, false));
		s.addEndpoint("addBlack", c -> black(c, true));
		s.addEndpoint("cancelBlack", c -> black(c, false));
		s.addEndpoint("myblacklist", UserEndpoints::myblacklist);
		s.addEndpoint("impeach", UserEndpoints::impeach);
		s.addEndpoint("getWantGolist", UserEndpoints::getWantGolist);
		s.addEndpoint("myPackage", c -> bag(c, false));
		s.addEndpoint("myGift", c -> bag(c, true));
		s.addEndpoint("getRecycleReqBean", UserEndpoints::getRecycleReqBean);
		s.addEndpoint("RecycleCommit", UserEndpoints::recycleCommit);
		s.addEndpoint("equip", UserEndpoints::equip);
		s.addEndpoint("give", UserEndpoints::give);
		s.addEndpoint("subExchangeCode", UserEndpoints::subExchangeCode);
		s.addEndpoint("changePassword", UserEndpoints::changePassword);
		s.addEndpoint("feedBack", UserEndpoints::feedBack);
		s.addEndpoint("bindInvitationCode", UserEndpoints::bindInvitationCode);
		s.addEndpoint("updateVersion", UserEndpoints::updateVersion);
	}

	// ---- users ----

	/** A number argument under any of its spellings (the app's request maps vary). */
	static long num(Call c, long def, String... keys) {
		return DateEndpoints.num(c, def, keys);
	}

	static String str(Call c, String... keys) {
		return DateEndpoints.str(c, keys);
	}

	static State.Account account(Call c, String... keys) {
		State.Account a = c.state.accounts.get(num(c, -1, keys));
		if (a == null) {
			throw new Call.Refused(1, "用户不存在");
		}
		return a;
	}

	static String need(Call c, String msg, String... keys) {
		String v = str(c, keys);
		if (v == null || v.trim().isEmpty()) throw new Call.Refused(1, msg);
		return v.trim();
	}

	static Set<Long> set(Map<Long, Set<Long>> m, long id) {
		return m.computeIfAbsent(id, k -> new LinkedHashSet<>());
	}

	/** The user as the viewer sees it: account, profile, counts and follow status. */
	static JsonObject user(Data d, State.Account a, long viewer) {
		JsonObject u = a.json();
		d.profiles.getOrDefault(a.id, new JsonObject()).entrySet().forEach(e -> u.add(e.getKey(), e.getValue()));
		u.addProperty("followsNo", set(d.follows, a.id).size());
		u.addProperty("fansNo", d.follows.values().stream().filter(f -> f.contains(a.id)).count());
		boolean iFollow = set(d.follows, viewer).contains(a.id), followsMe = set(d.follows, a.id).contains(viewer);
		u.addProperty("followStatus", iFollow && followsMe ? 2 : iFollow ? 0 : followsMe ? 1 : -1);
		return u;
	}

	static JsonObject viewUserInfo(Call c) {
		State.Account me = c.user(), a = account(c, "target_id", "targetId", "user_id_other", "person_id", "personId", "userId");
		Data d = data(c.state);
		synchronized (d) {
			JsonObject ans = new JsonObject();
			JsonObject u = user(d, a, me.id);
			u.addProperty("headimg_audit", 0);
			u.addProperty("personaldata_audit", 0);
			u.addProperty("distance", 0.0);
			ans.add("user", u);
			ans.addProperty("isFollow", set(d.follows, me.id).contains(a.id) ? 1 : 0);
			ans.addProperty("isFriend", set(d.follows, me.id).contains(a.id) && set(d.follows, a.id).contains(me.id) ? 1 : 0);
			ans.addProperty("isBlack", set(d.blacks, me.id).contains(a.id) ? 1 : 0);
			JsonArray pics = new JsonArray();
			d.pictures.getOrDefault(a.id, new ArrayList<>()).stream().limit(3).forEach(pics::add);
			ans.add("pics", pics);
			List<JsonObject> gifts = new ArrayList<>();
			for (JsonObject g : d.bags.getOrDefault(a.id, new ArrayList<>())) if (g.get("isGift").getAsBoolean()) gifts.add(g);
			JsonArray giftImg = new JsonArray();
			gifts.stream().limit(4).forEach(g -> giftImg.add(g.get("imgUrl")));
			ans.addProperty("giftNo", gifts.size());
			ans.add("giftImg", giftImg);
			List<JsonObject> wants = d.wantGo.getOrDefault(a.id, new ArrayList<>());
			if (!wants.isEmpty()) {
				JsonObject w = wants.get(0), theme = new JsonObject();
				theme.add("theme_id", w.get("theme_id"));
				theme.add("theme_title", w.get("theme_title"));
				theme.add("theme_address", w.get("city"));
				theme.add("img_url", w.get("img_url"));
				ans.add("theme", theme);
			}
			DateEndpoints.Data dd = DateEndpoints.data(c.state);
			synchronized (dd) {
				List<JsonObject> dates = new ArrayList<>();
				for (JsonObject dt : dd.dates.values()) if (DateEndpoints.sponsor(dt) == a.id) dates.add(dt);
				ans.addProperty("dateNoAll", dates.size());
				ans.addProperty("dateNo", dates.size());
				if (!dates.isEmpty()) {
					ans.add("lastDate", dates.get(dates.size() - 1));
					ans.add("publishDate", dates.get(dates.size() - 1));
				}
			}
			ans.addProperty("headimg_audit", 0);
			ans.addProperty("personaldata_audit", 0);
			return ans;
		}
	}

	/** Profile fields the app may change; name, sex and birthday live on the account. */
	static final String[] PROFILE = {"signature", "emotionalState", "temperament", "height", "weight", "job",
			"province", "city", "hobby", "dateAddress"};

	static JsonObject updateUserInfo(Call c) {
		State.Account me = c.user();
		JsonElement e = c.data.get("user");
		JsonObject u = e != null && e.isJsonObject() ? e.getAsJsonObject()
				: e != null && e.isJsonPrimitive() ? JsonParser.parseString(e.getAsString()).getAsJsonObject() : c.data;
		Data d = data(c.state);
		synchronized (d) {
			if (u.has("name") && !u.get("name").isJsonNull()) {
				String name = u.get("name").getAsString().trim();
				if (name.isEmpty()) throw new Call.Refused(1, "昵称不能为空");
				if (!name.equals(me.name) && c.state.nameTaken(name)) throw new Call.Refused(2, "该昵称已被使用");
				me.name = name;
			}
			if (u.has("sex") && !u.get("sex").isJsonNull()) me.sex = u.get("sex").getAsInt();
			if (u.has("birthday") && !u.get("birthday").isJsonNull()) me.birthday = u.get("birthday").getAsString();
			JsonObject p = d.profiles.computeIfAbsent(me.id, k -> new JsonObject());
			for (String k : PROFILE) {
				if (u.has(k)) p.add(k, u.get(k));
			}
			JsonObject ans = new JsonObject();
			ans.add("user", user(d, me, me.id));
			ans.addProperty("rctoken", me.rcToken);
			return ans;
		}
	}

	/** Where an uploaded file is: its bytes are kept and served at that address (see Pictures). */
	static String fileUrl(Call c, String kind, long owner, long n) {
		String name = String.valueOf(c.params.getOrDefault("file", kind + ".jpg"));
		return Pictures.keep(c, Pictures.uploaded(c, kind + "_" + owner + "_" + n + name.replaceAll("^.*(\\.[A-Za-z0-9]+)$", "$1")));
	}

	static JsonObject uploadHead(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			me.headUrl = fileUrl(c, "head", me.id, d.nextItemId++);
		}
		JsonObject ans = new JsonObject();
		ans.addProperty("url", me.headUrl);
		ans.addProperty("rctoken", me.rcToken);
		return ans;
	}

	static JsonObject uploadPhoto(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			long id = d.nextItemId++;
			JsonObject p = new JsonObject();
			String url = fileUrl(c, "photo", me.id, id);
			p.addProperty("id", id);
			p.addProperty("type", 0);
			p.addProperty("url", url);
			p.addProperty("smallUrl", url);
			p.addProperty("imgUrl", url);
			p.addProperty("photoAudit", 0);
			p.addProperty("zanNum", 0);
			p.addProperty("commentNum", 0);
			d.pictures.computeIfAbsent(me.id, k -> new ArrayList<>()).add(p);
			JsonObject ans = new JsonObject();
			ans.add("pic", p);
			return ans;
		}
	}

	static JsonObject myPhotoAndVideo(Call c) {
		c.user();
		State.Account a = account(c, "target_id", "targetId", "user_id_other", "person_id", "personId", "userId");
		Data d = data(c.state);
		synchronized (d) {
			JsonArray pics = new JsonArray(), videos = new JsonArray();
			for (JsonObject p : d.pictures.getOrDefault(a.id, new ArrayList<>())) (p.get("type").getAsInt() == 1 ? videos : pics).add(p);
			JsonObject ans = new JsonObject();
			ans.add("list", pics);
			ans.add("videos", videos);
			return ans;
		}
	}

	static JsonObject delVideoOrPhoto(Call c) {
		State.Account me = c.user();
		Set<String> ids = new LinkedHashSet<>();
		for (String k : new String[] {"video_ids", "photo_ids", "videoIds", "photoIds", "listV", "listP", "videos", "photos"}) {
			JsonElement e = c.data.get(k);
			if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> ids.add(x.getAsString()));
		}
		Data d = data(c.state);
		synchronized (d) {
			d.pictures.getOrDefault(me.id, new ArrayList<>()).removeIf(p -> ids.contains(p.get("id").getAsString()));
		}
		return Call.ret(0, "删除成功");
	}

	// ---- follows and black list ----

	static JsonObject follow(Call c) {
		State.Account me = c.user(), a = account(c, "target_id", "targetId", "user_id_other", "person_id", "personId", "userId");
		if (a.id == me.id) throw new Call.Refused(1, "不能关注自己");
		Data d = data(c.state);
		synchronized (d) {
			if (set(d.blacks, a.id).contains(me.id)) throw new Call.Refused(2, "对方已将你拉黑");
			if (set(d.follows, me.id).add(a.id)) a.news.merge("newfans_num", 1, Integer::sum);
			JsonObject ans = Call.ret(0, "关注成功");
			ans.addProperty("follow_status", set(d.follows, a.id).contains(me.id) ? 2 : 0);
			return ans;
		}
	}

	static JsonObject cancleFollow(Call c) {
		State.Account me = c.user(), a = account(c, "target_id", "targetId", "user_id_other", "person_id", "personId", "userId");
		Data d = data(c.state);
		synchronized (d) {
			set(d.follows, me.id).remove(a.id);
			JsonObject ans = Call.ret(0, "已取消关注");
			ans.addProperty("follow_status", set(d.follows, a.id).contains(me.id) ? 1 : -1);
			return ans;
		}
	}

	static JsonObject page(Call c, List<JsonObject> all) {
		int page = (int) Math.max(1, num(c, 1, "page", "pageNo", "page_no", "pageNum"));
		JsonArray list = new JsonArray();
		all.stream().skip((long) (page - 1) * PAGE).limit(PAGE).forEach(list::add);
		boolean next = all.size() > page * PAGE;
		JsonObject ans = new JsonObject();
		ans.add("list", list);
		ans.addProperty("page", page);
		ans.addProperty("nextPage", next ? page + 1 : page);
		ans.addProperty("hasNext", next);
		ans.addProperty("has_next", next);
		ans.addProperty("hasMore", next);
		ans.addProperty("pageKey", next ? String.valueOf(page + 1) : null);
		return ans;
	}

	/** The users target follows (follows) or who follow target (fans), newest first. */
	static JsonObject people(Call c, boolean follows) {
		State.Account me = c.user();
		long target = num(c, me.id, "target_id", "targetId", "user_id_other", "person_id", "personId", "userId");
		Data d = data(c.state);
		synchronized (d) {
			List<Long> ids = new ArrayList<>();
			if (follows) {
				ids.addAll(set(d.follows, target));
			} else {
				d.follows.forEach((who, f) -> { if (f.contains(target)) ids.add(who); });
			}
			java.util.Collections.reverse(ids);
			List<JsonObject> users = new ArrayList<>();
			for (long id : ids) {
				State.Account a = c.state.accounts.get(id);
				if (a != null) users.add(user(d, a, me.id));
			}
			return page(c, users);
		}
	}

	static JsonObject black(Call c, boolean add) {
		State.Account me = c.user(), a = account(c, "target_id", "targetId", "user_id_other", "person_id", "personId", "userId");
		if (a.id == me.id) throw new Call.Refused(1, "不能拉黑自己");
		Data d = data(c.state);
		synchronized (d) {
			if (add) {
				set(d.blacks, me.id).add(a.id);
				d.blackTimes.computeIfAbsent(me.id, k -> new LinkedHashMap<>()).put(a.id, c.state.now());
				set(d.follows, me.id).remove(a.id);
				set(d.follows, a.id).remove(me.id);
			} else {
				set(d.blacks, me.id).remove(a.id);
				d.blackTimes.getOrDefault(me.id, new LinkedHashMap<>()).remove(a.id);
			}
		}
		return Call.ret(0, add ? "已拉黑" : "已取消拉黑");
	}

	/** The caller's blocked users, newest block first, each with its block time (operateTime). */
	static JsonObject myblacklist(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			List<JsonObject> users = new ArrayList<>();
			Map<Long, Long> times = d.blackTimes.getOrDefault(me.id, new LinkedHashMap<>());
			for (long id : set(d.blacks, me.id)) {
				State.Account a = c.state.accounts.get(id);
				if (a == null) continue;
				JsonObject u = user(d, a, me.id);
				if (times.containsKey(id)) u.addProperty("operateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(times.get(id))));
				users.add(u);
			}
			java.util.Collections.reverse(users);
			return page(c, users);
		}
	}

	static JsonObject impeach(Call c) {
		State.Account me = c.user(), a = account(c, "target_id", "targetId", "user_id_other", "person_id", "personId", "userId");
		Data d = data(c.state);
		synchronized (d) {
			d.reports.add(new long[] {me.id, a.id, c.state.now()});
		}
		return Call.ret(0, "举报成功，我们会尽快处理");
	}

	static JsonObject getWantGolist(Call c) {
		c.user();
		long target = num(c, -1, "person_id", "personId", "target_id", "targetId", "value");
		Data d = data(c.state);
		synchronized (d) {
			JsonObject ans = page(c, d.wantGo.getOrDefault(target, new ArrayList<>()));
			ans.add("wantGos", ans.get("list"));
			return ans;
		}
	}

	// ---- gift bag ----

	static List<JsonObject> bag(Data d, long owner) {
		return d.bags.computeIfAbsent(owner, k -> new ArrayList<>());
	}

	/** The caller's (or person's) bag: bought goods, or the gifts received; category 0 = all. */
	static JsonObject bag(Call c, boolean gifts) {
		State.Account me = c.user();
		long owner = num(c, me.id, "person_id", "personId", "target_id", "targetId");
		long category = num(c, 0, "category");
		Data d = data(c.state);
		synchronized (d) {
			List<JsonObject> items = new ArrayList<>();
			for (JsonObject g : bag(d, owner)) {
				if ((!gifts || g.get("isGift").getAsBoolean()) && (category == 0 || g.get("category").getAsLong() == category)) items.add(g);
			}
			return page(c, items);
		}
	}

	static JsonObject getRecycleReqBean(Call c) {
		c.user();
		JsonObject rate = new JsonObject(), ans = new JsonObject();
		rate.addProperty("recycle_f_rate", data(c.state).recycleRate);
		ans.add("extrapay", rate);
		return ans;
	}

	static JsonObject item(Data d, long owner, long id) {
		for (JsonObject g : bag(d, owner)) if (g.get("id").getAsLong() == id) return g;
		throw new Call.Refused(1, "礼物不存在");
	}

	/** Sells the listed goods back: each brings its price less the recycle rate (floored). */
	static JsonObject recycleCommit(Call c) {
		State.Account me = c.user();
		JsonElement e = DateEndpoints.arg(c, "goods_list", "goods", "goodsList", "list");
		JsonArray goods = e == null ? new JsonArray() : e.isJsonArray() ? e.getAsJsonArray() : JsonParser.parseString(e.getAsString()).getAsJsonArray();
		Data d = data(c.state);
		synchronized (d) {
			double sum = 0;
			for (JsonElement g : goods) {
				JsonObject item = item(d, me.id, g.getAsJsonObject().get("id").getAsLong());
				double price = item.get("price").getAsDouble();
				sum += price - Math.floor(price * d.recycleRate);
				bag(d, me.id).remove(item);
			}
			me.fcoin += sum;
			JsonObject ans = Call.ret(0, "回收成功");
			ans.addProperty("sum_recycle_price", sum);
			ans.addProperty("sum_fcoin", me.fcoin);
			return ans;
		}
	}

	/** type 0 equips (one item a category), 1 takes off. */
	static JsonObject equip(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			JsonObject item = item(d, me.id, num(c, -1, "goods_id", "goodsId", "id", "gift_id"));
			boolean on = num(c, 0, "type", "operation") == 0;
			if (on) {
				for (JsonObject g : bag(d, me.id)) if (g.get("category").equals(item.get("category"))) g.addProperty("isEquip", 0);
			}
			item.addProperty("isEquip", on ? 1 : 0);
			return Call.ret(0, on ? "装备成功" : "卸下成功");
		}
	}

	/** Gives a bag item to another user: it moves to their bag as a received gift. */
	static JsonObject give(Call c) {
		State.Account me = c.user(), to = account(c, "target_id", "targetId", "user_id_other", "person_id", "personId", "userId");
		Data d = data(c.state);
		synchronized (d) {
			if (set(d.blacks, to.id).contains(me.id)) throw new Call.Refused(2, "对方已将你拉黑");
			JsonObject item = item(d, me.id, num(c, -1, "goods_id", "goodsId", "id", "gift_id"));
			bag(d, me.id).remove(item);
			JsonObject from = new JsonObject();
			from.addProperty("userId", me.id);
			from.addProperty("name", me.name);
			item.add("fromWho", from);
			item.addProperty("isGift", true);
			item.addProperty("isEquip", 0);
			bag(d, to.id).add(item);
			to.news.merge("hasnewgift", 1, Integer::sum);
			JsonObject ans = Call.ret(0, "赠送成功");
			ans.addProperty("gift_id", item.get("id").getAsLong());
			ans.addProperty("end_timgstamp", c.state.now() + 7L * 24 * 3600 * 1000);
			return ans;
		}
	}

	// ---- account ----

	static JsonObject subExchangeCode(Call c) {
		State.Account me = c.user();
		String code = need(c, "兑换码不能为空", "code", "exchange_code", "exchangeCode");
		Data d = data(c.state);
		synchronized (d) {
			double[] v = d.exchangeCodes.remove(code);
			if (v == null) throw new Call.Refused(1, "兑换码无效或已使用");
			me.fcoin += v[0];
			JsonObject ans = Call.ret(0, "兑换成功");
			ans.addProperty("fcoin", me.fcoin);
			if (v[1] > 0) {
				me.vipLevel = Math.max(me.vipLevel, 1);
				java.time.LocalDate end = java.time.LocalDate.now().plusDays((long) v[1]);
				ans.addProperty("vip_endtime", end.toString());
			}
			ans.addProperty("vip_level", me.vipLevel);
			return ans;
		}
	}

	static JsonObject changePassword(Call c) {
		State.Account me = c.user();
		String old = need(c, "请输入原密码", "old_password", "oldPwd", "old_pwd", "oldPassword");
		String pwd = need(c, "请输入新密码", "new_password", "newPwd", "new_pwd", "newPassword", "password");
		if (me.password == null || !me.password.equals(old)) throw new Call.Refused(1, "原密码错误");
		if (pwd.length() < 6 || pwd.length() > 16) throw new Call.Refused(3, "密码长度为6-16位");
		me.password = pwd;
		return Call.ret(0, "密码修改成功");
	}

	static JsonObject feedBack(Call c) {
		State.Account me = c.user();
		String content = need(c, "请输入反馈内容", "content", "feedback", "msg");
		Data d = data(c.state);
		synchronized (d) {
			d.feedback.add(new String[] {String.valueOf(me.id), content, String.valueOf(str(c, "contact", "contact_way", "contactWay"))});
		}
		return Call.ret(0, "感谢您的反馈");
	}

	/** A woman's invitation code: another user's id; bound once. */
	static JsonObject bindInvitationCode(Call c) {
		State.Account me = c.user();
		String code = need(c, "请输入邀请码", "code", "invitation_code", "invitationCode");
		Data d = data(c.state);
		synchronized (d) {
			JsonObject p = d.profiles.computeIfAbsent(me.id, k -> new JsonObject());
			if (p.has("invitationCode")) throw new Call.Refused(2, "已绑定邀请码");
			State.Account inviter;
			try {
				inviter = c.state.accounts.get(Long.parseLong(code));
			} catch (NumberFormatException e) {
				inviter = null;
			}
			if (inviter == null || inviter.id == me.id) throw new Call.Refused(1, "邀请码无效");
			p.addProperty("invitationCode", code);
			JsonObject ans = Call.ret(0, "绑定成功");
			ans.addProperty("invitationCode", code);
			return ans;
		}
	}

	static JsonObject updateVersion(Call c) {
		Data d = data(c.state);
		JsonObject v = new JsonObject(), ans = new JsonObject();
		v.addProperty("version", String.valueOf(d.version));
		v.addProperty("description", d.versionDescription);
		v.addProperty("app_url", d.appUrl);
		v.addProperty("isMust", d.versionMust);
		ans.add("version", v);
		return ans;
	}
}
