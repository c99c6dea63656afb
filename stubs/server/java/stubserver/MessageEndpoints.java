// Part of the server stand-in (see StubServer): the chat area's main-API endpoints (user info for the
// chat title, say-hello quick replies and answers, the relation that unlocks a chat, recommended
// gifts (mall goods) and accepted gifts, the presents of a chat or call).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Endpoints named after YhHttpInterface's methods. A relation is each side's contact level with the
 * other (0 none, 1 asked); the chat's status is "2" when both sides asked, "1" when one did, else "0".
 */
public class MessageEndpoints {
	/** Quick replies a caller may send to one person (steps 1..n); later steps answer no content. */
	static final int SAY_HELLO_STEPS = 3;

	/** This area's part of a server's state. */
	public static class Data {
		/** Contact level of "from-to". */
		public final Map<String, Integer> contacts = new LinkedHashMap<>();
		/** Say-hello answers as {user, target, option, strategy}. */
		public final List<String[]> helloAnswers = new ArrayList<>();
		/** Refused video greetings as {user, target}. */
		public final List<long[]> refusedVideo = new ArrayList<>();
		/** The presents on offer: {id, name, imgUrl, type, fCoin}; the operator's catalogue. */
		public final List<Object[]> presents = new ArrayList<>();
		/** Presents given as {from, to, presentId, fCoin}. */
		public final List<Object[]> given = new ArrayList<>();
		/** Whether presents may be given in chats and calls. */
		public boolean presentsEnabled = true;

		Data() {
			presents.add(new Object[] {"1", "玫瑰", "", 1, 10});
			presents.add(new Object[] {"2", "巧克力", "", 1, 50});
			presents.add(new Object[] {"3", "钻戒", "", 2, 500});
		}
	}

	private static final Map<State, Data> DATA = new WeakHashMap<>();

	public static synchronized Data data(State state) {
		return DATA.computeIfAbsent(state, s -> new Data());
	}

	static void register(StubServer s) {
		s.addEndpoint("rongUserInfo", MessageEndpoints::rongUserInfo);
		s.addEndpoint("reportSayHelloAnswer", c -> {
			State.Account me = c.user();
			data(c.state).helloAnswers.add(new String[] {String.valueOf(me.id), c.need("target_id", "缺少对方"), c.str("option_id"), c.str("strategy_type")});
			return new JsonObject();
		});
		s.addEndpoint("refusedVideoSayHello", c -> {
			data(c.state).refusedVideo.add(new long[] {c.user().id, target(c).id});
			return new JsonObject();
		});
		s.addEndpoint("getGuanxi", MessageEndpoints::getGuanxi);
		s.addEndpoint("getRecommendGifts", MessageEndpoints::getRecommendGifts);
		s.addEndpoint("handleAcceptGift", MessageEndpoints::handleAcceptGift);
		s.addEndpoint("requestPresentConfig", MessageEndpoints::requestPresentConfig);
		s.addEndpoint("requestSendPresent", MessageEndpoints::requestSendPresent);
	}

	/** The account of a user id, or of an IM id that carries it (its digits). */
	static State.Account account(State state, String id) {
		String digits = id == null ? "" : id.replaceAll("\\D+", " ").trim().split(" ")[0];
		if (digits.isEmpty()) {
			return null;
		}
		synchronized (state) {
			return state.accounts.get(Long.parseLong(digits));
		}
	}

	/** Online: the account reported its place (uploadGeo, which the app sends while it runs) within ONLINE_MS. */
	static boolean online(State state, State.Account a) {
		return a.lastGeoTime > 0 && state.now() - a.lastGeoTime < ONLINE_MS;
	}

	static final long ONLINE_MS = 10 * 60 * 1000L;

	static State.Account target(Call c) {
		State.Account t = account(c.state, c.need("target_id", "缺少对方"));
		if (t == null) {
			throw new Call.Refused(1, "用户不存在");
		}
		return t;
	}

	static JsonObject rongUserInfo(Call c) {
		c.user();
		String rongId = c.need("rong_id", "缺少用户");
		State.Account a = account(c.state, rongId);
		if (a == null) {
			throw new Call.Refused(1, "用户不存在");
		}
		JsonObject person = new JsonObject();
		person.addProperty("rong_id", rongId);
		person.addProperty("name", a.name);
		person.addProperty("head_url", a.headUrl);
		JsonObject o = new JsonObject();
		o.add("person", person);
		return o;
	}

	/**
	 * The quick reply of the asked step to the target (named in it); none past the last step. The
	 * endpoint is NearbyEndpoints', which adds its black-list refusal and greeted mark.
	 */
	static JsonObject getSayHelloInfo(Call c) {
		State.Account me = c.user();
		State.Account t = target(c);
		int step = (int) Math.max(1, c.lng("step", 1));
		JsonObject greet = new JsonObject();
		greet.addProperty("currentStep", step);
		if (step <= SAY_HELLO_STEPS) {
			greet.addProperty("MessageContent", "你好" + (t.name == null ? "" : "，" + t.name) + "，我是" + me.name);
			JsonObject extra = new JsonObject();
			extra.addProperty("extratype", "sayhello");
			extra.addProperty("nextStep", step + 1);
			greet.addProperty("MessageExtra", extra.toString());
			greet.addProperty("nextStep", step + 1);
		}
		JsonObject o = new JsonObject();
		o.add("greet", greet);
		return o;
	}

	/** A relation above 0 records that the caller asked; the answer is the pair's status and whether the target is online. */
	static JsonObject getGuanxi(Call c) {
		State.Account me = c.user();
		State.Account t = target(c);
		Data d = data(c.state);
		int mine, theirs;
		synchronized (d) {
			if (c.lng("relation", 0) > 0) {
				d.contacts.put(me.id + "-" + t.id, 1);
			}
			mine = d.contacts.getOrDefault(me.id + "-" + t.id, 0);
			theirs = d.contacts.getOrDefault(t.id + "-" + me.id, 0);
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", String.valueOf(mine > 0 && theirs > 0 ? 2 : mine > 0 || theirs > 0 ? 1 : 0));
		o.addProperty("isonline", online(c.state, t) ? 1 : 0);
		return o;
	}

	/** The first goods of the mall's catalogue, by the ids buyGoods (and a reply's gift_id) sells them. */
	static JsonObject getRecommendGifts(Call c) {
		c.user();
		target(c);
		JsonArray list = new JsonArray();
		MallEndpoints.Data m = MallEndpoints.data(c.state);
		synchronized (m) {
			m.goods.stream().limit(4).forEach(g -> list.add(g.deepCopy()));
		}
		JsonObject o = new JsonObject();
		o.add("list", list);
		return o;
	}

	/** A received gift of the caller's bag is kept (its price adds to the charm) or sent back (removed). */
	static JsonObject handleAcceptGift(Call c) {
		State.Account me = c.user();
		long giftId = c.lng("gift_id", -1);
		boolean accept = "true".equals(c.str("is_accept")) || "1".equals(c.str("is_accept"));
		UserEndpoints.Data ud = UserEndpoints.data(c.state);
		double worth = 0;
		synchronized (ud) {
			List<JsonObject> bag = ud.bags.getOrDefault(me.id, new ArrayList<>());
			JsonObject gift = null;
			for (JsonObject g : bag) {
				if (g.has("id") && g.get("id").getAsLong() == giftId) {
					gift = g;
				}
			}
			if (gift == null) {
				throw new Call.Refused(1, "礼物不存在");
			}
			if (accept) {
				gift.addProperty("accepted", true);
			} else {
				bag.remove(gift);
			}
			for (JsonObject g : bag) {
				if (g.has("accepted") && g.has("priceFcoin")) {
					worth += g.get("priceFcoin").getAsDouble();
				}
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("worthcharm", (long) worth);
		o.addProperty("user_level", (int) (worth / 1000));
		return o;
	}

	static JsonObject requestPresentConfig(Call c) {
		c.user();
		Data d = data(c.state);
		JsonObject o = new JsonObject();
		o.addProperty("is_enable", d.presentsEnabled);
		JsonArray list = new JsonArray();
		for (Object[] p : d.presents) {
			JsonObject j = new JsonObject();
			j.addProperty("id", (String) p[0]);
			j.addProperty("name", (String) p[1]);
			j.addProperty("imgUrl", (String) p[2]);
			j.addProperty("type", (Integer) p[3]);
			j.addProperty("fCoin", (Integer) p[4]);
			list.add(j);
		}
		o.add("list", list);
		return o;
	}

	/** Pays a present from the caller's fcoin; refused when presents are off, unknown or unaffordable. */
	static JsonObject requestSendPresent(Call c) {
		State.Account me = c.user();
		State.Account t = target(c);
		Data d = data(c.state);
		String id = c.need("present_id", "缺少礼物");
		Object[] present = null;
		for (Object[] p : d.presents) {
			if (p[0].equals(id)) {
				present = p;
			}
		}
		if (!d.presentsEnabled || present == null) {
			throw new Call.Refused(1, "礼物不可用");
		}
		int price = (Integer) present[4];
		synchronized (c.state) {
			if (me.fcoin < price) {
				throw new Call.Refused(2, "银币不足，请充值");
			}
			me.fcoin -= price;
			d.given.add(new Object[] {me.id, t.id, id, price});
		}
		JsonObject o = new JsonObject();
		o.addProperty("user_fcoin", me.fcoin);
		return o;
	}
}
