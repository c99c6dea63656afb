// Part of the server stand-in (see StubServer): daily sign-in and its log, the coin recharge
// tiers, coins to phone bill, and searching users.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/** Endpoints named after YhHttpInterface's methods. */
public class FindEndpoints {
	static final int PAGE_SIZE = 20;
	/** Silver coins (fcoin) of a sign-in per day of the streak, up to a week. */
	static final int SIGN_FCOIN_PER_DAY = 5;
	/** The app's rule for a phone-bill exchange: a VIP with at least this many fcoin; it costs them. */
	static final double EXCHANGE_FCOIN = 10000;
	/** Yuan of phone bill one exchange brings; once a month, at most BILL_YUAN_MAX in all. */
	static final int BILL_YUAN = 5, BILL_YUAN_MAX = 10;

	/** This area's part of a server's state. */
	public static class Data {
		/** Each user's signed days (epoch day -> fcoin got). */
		public final Map<Long, TreeMap<Long, Integer>> signs = new LinkedHashMap<>();
		/** Phone-bill exchanges: {user, epoch month, yuan, phone}. */
		public final List<Object[]> exchanges = new ArrayList<>();
		/** The recharge tiers the operator offers (PayTag fields). */
		public final List<JsonObject> tiers = new ArrayList<>();

		Data() {
			int[][] t = { { 1, 6, 600 }, { 2, 30, 3000 }, { 3, 98, 9800 }, { 4, 298, 29800 } };
			for (int[] x : t) {
				JsonObject tag = new JsonObject();
				tag.addProperty("id", x[0]);
				tag.addProperty("type", 2);
				tag.addProperty("price", String.valueOf(x[1]));
				tag.addProperty("text", String.valueOf(x[2]));
				tag.addProperty("msg", "");
				tag.addProperty("isselect", false);
				tiers.add(tag);
			}
		}
	}

	private static final Map<State, Data> DATA = new WeakHashMap<>();

	public static synchronized Data data(State state) {
		return DATA.computeIfAbsent(state, s -> new Data());
	}

	static void register(StubServer s) {
		s.addEndpoint("Sign", FindEndpoints::sign);
		s.addEndpoint("SignLog", FindEndpoints::signLog);
		s.addEndpoint("rechargeTag", FindEndpoints::rechargeTag);
		s.addEndpoint("fcoinToPhoneBill", FindEndpoints::fcoinToPhoneBill);
		s.addEndpoint("searchList", FindEndpoints::searchList);
	}

	static long today() {
		return LocalDate.now().toEpochDay();
	}

	/** The daily sign-in: ret 2 when done today; else fcoin for the streak (Sign's fields, giftkind 0 = coins). */
	static JsonObject sign(Call c) {
		State.Account a = c.user();
		long today = today();
		Data d = data(c.state);
		synchronized (d) {
			if (a.lastSignDay == today) {
				throw new Call.Refused(2, "今天已签到");
			}
			a.signStreak = a.lastSignDay == today - 1 ? Math.min(a.signStreak + 1, 7) : 1;
			a.lastSignDay = today;
			int fcoin = SIGN_FCOIN_PER_DAY * a.signStreak;
			a.fcoin += fcoin;
			d.signs.computeIfAbsent(a.id, k -> new TreeMap<>()).put(today, fcoin);
			JsonObject ans = Call.ret(0, "签到成功，获得" + fcoin + "银币");
			ans.addProperty("giftname", "银币");
			ans.addProperty("giftkind", 0);
			ans.addProperty("giftnum", fcoin);
			ans.addProperty("gift_price", 0);
			ans.addProperty("days", a.signStreak);
			return ans;
		}
	}

	/**
	 * This month's days (SignLog's fields): signed ones with the fcoin got; today and later ones with
	 * what signing each day from today on would bring; missed ones with 0. sign_num = days signed
	 * this month.
	 */
	static JsonObject signLog(Call c) {
		State.Account a = c.user();
		long today = today();
		Data d = data(c.state);
		synchronized (d) {
			TreeMap<Long, Integer> signs = d.signs.getOrDefault(a.id, new TreeMap<>());
			YearMonth month = YearMonth.now();
			int streak = a.lastSignDay == today ? a.signStreak : a.lastSignDay == today - 1 ? a.signStreak : 0;
			JsonArray list = new JsonArray();
			int signed = 0;
			for (int day = 1; day <= month.lengthOfMonth(); day++) {
				long e = month.atDay(day).toEpochDay();
				JsonObject log = new JsonObject();
				boolean isSigned = signs.containsKey(e);
				signed += isSigned ? 1 : 0;
				int ahead = (int) (e - today) + (a.lastSignDay == today ? 0 : 1);
				log.addProperty("is_sign", isSigned ? 1 : 0);
				log.addProperty("is_today", e == today);
				log.addProperty("giftkind", 0);
				log.addProperty("giftnum", isSigned ? signs.get(e) : e < today ? 0 : SIGN_FCOIN_PER_DAY * Math.min(streak + ahead, 7));
				list.add(log);
			}
			JsonObject ans = new JsonObject();
			ans.add("list", list);
			ans.addProperty("sign_num", signed);
			return ans;
		}
	}

	static JsonObject rechargeTag(Call c) {
		c.user();
		JsonArray list = new JsonArray();
		synchronized (data(c.state)) {
			data(c.state).tiers.forEach(t -> list.add(t.deepCopy()));
		}
		JsonObject ans = new JsonObject();
		ans.add("list", list);
		return ans;
	}

	/**
	 * Coins to phone bill, by the app's rules: VIPs only, with at least EXCHANGE_FCOIN fcoin (which the
	 * exchange costs); once a month (ret 5) and at most BILL_YUAN_MAX yuan in all (ret 4).
	 */
	static JsonObject fcoinToPhoneBill(Call c) {
		State.Account a = c.user();
		String phone = c.need("phone", "请输入手机号");
		if (!phone.matches("1\\d{10}")) {
			throw new Call.Refused(1, "手机号格式不正确");
		}
		Data d = data(c.state);
		synchronized (d) {
			if (a.vipLevel <= 0) {
				throw new Call.Refused(2, "您还不是会员，只有会员才能兑换");
			}
			if (a.fcoin < EXCHANGE_FCOIN) {
				throw new Call.Refused(3, "银币不足");
			}
			long month = YearMonth.now().getYear() * 12L + YearMonth.now().getMonthValue();
			int total = 0;
			for (Object[] x : d.exchanges) {
				if ((long) x[0] == a.id) {
					if ((long) x[1] == month) {
						throw new Call.Refused(5, "本月你已兑换过话费，下个月再来哦！");
					}
					total += (int) x[2];
				}
			}
			if (total + BILL_YUAN > BILL_YUAN_MAX) {
				throw new Call.Refused(4, "最多可以兑换" + BILL_YUAN_MAX + "元话费");
			}
			a.fcoin -= EXCHANGE_FCOIN;
			d.exchanges.add(new Object[] { a.id, month, BILL_YUAN, phone });
			JsonObject ans = Call.ret(0, "兑换成功，" + BILL_YUAN + "元话费将充入" + phone);
			ans.addProperty("user_fcoin", a.fcoin);
			return ans;
		}
	}

	/**
	 * Users whose name contains key_word (or whose id is it), other than the caller, by id; sex 0
	 * women, 1 men, other all. Paged after last_id (none = from the start); pageKey = the page's last id.
	 */
	static JsonObject searchList(Call c) {
		State.Account me = c.user();
		String key = c.need("key_word", "请输入要搜索内容！");
		long sex = c.lng("sex", 2), lastId = c.lng("last_id", 0);
		UserEndpoints.Data users = UserEndpoints.data(c.state);
		List<State.Account> found = new ArrayList<>();
		synchronized (c.state) {
			for (State.Account a : c.state.accounts.values()) {
				boolean match = a.name != null && a.name.contains(key) || String.valueOf(a.id).equals(key);
				if (a != me && match && a.id > lastId && (sex != 0 && sex != 1 || a.sex == sex)) {
					found.add(a);
				}
			}
		}
		found.sort((x, y) -> Long.compare(x.id, y.id));
		JsonArray list = new JsonArray();
		for (State.Account a : found.subList(0, Math.min(PAGE_SIZE, found.size()))) {
			JsonObject u = UserEndpoints.user(users, a, me.id);
			u.addProperty("distance", 0.0);
			u.addProperty("onlineType", 1);
			list.add(u);
		}
		JsonObject ans = new JsonObject();
		ans.add("list", list);
		ans.addProperty("hasMore", found.size() > PAGE_SIZE);
		ans.addProperty("pageKey", list.size() == 0 ? null : String.valueOf(found.get(list.size() - 1).id));
		return ans;
	}
}
