// Part of the server stand-in (see StubServer): the home screen's first data (balance, bound
// phone); the nearby list and sign-in are in NearbyEndpoints and FindEndpoints.
package stubserver;

import com.google.gson.JsonObject;


/** Endpoints of the home screen, named after YhHttpInterface's methods. */
public class HomeEndpoints {
	static void register(StubServer s) {
		s.addEndpoint("refreshMoney", HomeEndpoints::refreshMoney);
		s.addEndpoint("myMobile", HomeEndpoints::myMobile);
	}

	static JsonObject refreshMoney(Call c) {
		State.Account a = c.user();
		JsonObject ans = new JsonObject();
		ans.addProperty("coin", a.coin);
		ans.addProperty("fcoin", a.fcoin);
		return ans;
	}

	/** The phone bound to the account (one-key accounts have none). */
	static JsonObject myMobile(Call c) {
		State.Account a = c.user();
		JsonObject ans = new JsonObject();
		ans.addProperty("bind_phone_number", a.loginName.matches("1\\d{10}") ? a.loginName : "");
		if (a.loginName.matches("1\\d{10}")) {
			ans.addProperty("mobile", a.loginName);
		}
		ans.addProperty("bind_guide", 0);
		ans.addProperty("bind_phone_content", "");
		return ans;
	}
}
