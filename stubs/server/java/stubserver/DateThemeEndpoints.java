// Part of the server stand-in (see StubServer): the date area's themes ("where to date"): the theme
// list, a theme's places, a place's detail, "want to go" marks and the users who marked a place,
// dates published for a place, recommended places for a date type. The catalogue's pictures are
// placeholders that Pictures serves.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Themes are the operator's catalog: each theme (DateTheme fields) groups places (HotPlace fields)
 * of one date type. The catalog starts with one theme per common date type, two places each; want-go
 * marks are kept per place and mirrored into the profile area's want-go list (WantGo fields).
 */
public class DateThemeEndpoints {

	/** This area's part of a server's state. */
	public static class Data {
		public final Map<Long, JsonObject> themes = new LinkedHashMap<>();
		public final Map<Long, JsonObject> places = new LinkedHashMap<>();
		/** Users who want to go to a place, in order of marking. */
		public final Map<Long, Set<Long>> interests = new LinkedHashMap<>();

		/** base: the server's address, under which the catalogue's pictures are served. */
		Data(String base) {
			String[][] catalog = {{"美食", "1", "老街小馆", "湖畔餐厅"}, {"电影", "2", "中心影城", "露天影院"},
					{"唱歌", "3", "星光KTV", "音乐酒吧"}, {"运动", "4", "城市球馆", "滨江步道"},
					{"泡吧", "6", "转角酒馆", "屋顶酒吧"}, {"演出展览", "9", "城市美术馆", "小剧场"},
					{"逛街", "13", "步行街", "创意市集"}, {"游玩", "14", "植物园", "游乐园"}};
			long id = 1;
			for (String[] t : catalog) {
				JsonObject th = new JsonObject();
				long tid = id++;
				th.addProperty("theme_id", tid);
				th.addProperty("theme_title", t[0]);
				th.addProperty("img_url", Pictures.placeholder(base, "theme" + tid));
				th.addProperty("is_new", false);
				th.addProperty("is_hot", false);
				th.addProperty("has_nodes", true);
				th.addProperty("themeType", Integer.parseInt(t[1]));
				th.addProperty("theme_address", "");
				themes.put(tid, th);
				for (int i = 2; i < t.length; i++) {
					JsonObject p = new JsonObject();
					long pid = 100 + id++;
					p.addProperty("themeid", pid);
					p.addProperty("parent", tid);
					p.addProperty("title", t[i]);
					p.addProperty("titleDesc", t[0] + "好去处");
					p.addProperty("img_url", Pictures.placeholder(base, "place" + pid));
					p.addProperty("dateTypeId", Integer.parseInt(t[1]));
					p.addProperty("address", t[i]);
					p.addProperty("latitude", 39.9 + pid / 1000.0);
					p.addProperty("longitude", 116.4 + pid / 1000.0);
					places.put(pid, p);
				}
			}
		}
	}

	private static final Map<State, Data> DATA = new WeakHashMap<>();

	public static synchronized Data data(State state) {
		return DATA.computeIfAbsent(state, s -> new Data(""));
	}

	static void register(StubServer s) {
		synchronized (DateThemeEndpoints.class) {
			DATA.put(s.state, new Data(s.url()));
		}
		s.addEndpoint("DateTheme", DateThemeEndpoints::themes);
		s.addEndpoint("getSingleThemeChild", DateThemeEndpoints::singleTheme);
		s.addEndpoint("dateThemeDetail", DateThemeEndpoints::detail);
		s.addEndpoint("dateThemeDetailInterest", DateThemeEndpoints::interest);
		s.addEndpoint("getInterestList", DateThemeEndpoints::interestList);
		s.addEndpoint("sameThemeDate", DateThemeEndpoints::sameThemeDate);
		s.addEndpoint("getRecommendPlace", DateThemeEndpoints::recommendPlace);
	}

	static JsonObject place(Data d, Call c) {
		JsonObject p = d.places.get(DateEndpoints.num(c, -1, "theme_id", "themeId", "id"));
		if (p == null) throw new Call.Refused(1, "主题不存在");
		return p;
	}

	static Set<Long> fans(Data d, long place) {
		return d.interests.computeIfAbsent(place, k -> new LinkedHashSet<>());
	}

	static JsonObject themes(Call c) {
		c.user();
		Data d = data(c.state);
		DateEndpoints.Data dd = DateEndpoints.data(c.state);
		synchronized (d) {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject t : d.themes.values()) {
				// hot_num: how many users published dates at the theme's places
				JsonObject th = t.deepCopy();
				long tid = t.get("theme_id").getAsLong();
				synchronized (dd) {
					th.addProperty("hot_num", dd.dates.values().stream().filter(x -> {
						JsonObject p = d.places.get(x.get("themeID").getAsLong());
						return p != null && p.get("parent").getAsLong() == tid;
					}).map(x -> x.getAsJsonObject("sponsor").get("userId").getAsLong()).distinct().count());
				}
				out.add(th);
			}
			JsonObject ans = DateEndpoints.page(c, out, "themes");
			ans.add("themeList", ans.get("list"));
			return ans;
		}
	}

	/** A place as a viewer sees it (HotPlace fields): dates and want-go counts, first marking users, a user. */
	static JsonObject hotPlace(Call c, Data d, JsonObject p, long viewer) {
		JsonObject h = p.deepCopy();
		long pid = p.get("themeid").getAsLong();
		DateEndpoints.Data dd = DateEndpoints.data(c.state);
		h.addProperty("dateNum", dd.dates.values().stream().filter(x -> x.get("themeID").getAsLong() == pid).count());
		h.addProperty("interestNum", fans(d, pid).size());
		h.addProperty("isGo", fans(d, pid).contains(viewer));
		JsonArray users = new JsonArray();
		fans(d, pid).stream().limit(3).forEach(u -> users.add(c.state.accounts.get(u).json()));
		h.add("interests", users);
		h.addProperty("share_reward", 0);
		// the row's user: the sponsor of the newest date here, else the first who wants to go, else the viewer
		JsonObject by = dd.dates.values().stream().filter(x -> x.get("themeID").getAsLong() == pid)
				.reduce((a, b) -> b).map(x -> x.getAsJsonObject("sponsor")).orElse(null);
		h.add("user", by != null ? by : c.state.accounts.get(fans(d, pid).stream().findFirst().orElse(viewer)).json());
		return h;
	}

	static JsonObject singleTheme(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			JsonObject th = d.themes.get(DateEndpoints.num(c, -1, "theme_id", "themeId", "id"));
			if (th == null) throw new Call.Refused(1, "主题不存在");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject p : d.places.values())
				if (p.get("parent").getAsLong() == th.get("theme_id").getAsLong()) out.add(hotPlace(c, d, p, me.id));
			JsonObject list = DateEndpoints.page(c, out, "items"), theme = new JsonObject(), page = new JsonObject();
			page.add("items", list.get("items"));
			page.add("hasMore", list.get("hasNext"));
			page.add("pageKey", list.get("nextPage"));
			theme.add("themeTitle", th.get("theme_title"));
			theme.add("themeTitleImg", th.get("img_url"));
			theme.add("themeDesc", th.get("theme_title"));
			theme.add("pageList", page);
			JsonObject ans = Call.ret(0, "");
			ans.add("theme", theme);
			return ans;
		}
	}

	static JsonObject detail(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			JsonObject p = place(d, c);
			long pid = p.get("themeid").getAsLong();
			JsonObject ans = DateEndpoints.page(c, new ArrayList<>(), "themeContents");
			ans.add("themeTitle", p.get("title"));
			ans.add("titleBgImg", p.get("img_url"));
			ans.add("locLatitude", p.get("latitude"));
			ans.add("locLongitude", p.get("longitude"));
			ans.add("locAddress", p.get("address"));
			ans.addProperty("locCity", "");
			ans.add("dateTypeId", p.get("dateTypeId"));
			ans.addProperty("hasInterest", fans(d, pid).contains(me.id));
			ans.addProperty("interestNum", fans(d, pid).size());
			JsonArray users = new JsonArray();
			fans(d, pid).forEach(u -> users.add(c.state.accounts.get(u).json()));
			ans.add("interestList", users);
			JsonObject text = new JsonObject();
			text.add("content", p.get("titleDesc"));
			ans.getAsJsonArray("themeContents").add(text);
			return ans;
		}
	}

	/** type 0 marks "want to go", 1 removes the mark; the profile area's want-go list follows. */
	static JsonObject interest(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		UserEndpoints.Data ud = UserEndpoints.data(c.state);
		synchronized (d) {
			JsonObject p = place(d, c);
			long pid = p.get("themeid").getAsLong();
			boolean add = DateEndpoints.num(c, 0, "operation", "type") == 0;
			synchronized (ud) {
				List<JsonObject> list = ud.wantGo.computeIfAbsent(me.id, k -> new ArrayList<>());
				list.removeIf(w -> w.get("theme_id").getAsLong() == pid);
				if (add) {
					JsonObject w = new JsonObject();
					w.addProperty("theme_id", pid);
					w.add("theme_title", p.get("title"));
					w.addProperty("city", "");
					w.add("img_url", p.get("img_url"));
					list.add(0, w);
				}
			}
			if (add) fans(d, pid).add(me.id); else fans(d, pid).remove(me.id);
			JsonObject ans = Call.ret(0, add ? "已添加到想去" : "已取消想去");
			ans.addProperty("interestNum", fans(d, pid).size());
			return ans;
		}
	}

	/** Users who want to go to a place, after last_id (an index), narrowed by sex (0 or 1; 2 all), with their open date there. */
	static JsonObject interestList(Call c) {
		c.user();
		Data d = data(c.state);
		synchronized (d) {
			long pid = place(d, c).get("themeid").getAsLong();
			long sex = DateEndpoints.num(c, -1, "type", "sex");
			int from = (int) DateEndpoints.num(c, 0, "last_id", "lastId");
			List<Long> ids = new ArrayList<>(fans(d, pid));
			JsonArray list = new JsonArray();
			int i = from;
			for (; i < ids.size() && list.size() < DateEndpoints.PAGE; i++) {
				JsonObject u = c.state.accounts.get(ids.get(i)).json();
				if ((sex == 0 || sex == 1) && u.has("sex") && u.get("sex").getAsLong() != sex) continue;
				JsonObject in = new JsonObject();
				in.addProperty("interest_id", i + 1);
				in.add("user", u);
				long uid = ids.get(i);
				// the user's open date at this place, if any (the grid then opens it instead of inviting)
				in.addProperty("dateId", DateEndpoints.data(c.state).dates.values().stream().filter(x -> x.get("themeID").getAsLong() == pid
						&& x.getAsJsonObject("sponsor").get("userId").getAsLong() == uid && x.get("dateStatus").getAsInt() == 0)
						.mapToLong(x -> x.get("dateID").getAsLong()).max().orElse(0));
				list.add(in);
			}
			JsonObject ans = Call.ret(0, "");
			ans.add("interests", list);
			ans.addProperty("last_id", i);
			ans.addProperty("has_next", i < ids.size());
			return ans;
		}
	}

	static JsonObject sameThemeDate(Call c) {
		State.Account me = c.user();
		long pid = DateEndpoints.num(c, -1, "theme_id", "themeId", "id");
		long sex = DateEndpoints.num(c, -1, "sex");
		DateEndpoints.Data dd = DateEndpoints.data(c.state);
		synchronized (dd) {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject dt : dd.dates.values()) {
				JsonObject sp = dt.getAsJsonObject("sponsor");
				if (dt.get("themeID").getAsLong() != pid || (sex == 0 || sex == 1) && sp.has("sex") && sp.get("sex").getAsLong() != sex) continue;
				JsonObject v = DateEndpoints.view(dd, dt, me.id);
				JsonObject who = v.getAsJsonObject("sponsor");
				who.addProperty("distance", 0.0); // the app sends no coordinates here
				who.addProperty("credit", credit(dd, who.get("userId").getAsLong()));
				out.add(0, v);
			}
			return DateEndpoints.page(c, out, "ams");
		}
	}

	/** Credit stars 1..5: the mean of the scores (20..100) a user got after dates; 0 without any. */
	static long credit(DateEndpoints.Data dd, long user) {
		return Math.round(dd.scores.stream().filter(x -> x[1] == user).mapToLong(x -> x[3]).average().orElse(0) / 20);
	}

	/** Places of the catalog for a date type (RecommendPlace fields); -1 or no type: all of them. */
	static JsonObject recommendPlace(Call c) {
		c.user();
		long type = DateEndpoints.num(c, -1, "type", "date_type_id", "dateTypeId");
		Data d = data(c.state);
		synchronized (d) {
			JsonArray list = new JsonArray();
			for (JsonObject p : d.places.values()) {
				if (type != -1 && p.get("dateTypeId").getAsLong() != type) continue;
				JsonObject r = new JsonObject();
				r.add("themeId", p.get("themeid"));
				r.add("themeTitle", p.get("title"));
				r.add("address", p.get("address"));
				r.add("imgURL", p.get("img_url"));
				r.add("latitude", p.get("latitude"));
				r.add("longitude", p.get("longitude"));
				list.add(r);
			}
			JsonObject ans = Call.ret(0, "");
			ans.add("places", list);
			ans.add("list", list);
			return ans;
		}
	}
}
