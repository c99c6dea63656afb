// Part of the server stand-in (see StubServer): the pay and VIP area's endpoints (VIP prices, orders
// for VIP, coins and stamps, order status, pay messages, coupons, the phone-bill reward). Billing is
// not available here: every order stays unpaid ("NOTPAY"), so no VIP or coin is ever granted by it.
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

public class PayEndpoints {
	/** VIP tiers: {id, months, price in yuan}. */
	static final double[][] VIP_TIERS = {{1, 1, 30}, {2, 3, 78}, {3, 12, 228}};

	public static class Data {
		/** Orders by out_trade_no: {user, kind, tag_id, stat}. */
		public final Map<String, JsonObject> orders = new LinkedHashMap<>();
		/** Pay messages the app reported: {out_trade_no, errCode, errString}. */
		public final List<JsonObject> payMsgs = new ArrayList<>();
		/** Coupons claimed, as user id + ":" + coupon id. */
		public final Set<String> claimed = new LinkedHashSet<>();
		/** Values of the cash coupons the operator pushed, by coupon id (a claimed one lowers VIP prices). */
		public final Map<String, Double> couponValues = new LinkedHashMap<>();
		/** Phone-bill rewards claimed: user id to the phone number. */
		public final Map<Long, String> billClaims = new LinkedHashMap<>();
		/** The VIP privileges the operator lists on the VIP screen: a title, then its lines. */
		public final List<String[]> privileges = new ArrayList<>(List.of(
				new String[] {"约会特权", "应约约会免费（不限次数）"},
				new String[] {"话费特权", "签到满" + SIGN_TASKS + "天领取话费（每期一次）", "银币兑换话费（每月一次）"},
				new String[] {"通话特权", "与心仪的人语音、视频通话"}));
		long nextId = 1;
	}

	private static final Map<State, Data> DATA = new WeakHashMap<>();

	public static synchronized Data data(State state) {
		return DATA.computeIfAbsent(state, s -> new Data());
	}

	static void register(StubServer s) {
		s.addEndpoint("vipPriceConfig", PayEndpoints::vipPriceConfig);
		StubServer.Endpoint tiers = s.api.get("rechargeTag");
		s.addEndpoint("rechargeTag", c -> quickTiers(tiers.handle(c)));
		s.addEndpoint("vipUrl", c -> order(c, "vip", c.lng("tag_id", -1)));
		s.addEndpoint("rechargeUrl", c -> order(c, "recharge", c.lng("tag_id", -1)));
		s.addEndpoint("rechargeStampUrl", c -> order(c, "stamp", c.lng("tag_id", -1)));
		s.addEndpoint("checkOrderStat", PayEndpoints::checkOrderStat);
		s.addEndpoint("returnPayMsg", PayEndpoints::returnPayMsg);
		s.addEndpoint("receiveCashcoupon", PayEndpoints::receiveCashcoupon);
		s.addEndpoint("phoneBill", PayEndpoints::phoneBill);
		s.addEndpoint("collarCalls", PayEndpoints::collarCalls);
		s.addEndpoint("getShareContent", c -> {
			c.user();
			JsonObject ans = Call.ret(0, "");
			ans.addProperty("ios_wechatpay", true);
			ans.addProperty("ios_alipay", true);
			return ans;
		});
	}

	static JsonObject vipPriceConfig(Call c) {
		State.Account me = c.user();
		JsonArray tags = new JsonArray();
		for (double[] t : VIP_TIERS) {
			JsonObject j = new JsonObject();
			j.addProperty("id", (long) t[0]);
			j.addProperty("type", 1);
			j.addProperty("text", (int) t[1] + "个月");
			j.addProperty("price_rmb", t[2]);
			j.addProperty("price_text", (int) t[2] + "元");
			tags.add(j);
		}
		JsonObject vip = new JsonObject();
		vip.add("VipTag", tags);
		vip.addProperty("vipLevel", me.vipLevel);
		Data d = data(c.state);
		synchronized (d) {
			JsonArray privileges = new JsonArray(), billNames = new JsonArray();
			for (String[] p : d.privileges) {
				JsonObject j = new JsonObject();
				JsonArray lines = new JsonArray();
				for (int i = 1; i < p.length; i++) lines.add(p[i]);
				j.addProperty("title", p[0]);
				j.add("content", lines);
				privileges.add(j);
			}
			List<Long> claimed = new ArrayList<>(d.billClaims.keySet());
			java.util.Collections.reverse(claimed); // the members who claimed phone bill, newest first
			for (long user : claimed) {
				JsonObject j = new JsonObject();
				State.Account a = c.state.accounts.get(user);
				j.addProperty("username", a == null ? String.valueOf(user) : a.name);
				j.addProperty("content", "领取了话费");
				billNames.add(j);
			}
			vip.add("Privileges", privileges);
			vip.add("PhoneBillName", billNames);
			for (String k : d.claimed) {
				String id = k.substring(k.indexOf(':') + 1);
				if (k.startsWith(me.id + ":") && d.couponValues.containsKey(id)) {
					JsonObject coupon = new JsonObject();
					coupon.addProperty("id", Long.parseLong(id));
					coupon.addProperty("couponValue", d.couponValues.get(id));
					vip.add("userCashCoupon", coupon);
				}
			}
		}
		JsonObject ans = Call.ret(0, "");
		ans.add("vip", vip);
		return ans;
	}

	/** A new unpaid order; the pay data names no real merchant, so no payment can complete. */
	static JsonObject order(Call c, String kind, long tagId) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			String no = "NO" + me.id + "_" + d.nextId++;
			JsonObject o = new JsonObject();
			o.addProperty("user", me.id);
			o.addProperty("kind", kind);
			o.addProperty("tag_id", tagId);
			o.addProperty("stat", "NOTPAY");
			o.addProperty("target_id", c.str("target_id"));
			o.addProperty("coupon_id", c.str("coupon_id"));
			d.orders.put(no, o);
			JsonObject data = new JsonObject();
			data.addProperty("alipayURL", "out_trade_no=" + no);
			data.addProperty("appid", "");
			data.addProperty("prepayid", no);
			JsonObject ans = Call.ret(0, "");
			ans.addProperty("out_trade_no", no);
			ans.add("orderData", data);
			return ans;
		}
	}

	static JsonObject checkOrderStat(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			JsonObject o = d.orders.get(c.need("out_trade_no", "订单号为空"));
			if (o == null || o.get("user").getAsLong() != me.id) throw new Call.Refused(1, "订单不存在");
			JsonObject ans = Call.ret(0, "");
			ans.add("stat", o.get("stat"));
			return ans;
		}
	}

	static JsonObject returnPayMsg(Call c) {
		c.user();
		Data d = data(c.state);
		synchronized (d) {
			JsonObject m = new JsonObject();
			m.addProperty("out_trade_no", c.str("out_trade_no"));
			m.addProperty("errCode", c.str("err_code"));
			m.addProperty("errString", c.str("err_string"));
			d.payMsgs.add(m);
		}
		return Call.ret(0, "");
	}

	/** A coupon is claimed once per user. */
	static JsonObject receiveCashcoupon(Call c) {
		State.Account me = c.user();
		String id = c.need("cashcoupon_id", "优惠券不存在");
		Data d = data(c.state);
		synchronized (d) {
			if (!d.claimed.add(me.id + ":" + id)) throw new Call.Refused(1, "优惠券已领取");
		}
		return Call.ret(0, "领取成功");
	}

	/**
	 * The phone-bill reward of a member for SIGN_TASKS sign-in days (the app's statuses): 4 = not a
	 * member; 3 = fewer days signed (task_count of all_task_count); 1 = claimable; 2 = claimed already.
	 */
	static JsonObject phoneBill(Call c) {
		State.Account me = c.user();
		int days = signDays(c, me);
		String claimed;
		synchronized (data(c.state)) {
			claimed = data(c.state).billClaims.get(me.id);
		}
		JsonObject ans = Call.ret(0, "");
		ans.addProperty("status", me.vipLevel <= 0 ? 4 : claimed != null ? 2 : days < SIGN_TASKS ? 3 : 1);
		ans.addProperty("task_count", Math.min(days, SIGN_TASKS));
		ans.addProperty("all_task_count", SIGN_TASKS);
		ans.addProperty("phone_num", claimed == null ? "0" : claimed);
		ans.addProperty("start_date", java.time.LocalDate.now().toString());
		ans.addProperty("end_date", java.time.LocalDate.now().plusDays(7).toString());
		return ans;
	}

	static final int SIGN_TASKS = 20;

	static int signDays(Call c, State.Account me) {
		FindEndpoints.Data f = FindEndpoints.data(c.state);
		synchronized (f) {
			return f.signs.getOrDefault(me.id, new java.util.TreeMap<>()).size();
		}
	}

	/** Claims the reward for the phone, once, when phoneBill would say 1. */
	static JsonObject collarCalls(Call c) {
		State.Account me = c.user();
		String phone = c.need("phone", "手机号不能为空");
		if (me.vipLevel <= 0) throw new Call.Refused(1, "开通会员才能领取话费");
		if (signDays(c, me) < SIGN_TASKS) throw new Call.Refused(1, "未完成话费任务");
		Data d = data(c.state);
		synchronized (d) {
			if (d.billClaims.putIfAbsent(me.id, phone) != null) throw new Call.Refused(1, "本期话费已领取");
		}
		return Call.ret(0, "提交成功，话费将充值到" + phone);
	}

	/** The quick top-up sheets read the tiers as "pay_tag" (text2 = the coins, is_before_vip). */
	static JsonObject quickTiers(JsonObject ans) {
		JsonArray quick = new JsonArray();
		for (com.google.gson.JsonElement e : ans.getAsJsonArray("list")) {
			JsonObject t = e.getAsJsonObject().deepCopy();
			t.add("text2", t.get("text"));
			if (!t.has("is_before_vip")) t.addProperty("is_before_vip", 0);
			quick.add(t);
		}
		ans.add("pay_tag", quick);
		return ans;
	}
}
