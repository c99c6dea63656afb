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

	/**
	 * Other users, newest first, PAGE_SIZE a page, with the app's sex codes: 0 = women, 1 = men,
	 * other = all. page is 0 for the first page, else the pageKey of the page before. No session is
	 * needed; with one, hello_status tells whom the caller has greeted and users who blacked the
	 * caller are left out. Distances are 0: the app sends no coordinates.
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
		JsonArray list = new JsonArray();
		long from = page * PAGE_SIZE;
		for (long i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
			State.Account a = all.get((int) i);
			JsonObject u = UserEndpoints.user(users, a, me == null ? -1 : me.id);
			u.addProperty("hello_status", greeted.contains(a.id) ? 1 : 0);
			u.addProperty("distance", 0.0);
			u.addProperty("onlineType", MessageEndpoints.online(c.state, a) ? 1 : 3); // 1 within 15 min, 3 within a day
			list.add(u);
		}
		JsonObject ans = new JsonObject();
		ans.add("list", list);
		ans.addProperty("hasMore", from + PAGE_SIZE < all.size());
		ans.addProperty("pageKey", String.valueOf(page + 1));
		return ans;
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
