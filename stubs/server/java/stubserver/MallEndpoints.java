// Part of the server stand-in (see StubServer): the mall (brands, specials, goods by entry) and
// buying or giving goods with coins.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Endpoints named after YhHttpInterface's methods (mallHome, mallGoods, buyGoods). */
public class MallEndpoints {
	/** How long a given gift can still be accepted or sold back (end_timgstamp). */
	static final long GIFT_TTL = 7L * 24 * 3600 * 1000;

	/** This area's part of a server's state: the operator's catalogue (Goods, Brand, Special fields). */
	public static class Data {
		public final List<JsonObject> brands = new ArrayList<>(), specials = new ArrayList<>(), goods = new ArrayList<>();

		Data() {
			String[] labels = { "头部", "颈部", "上装", "下装", "鞋子", "包包", "手部", "美妆", "宠物", "房产", "代步", "其它" };
			for (int i = 1; i <= 2; i++) {
				brands.add(entry(i, "品牌" + i));
				specials.add(entry(i, "专题" + i));
			}
			long id = 1;
			for (int category = 1; category <= labels.length; category++) {
				for (int k = 0; k < 2; k++, id++) {
					JsonObject g = entry(id, labels[category - 1] + (k + 1) + "号");
					// even ids cost gold coins and silver coins, odd ids silver coins only
					g.addProperty("priceCoin", id % 2 == 0 ? 10 * id : 0);
					g.addProperty("priceFcoin", 100 * id);
					g.addProperty("price", 100 * id);
					g.addProperty("category", category);
					g.addProperty("brandId", 1 + id % brands.size());
					g.addProperty("specialId", 1 + (id / 2) % specials.size());
					g.addProperty("level", 0);
					g.addProperty("sex", 2); // for either sex (ChoiceFollowActivity reads it)
					g.addProperty("tagId", (int) (id % 8));
					goods.add(g);
				}
			}
		}

		static JsonObject entry(long id, String name) {
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("name", name);
			o.addProperty("imgUrl", "");
			return o;
		}
	}

	private static final Map<State, Data> DATA = new WeakHashMap<>();

	public static synchronized Data data(State state) {
		return DATA.computeIfAbsent(state, s -> new Data());
	}

	static void register(StubServer s) {
		s.addEndpoint("mallHome", MallEndpoints::mallHome);
		s.addEndpoint("mallGoods", MallEndpoints::mallGoods);
		s.addEndpoint("buyGoods", MallEndpoints::buyGoods);
	}

	static JsonArray copy(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(o -> a.add(o.deepCopy()));
		return a;
	}

	static JsonObject mallHome(Call c) {
		c.user();
		Data d = data(c.state);
		JsonObject ans = new JsonObject();
		synchronized (d) {
			ans.add("brands", copy(d.brands));
			ans.add("specials", copy(d.specials));
		}
		return ans;
	}

	/** The goods of an entry: type 1 = category id, 2 = brand id, 3 = special id; paged from 1. */
	static JsonObject mallGoods(Call c) {
		c.user();
		long type = c.lng("type", 1), id = c.lng("id", 0);
		String key = type == 2 ? "brandId" : type == 3 ? "specialId" : "category";
		Data d = data(c.state);
		List<JsonObject> found = new ArrayList<>();
		synchronized (d) {
			for (JsonObject g : d.goods) {
				if (g.get(key).getAsLong() == id) {
					found.add(g.deepCopy());
				}
			}
		}
		return UserEndpoints.page(c, found);
	}

	/**
	 * Buys num of goods_id with gold coins (pay_way 1, priceCoin) or silver coins (else, priceFcoin):
	 * ret 3 when the balance is short. type 2 gives them to target_id (a received gift in their bag),
	 * type 3 too, as the gift of the buyer's reply reply_id to a date of target_id (the reply's giftId
	 * and gift), else they go to the buyer's bag. Answers the new balance, gift_id and end_timgstamp.
	 */
	static JsonObject buyGoods(Call c) {
		State.Account me = c.user();
		long id = c.lng("goods_id", -1), num = Math.max(1, c.lng("num", 1));
		boolean gold = c.lng("pay_way", 0) == 1, give = c.lng("type", 1) == 2 || c.lng("type", 1) == 3;
		JsonObject goods = null;
		Data d = data(c.state);
		synchronized (d) {
			for (JsonObject g : d.goods) {
				if (g.get("id").getAsLong() == id) {
					goods = g;
				}
			}
		}
		if (goods == null) {
			throw new Call.Refused(1, "商品不存在");
		}
		State.Account to = give ? UserEndpoints.account(c, "target_id") : me;
		double price = goods.get(gold ? "priceCoin" : "priceFcoin").getAsDouble() * num;
		if (price <= 0) {
			throw new Call.Refused(1, gold ? "该商品不能用金币购买" : "该商品不能用银币购买");
		}
		UserEndpoints.Data users = UserEndpoints.data(c.state);
		synchronized (users) {
			if (give && UserEndpoints.set(users.blacks, to.id).contains(me.id)) {
				throw new Call.Refused(2, "对方已将你拉黑");
			}
			DateEndpoints.Data dates = DateEndpoints.data(c.state);
			JsonObject reply = null;
			if (c.lng("type", 1) == 3) {
				synchronized (dates) {
					reply = DateEndpoints.reply(dates, c);
					JsonObject dt = DateEndpoints.dateOf(dates, reply);
					if (reply.getAsJsonObject("replyer").get("userId").getAsLong() != me.id || dt == null || DateEndpoints.sponsor(dt) != to.id) {
						throw new Call.Refused(1, "只能给自己应约的约会追加礼物");
					}
					if (reply.has("giftId") && reply.get("giftId").getAsLong() > 0) {
						throw new Call.Refused(1, "已追加过礼物");
					}
				}
			}
			if ((gold ? me.coin : me.fcoin) < price) {
				throw new Call.Refused(3, gold ? "金币不足，请充值" : "银币不足，请充值");
			}
			if (gold) {
				me.coin -= price;
			} else {
				me.fcoin -= price;
			}
			long giftId = 0;
			for (int i = 0; i < num; i++) {
				JsonObject item = goods.deepCopy();
				item.addProperty("goodsId", id);
				item.addProperty("id", giftId = users.nextItemId++);
				item.addProperty("isGift", give);
				item.addProperty("isEquip", 0);
				if (give) {
					JsonObject from = new JsonObject();
					from.addProperty("userId", me.id);
					from.addProperty("name", me.name);
					item.add("fromWho", from);
				}
				UserEndpoints.bag(users, to.id).add(item);
			}
			if (give) {
				to.news.merge("hasnewgift", 1, Integer::sum);
			}
			if (reply != null) {
				synchronized (dates) {
					DateEndpoints.withGift(reply, goods, giftId, gold);
				}
			}
			JsonObject ans = Call.ret(0, give ? "赠送成功" : "购买成功");
			ans.addProperty("coin", me.coin);
			ans.addProperty("fcoin", me.fcoin);
			ans.addProperty("gift_id", giftId);
			ans.addProperty("end_timgstamp", c.state.now() + GIFT_TTL);
			return ans;
		}
	}
}
