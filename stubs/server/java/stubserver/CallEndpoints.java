// Part of the server stand-in (see StubServer): voice calls of the main API (a call between two
// accounts, its state, wake-ups of an offline peer, the balance, the rich list) and the live plug-in
// API that the Video tab reads (hot anchors, banners, the intimacy ranking, gifts, dating rooms, the
// group greeting).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A call's state: 1 invited, 2 talking, 3 refused or timed out, 4 ended (a finished talk reports its
 * duration in seconds), 5 ended for want of coins; an ended call charges the caller the price the app
 * shows (dataConfig audio_talk_pay_fcoin) for each begun unit (audio_talk_pay_timeunit seconds, default
 * 60) of the reported duration. Anchors of the live plug-in are the women's
 * accounts; their IM id is "a" + id (the app's mark of a live user); online (status 2) as in
 * MessageEndpoints.online, busy (1) while in a call.
 */
public class CallEndpoints {
	/** This area's part of a server's state. */
	public static class Data {
		/** Ongoing calls by channel: {channel, caller, callee, state}. */
		public final Map<String, Object[]> calls = new LinkedHashMap<>();
		/** Each account's last ended call, which later state reports still name. */
		final Map<Long, Object[]> ended = new java.util.HashMap<>();
		/** Wake-ups sent to offline peers as {from, agora account}. */
		public final List<String[]> wakeUps = new ArrayList<>();
		/** Hall banners: pictureUrl, linkUrl, jumpType, webTitle. */
		public final List<JsonObject> banners = new ArrayList<>();
		/** Open video dating rooms (VideoDatingData fields). */
		public final List<JsonObject> rooms = new ArrayList<>();
		/** The cost of entering a dating room, in silvers. */
		public int broadcastCost = 0;
		/** Entries into dating rooms as {room, spectator}; an entry's id is its number. */
		public final List<String[]> entries = new ArrayList<>();
		/** Group greetings as {live session, anchor's IM id, content}. */
		public final List<String[]> greets = new ArrayList<>();
		/** The common phrases of the group greeting (operator data). */
		public final List<String> greetPhrases = new ArrayList<>(List.of("你好，你哪里人？", "在干嘛呢？", "可以认识一下吗？"));
		int nextChannel = 1;
	}

	private static final Map<State, Data> DATA = new WeakHashMap<>();

	public static synchronized Data data(State state) {
		return DATA.computeIfAbsent(state, s -> new Data());
	}

	static void register(StubServer s) {
		s.addEndpoint("requestCallTalk", CallEndpoints::requestCallTalk);
		s.addEndpoint("requestAgoraState", CallEndpoints::requestAgoraState);
		s.addEndpoint("requestWakeUp", c -> {
			State.Account me = c.user();
			data(c.state).wakeUps.add(new String[] {String.valueOf(me.id), c.need("agora_account", "缺少账号")});
			return new JsonObject();
		});
		s.addEndpoint("refreshBalanceReqBean", c -> {
			State.Account me = c.user();
			JsonObject o = new JsonObject();
			o.addProperty("coin", me.coin);
			o.addProperty("fcoin", me.fcoin);
			return o;
		});
		s.addEndpoint("getRichList", CallEndpoints::getRichList);

		s.addLiveEndpoint("spectator/plaza/getHotAnchors.do", CallEndpoints::hotAnchors);
		s.addLiveEndpoint("spectator/getBannerInfo.do", c -> {
			JsonObject o = new JsonObject();
			JsonArray a = new JsonArray();
			data(c.state).banners.forEach(a::add);
			o.add("banners", a);
			return o;
		});
		s.addLiveEndpoint("spectator/getLovepriceRank.do", CallEndpoints::lovepriceRank);
		s.addLiveEndpoint("noss/getGifts.do", c -> {
			JsonArray a = new JsonArray();
			for (Object[] p : MessageEndpoints.data(c.state).presents) {
				JsonObject g = new JsonObject();
				g.addProperty("giftId", (String) p[0]);
				g.addProperty("giftName", (String) p[1]);
				g.addProperty("url", (String) p[2]);
				g.addProperty("giftValue", (Integer) p[4]);
				a.add(g);
			}
			return a;
		});
		s.addLiveEndpoint("noss/getGiftInfo.do", CallEndpoints::giftInfo);
		s.addLiveEndpoint("spectator/video/newSendGift.do", CallEndpoints::sendGift);
		s.addLiveEndpoint("noss/chat/getGreetSwitchStatus.do", c -> {
			JsonObject o = new JsonObject();
			o.addProperty("lovepriceSwitchStatus", 1);
			return o;
		});
		s.addLiveEndpoint("spectator/getIsShieldbroadcast.do", c -> {
			JsonObject o = new JsonObject();
			o.addProperty("isShield", data(c.state).rooms.isEmpty() ? "1" : "0");
			return o;
		});
		s.addLiveEndpoint("spectator/getBroadcastCost.do", c -> {
			JsonObject o = new JsonObject();
			o.addProperty("broadcastCost", String.valueOf(data(c.state).broadcastCost));
			return o;
		});
		s.addLiveEndpoint("broadcast/spectator/allOpenBroadcastRoomList", c -> {
			JsonArray a = new JsonArray();
			data(c.state).rooms.forEach(a::add);
			return a;
		});
		s.addLiveEndpoint("broadcast/spectator/goBroadcastRoom", c -> {
			String id = c.need("broadcastRoomId", "缺少房间");
			Data d = data(c.state);
			synchronized (d) {
				for (JsonObject r : d.rooms) {
					if (id.equals(r.get("broadcastRoomId").getAsString())) {
						d.entries.add(new String[] {id, c.str("spectatorId")});
						JsonObject entered = r.deepCopy();
						entered.addProperty("id", String.valueOf(d.entries.size()));
						return entered;
					}
				}
			}
			throw new Call.Refused(9500, "房间已关闭");
		});
		s.addLiveEndpoint("broadcast/spectator/spectatorRefuseJoinTheRoom", c -> new JsonObject());
		s.addLiveEndpoint("spectator/video/strategy/closeStrategyMsg.do", c -> new JsonObject());
		s.addLiveEndpoint("spectator/getNewBatch.do", CallEndpoints::newBatch);
		s.addLiveEndpoint("spectator/getBackPic.do", c -> {
			JsonObject o = new JsonObject();
			o.addProperty("bgImg", "");
			o.addProperty("button", "");
			JsonArray a = new JsonArray();
			data(c.state).greetPhrases.forEach(a::add);
			o.add("language", a);
			return o;
		});
		s.addLiveEndpoint("spectator/chat/addGreetLog.do", CallEndpoints::addGreetLog);
	}

	static Object[] callOf(Data d, long id) {
		for (Object[] call : d.calls.values()) {
			if ((Long) call[1] == id || (Long) call[2] == id) {
				return call;
			}
		}
		return null;
	}

	static JsonObject agora(Object[] call, int state) {
		JsonObject o = new JsonObject();
		o.addProperty("agora_state", state);
		if (call != null) {
			o.addProperty("agora_channel", (String) call[0]);
			o.addProperty("agora_user_account", String.valueOf(call[1]));
			o.addProperty("agora_person_account", String.valueOf(call[2]));
		}
		return o;
	}

	/** Opens a call to the target unless either side is in one (agora_operation 0: busy). */
	static JsonObject requestCallTalk(Call c) {
		State.Account me = c.user();
		State.Account t = MessageEndpoints.target(c);
		Data d = data(c.state);
		JsonObject o;
		synchronized (d) {
			if (callOf(d, me.id) != null || callOf(d, t.id) != null) {
				o = agora(null, 0);
				o.addProperty("agora_operation", 0);
			} else {
				Object[] call = {"ch" + me.id + "_" + t.id + "_" + d.nextChannel++, me.id, t.id, 1};
				d.calls.put((String) call[0], call);
				o = agora(call, 1);
				o.add("agora", agora(call, 1));
				o.addProperty("agora_operation", 1);
			}
		}
		o.addProperty("fcoin", me.fcoin);
		return o;
	}

	/** Records the state the app reports for its call; without one the answer is "ended" (3), naming the last call. */
	static JsonObject requestAgoraState(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		int order = (int) c.lng("order_type", 0);
		synchronized (d) {
			Object[] call = callOf(d, me.id);
			if (call == null) {
				return agora(d.ended.get(me.id), 3);
			}
			if (order >= 4) {
				State.Account caller = c.state.accounts.get((Long) call[1]);
				long unit = caller.dataConfig.has("audio_talk_pay_timeunit") ? Math.max(1, caller.dataConfig.get("audio_talk_pay_timeunit").getAsLong()) : 60;
				long units = (c.lng("duration", 0) + unit - 1) / unit;
				double rate = caller.dataConfig.has("audio_talk_pay_fcoin") ? caller.dataConfig.get("audio_talk_pay_fcoin").getAsDouble() : 0;
				caller.fcoin = Math.max(0, caller.fcoin - units * rate);
			}
			if (order >= 3) {
				d.calls.remove((String) call[0]);
				d.ended.put((Long) call[1], call);
				d.ended.put((Long) call[2], call);
			} else if (order > 0) {
				call[3] = order;
			}
			return agora(call, order > 0 ? order : (Integer) call[3]);
		}
	}

	/** Users by what they gave in presents, most first. */
	static JsonObject getRichList(Call c) {
		c.user();
		Map<Long, Integer> spent = new LinkedHashMap<>();
		for (Object[] g : MessageEndpoints.data(c.state).given) {
			spent.merge((Long) g[0], (Integer) g[3], Integer::sum);
		}
		JsonArray a = new JsonArray();
		spent.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).forEach(e -> {
			State.Account u = c.state.accounts.get(e.getKey());
			JsonObject j = new JsonObject();
			j.addProperty("user_id", String.valueOf(u.id));
			j.addProperty("usernickname", u.name);
			j.addProperty("headIMG", u.headUrl);
			j.addProperty("isVIP", u.vipLevel > 0 ? 1 : 0);
			j.addProperty("recharge_money", String.valueOf(e.getValue()));
			a.add(j);
		});
		JsonObject o = new JsonObject();
		o.add("userrecharge_rankinglist", a);
		return o;
	}

	static JsonObject anchor(State state, Data d, State.Account a) {
		JsonObject j = new JsonObject();
		j.addProperty("anchorId", String.valueOf(a.id));
		j.addProperty("ryAnchorId", "a" + a.id);
		j.addProperty("miniAvatar", a.headUrl);
		j.addProperty("avatar", a.headUrl);
		j.addProperty("nickname", a.name);
		JsonObject u = a.json();
		j.addProperty("age", u.has("age") ? u.get("age").getAsInt() : 0);
		j.addProperty("sex", a.sex);
		j.addProperty("status", callOf(d, a.id) != null ? 1 : MessageEndpoints.online(state, a) ? 2 : 0);
		return j;
	}

	/** All anchors, online ones first. */
	static List<JsonObject> anchors(Call c) {
		Data d = data(c.state);
		List<JsonObject> all = new ArrayList<>();
		synchronized (c.state) {
			for (State.Account a : c.state.accounts.values()) {
				if (a.sex == 0) {
					all.add(anchor(c.state, d, a));
				}
			}
		}
		// by status, then newest account first
		all.sort((x, y) -> x.get("status").getAsInt() != y.get("status").getAsInt() ? y.get("status").getAsInt() - x.get("status").getAsInt()
				: Long.compare(y.get("anchorId").getAsLong(), x.get("anchorId").getAsLong()));
		return all;
	}

	/** Page pagenum (from 1) of pagesize anchors, online ones first. */
	static JsonArray hotAnchors(Call c) {
		int page = (int) Math.max(1, c.lng("pagenum", 1));
		int size = (int) Math.max(1, c.lng("pagesize", 30));
		JsonArray out = new JsonArray();
		anchors(c).stream().skip((long) (page - 1) * size).limit(size).forEach(out::add);
		return out;
	}

	/** The anchors this live session (ss) has not greeted yet, online ones first. */
	static JsonObject newBatch(Call c) {
		String ss = String.valueOf(c.str("ss"));
		Data d = data(c.state);
		JsonArray batch = new JsonArray();
		List<JsonObject> all = anchors(c);
		synchronized (d) {
			for (JsonObject a : all) {
				if (d.greets.stream().noneMatch(g -> g[0].equals(ss) && g[1].equals(a.get("ryAnchorId").getAsString()))) {
					batch.add(a);
				}
			}
		}
		JsonObject o = new JsonObject();
		o.add("batchInfo", batch);
		return o;
	}

	/** Records the session's greeting to each anchor named in anchorRyIds (comma-separated IM ids). */
	static JsonObject addGreetLog(Call c) {
		String content = c.need("sendContent", "缺少内容");
		Data d = data(c.state);
		int n = 0;
		for (String ry : c.need("anchorRyIds", "缺少主播").split(",")) {
			State.Account a = MessageEndpoints.account(c.state, ry);
			if (a != null && a.sex == 0) {
				synchronized (d) {
					d.greets.add(new String[] {String.valueOf(c.str("ss")), "a" + a.id, content});
				}
				n++;
			}
		}
		if (n == 0) {
			throw new Call.Refused(1, "主播不存在");
		}
		return new JsonObject();
	}

	/** Giver-anchor pairs by the value of the presents given, highest first. */
	static JsonArray lovepriceRank(Call c) {
		Map<String, Integer> pairs = new LinkedHashMap<>();
		for (Object[] g : MessageEndpoints.data(c.state).given) {
			State.Account to = c.state.accounts.get((Long) g[1]);
			if (to != null && to.sex == 0) {
				pairs.merge(g[0] + "-" + g[1], (Integer) g[3], Integer::sum);
			}
		}
		JsonArray out = new JsonArray();
		pairs.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).forEach(e -> {
			String[] ids = e.getKey().split("-");
			State.Account s = c.state.accounts.get(Long.parseLong(ids[0]));
			State.Account a = c.state.accounts.get(Long.parseLong(ids[1]));
			JsonObject j = new JsonObject();
			j.addProperty("spectatorId", String.valueOf(s.id));
			j.addProperty("spectatorNickname", s.name);
			j.addProperty("spectatorMiniAvatar", s.headUrl);
			j.addProperty("anchorId", String.valueOf(a.id));
			j.addProperty("anchorNickname", a.name);
			j.addProperty("anchorMiniAvatar", a.headUrl);
			j.addProperty("lovepriceAdd", e.getValue());
			j.addProperty("loveprice", e.getValue());
			j.addProperty("stageNum", e.getValue() / 1000 + 1);
			j.addProperty("stageName", "Lv" + (e.getValue() / 1000 + 1));
			out.add(j);
		});
		return out;
	}

	/**
	 * Gives presentNum of a catalogue present to the anchor from the caller's silvers (errcode 8000,
	 * the app's "no money", when they don't reach), recorded as the chat's presents are; the answer is the
	 * new silvers and the pair's love price against the next stage (of 1000, as in the ranking).
	 */
	static JsonObject sendGift(Call c) {
		State.Account me = c.user();
		State.Account anchor = MessageEndpoints.account(c.state, c.need("anchorId", "缺少主播"));
		String id = c.need("presentId", "缺少礼物");
		Object[] present = null;
		MessageEndpoints.Data m = MessageEndpoints.data(c.state);
		for (Object[] p : m.presents) {
			if (p[0].equals(id)) {
				present = p;
			}
		}
		if (anchor == null || present == null) {
			throw new Call.Refused(1, "礼物不可用");
		}
		int price = (Integer) present[4] * (int) Math.max(1, c.lng("presentNum", 1));
		int before = 0;
		synchronized (c.state) {
			if (me.fcoin < price) {
				throw new Call.Refused(8000, "银币不足，请充值");
			}
			me.fcoin -= price;
			for (Object[] g : m.given) {
				if (g[0].equals(me.id) && g[1].equals(anchor.id)) {
					before += (Integer) g[3];
				}
			}
			m.given.add(new Object[] {me.id, anchor.id, id, price});
		}
		int love = before + price;
		JsonObject o = new JsonObject();
		o.addProperty("silvers", me.fcoin);
		o.addProperty("whetherAffordNextTime", me.fcoin >= price ? 1 : 0);
		o.addProperty("loveprice", love);
		o.addProperty("levelUpNeed", (love / 1000 + 1) * 1000);
		o.addProperty("isLevelUp", love / 1000 > before / 1000 ? 1 : 0);
		if (love / 1000 > before / 1000) {
			JsonObject stage = new JsonObject();
			stage.addProperty("stageNum", love / 1000 + 1);
			stage.addProperty("stageName", "Lv" + (love / 1000 + 1));
			JsonArray up = new JsonArray();
			up.add(stage);
			o.add("levelUp", up);
		}
		return o;
	}

	/** The anchor and spectator of a gift sheet, the spectator's silvers and the amounts to choose from. */
	static JsonObject giftInfo(Call c) {
		State.Account spectator = MessageEndpoints.account(c.state, c.str("spectatorId"));
		State.Account anchor = MessageEndpoints.account(c.state, c.str("anchorId"));
		if (spectator == null || anchor == null) {
			throw new Call.Refused(1, "用户不存在");
		}
		JsonObject info = new JsonObject();
		info.addProperty("nickname", anchor.name);
		info.addProperty("afterConsumeSilvers", (int) spectator.fcoin);
		info.addProperty("spectatorId", String.valueOf(spectator.id));
		info.addProperty("anchorId", String.valueOf(anchor.id));
		info.addProperty("miniAvatar", anchor.headUrl);
		JsonArray nums = new JsonArray();
		for (int n : new int[] {1, 10, 66, 99}) {
			JsonObject j = new JsonObject();
			j.addProperty("numberValue", n);
			j.addProperty("numberName", String.valueOf(n));
			nums.add(j);
		}
		JsonObject o = new JsonObject();
		o.add("info", info);
		o.add("numberList", nums);
		return o;
	}
}
