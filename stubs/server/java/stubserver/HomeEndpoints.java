// Part of the server stand-in (see StubServer): the home screen's first data (nearby people,
// daily sign-in, balance, bound phone).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

/** Endpoints of the home screen, named after YhHttpInterface's methods. */
public class HomeEndpoints {
	static final int PAGE_SIZE = 20;
	/** Silver coins (fcoin) of a sign-in per day of the streak, up to a week. */
	static final int SIGN_FCOIN_PER_DAY = 5;

	static void register(StubServer s) {
		s.addEndpoint("nerbyList", HomeEndpoints::nerbyList);
		s.addEndpoint("Sign", HomeEndpoints::sign);
		s.addEndpoint("refreshMoney", HomeEndpoints::refreshMoney);
		s.addEndpoint("myMobile", HomeEndpoints::myMobile);
	}

	/**
	 * Other users, newest first, PAGE_SIZE a page. page is 0 for the first page, else the pageKey of
	 * the page before; sex 0 = women, 1 = men, other = all. No session is needed.
	 */
	static JsonObject nerbyList(Call c) {
		long page = c.lng("page", 0);
		long sex = c.lng("sex", 2);
		State.Account me = c.state.byToken(c.str("token"));
		List<State.Account> all;
		synchronized (c.state) {
			all = c.state.accounts.values().stream()
					.filter(a -> a != me && (sex == 0 ? a.sex == 2 : sex != 1 || a.sex == 1))
					.collect(Collectors.toList());
		}
		java.util.Collections.reverse(all);
		JsonArray list = new JsonArray();
		long from = page * PAGE_SIZE;
		for (long i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
			list.add(all.get((int) i).json());
		}
		JsonObject ans = new JsonObject();
		ans.add("list", list);
		ans.addProperty("hasMore", from + PAGE_SIZE < all.size());
		ans.addProperty("pageKey", String.valueOf(page + 1));
		return ans;
	}

	/** The daily sign-in: ret 2 when done today; else fcoin for the streak, in Sign's fields. */
	static JsonObject sign(Call c) {
		State.Account a = c.user();
		long today = LocalDate.now().toEpochDay();
		if (a.lastSignDay == today) {
			throw new Call.Refused(2, "今天已签到");
		}
		a.signStreak = a.lastSignDay == today - 1 ? Math.min(a.signStreak + 1, 7) : 1;
		a.lastSignDay = today;
		double fcoin = SIGN_FCOIN_PER_DAY * a.signStreak;
		a.fcoin += fcoin;
		JsonObject ans = new JsonObject();
		ans.addProperty("giftname", "银币");
		ans.addProperty("giftkind", 2);
		ans.addProperty("giftnum", fcoin);
		ans.addProperty("gift_price", 0);
		ans.addProperty("days", a.signStreak);
		return ans;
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
		ans.addProperty("bind_guide", 0);
		ans.addProperty("bind_phone_content", "");
		return ans;
	}
}
