// Part of the server stand-in (see StubServer): the nearby list, saying hello and the home screen's
// mini-program prompt.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** Endpoints named after YhHttpInterface's methods (nerbyList, getSayHelloInfo, GetWXMiniDiversion). */
public class NearbyEndpoints {
	static final int PAGE_SIZE = 20;

	/** This area's part of a server's state. */
	public static class Data {
		/** Whom each user has greeted. */
		public final Map<Long, Set<Long>> greeted = new LinkedHashMap<>();
		/** The operator's WeChat mini-program that the home screen's prompt launches (none until set). */
		public String miniAppId = "", miniAppsId = "", miniJumpUrl = "";
	}

	private static final Map<State, Data> DATA = new WeakHashMap<>();

	public static synchronized Data data(State state) {
		return DATA.computeIfAbsent(state, s -> new Data());
	}

	static void register(StubServer s) {
		s.addEndpoint("nerbyList", NearbyEndpoints::nerbyList);
		s.addEndpoint("getSayHelloInfo", NearbyEndpoints::getSayHelloInfo);
		s.addEndpoint("GetWXMiniDiversion", NearbyEndpoints::getWXMiniDiversion);
	}

	/** The mini-program to launch (LaunchMiniProActivity): empty ids when the operator set none. */
	static JsonObject getWXMiniDiversion(Call c) {
		c.user();
		Data d = data(c.state);
		JsonObject ans = new JsonObject();
		ans.addProperty("app_id", d.miniAppId);
		ans.addProperty("mini_apps_id", d.miniAppsId);
		ans.addProperty("jump_url", d.miniJumpUrl);
		return ans;
	}

	/** The latitude/longitude a request carries (the app's last fix), or null. */
	static double[] geo(Call c) {
		String lat = c.str("latitude"), lng = c.str("longitude");
		try {
			return lat == null || lng == null ? null : new double[] {Double.parseDouble(lat), Double.parseDouble(lng)};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Keeps the location a request of the account carries as its last one. */
	static void locate(Call c, State.Account a) {
		double[] g = geo(c);
		if (g != null) {
			a.geo = g;
		}
	}

	/** Metres between two {latitude, longitude} points (great circle, the earth's mean radius). */
	static double metres(double[] p, double[] q) {
		double dLat = Math.toRadians(q[0] - p[0]), dLng = Math.toRadians(q[1] - p[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(p[0])) * Math.cos(Math.toRadians(q[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/**
	 * Other users, PAGE_SIZE a page, with the app's sex codes: 0 = women, 1 = men, other = all.
	 * page is 0 for the first page, else the pageKey of the page before. No session is needed; with
	 * one, hello_status tells whom the caller has greeted and users who blacked the caller are left
	 * out. From where the caller is (the request's latitude/longitude, else its last kept location),
	 * users with a known location come nearer first with their distance in metres; the others
	 * follow, newest first, with distance 0 (unknown).
	 */
	static JsonObject nerbyList(Call c) {
		long page = c.lng("page", 0);
		long sex = c.lng("sex", 2);
		State.Account me = c.state.byToken(c.str("token"));
		UserEndpoints.Data users = UserEndpoints.data(c.state);
		Set<Long> greeted = me == null ? Collections.emptySet() : data(c.state).greeted.getOrDefault(me.id, Collections.emptySet());
		List<State.Account> all = new ArrayList<>();
		synchronized (c.state) {
			for (State.Account a : c.state.accounts.values()) {
				boolean blocked = me != null && users.blacks.getOrDefault(a.id, Collections.emptySet()).contains(me.id);
				if (a != me && !blocked && (sex != 0 && sex != 1 || a.sex == sex)) {
					all.add(a);
				}
			}
		}
		Collections.reverse(all);
		double[] here = geo(c);
		if (here == null && me != null) {
			here = me.geo;
		}
		Map<Long, Double> distance = new LinkedHashMap<>(); // MAX_VALUE: unknown
		for (State.Account a : all) {
			double[] there = a.geo;
			distance.put(a.id, here == null || there == null ? Double.MAX_VALUE : metres(here, there));
		}
		all.sort(java.util.Comparator.comparingDouble(a -> distance.get(a.id)));
		JsonArray list = new JsonArray();
		long from = page * PAGE_SIZE;
		for (long i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
			State.Account a = all.get((int) i);
			JsonObject u = UserEndpoints.user(users, a, me == null ? -1 : me.id);
			u.addProperty("hello_status", greeted.contains(a.id) ? 1 : 0);
			u.addProperty("distance", distance.get(a.id) == Double.MAX_VALUE ? 0 : distance.get(a.id));
			u.addProperty("onlineType", MessageEndpoints.online(c.state, a) ? 1 : 3); // 1 within 15 min, 3 within a day
			list.add(u);
		}
		JsonObject ans = new JsonObject();
		ans.add("list", list);
		ans.addProperty("hasMore", from + PAGE_SIZE < all.size());
		ans.addProperty("pageKey", String.valueOf(page + 1));
		return ans;
	}

	/** Whether who has greeted whom. */
	static boolean greeted(State state, long who, long whom) {
		Data d = data(state);
		synchronized (d) {
			return d.greeted.getOrDefault(who, Collections.emptySet()).contains(whom);
		}
	}

	/**
	 * The caller greets target_id (the greeting is MessageEndpoints'); refused when the target has
	 * blacked the caller; the target shows as greeted (hello_status 1) from now on.
	 */
	static JsonObject getSayHelloInfo(Call c) {
		State.Account me = c.user(), to = UserEndpoints.account(c, "target_id", "targetId");
		if (UserEndpoints.data(c.state).blacks.getOrDefault(to.id, Collections.emptySet()).contains(me.id)) {
			throw new Call.Refused(2, "对方已将你拉黑");
		}
		JsonObject ans = MessageEndpoints.getSayHelloInfo(c);
		Data d = data(c.state);
		synchronized (d) {
			d.greeted.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(to.id);
		}
		return ans;
	}
}
