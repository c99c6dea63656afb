// Part of the server stand-in (see StubServer): the date area's endpoints (publish a date, the city
// date list, detail, reply, reply list, agree, confirm met, delete/cancel, republish, my dates and
// my replies, block and report), all computed from the dates and replies the app sent before.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Endpoints named after YhHttpInterface's methods. A date is kept in the field names of the app's
 * AppointmentMessage bean (dateID, sponsor, theme, dateTime, isLimit, address, dateTypeId, payType,
 * dateStatus 0 open / 1 agreed / 2 done, replyNum ...); a reply in ReplyMessage's (replyId,
 * replyer, message, audioUrl, status 0 waiting / 1 agreed / 2 not chosen / 8 the sponsor confirmed
 * meeting / 3 both met / 9 the replier disputes it ...), the codes both reply lists show.
 * Argument names are read leniently (snake or camel case), as the app's request maps carry them.
 */
public class DateEndpoints {
	static final int PAGE = 20;

	/** This area's part of a server's state. */
	public static class Data {
		public final Map<Long, JsonObject> dates = new LinkedHashMap<>();
		public final Map<Long, List<JsonObject>> replies = new LinkedHashMap<>();
		/** Dates each user has hidden from their list (blockDate). */
		public final Map<Long, List<Long>> blocked = new LinkedHashMap<>();
		/** Comments (Comments fields) by date, oldest first; who liked each comment. */
		public final Map<Long, List<JsonObject>> comments = new LinkedHashMap<>();
		public final Map<Long, java.util.Set<Long>> zans = new LinkedHashMap<>();
		/** Credit scores given after a date: {giver, target, date, score}. */
		public final List<long[]> scores = new ArrayList<>();
		/** Who reported each date (reportDate). */
		public final Map<Long, java.util.Set<Long>> reports = new LinkedHashMap<>();
		/** Each user's city, as their last date list request named it. */
		public final Map<Long, String> cities = new LinkedHashMap<>();
		long nextId = 1;
		State state;
	}

	private static final Map<State, Data> DATA = new WeakHashMap<>();

	public static synchronized Data data(State state) {
		Data d = DATA.computeIfAbsent(state, s -> new Data());
		d.state = state;
		return d;
	}

	static void register(StubServer s) {
		s.addEndpoint("createDate", DateEndpoints::createDate);
		s.addEndpoint("sameCityYH", DateEndpoints::sameCityYH);
		s.addEndpoint("detaiData", DateEndpoints::detail);
		s.addEndpoint("confirmDate", DateEndpoints::confirmDate);
		s.addEndpoint("replyList", DateEndpoints::replyList);
		s.addEndpoint("agree", DateEndpoints::agree);
		s.addEndpoint("confirmJm", DateEndpoints::confirmJm);
		s.addEndpoint("deleteDate", DateEndpoints::deleteDate);
		s.addEndpoint("publishAgain", DateEndpoints::publishAgain);
		s.addEndpoint("createDateList", DateEndpoints::createDateList);
		s.addEndpoint("replyDateList", DateEndpoints::replyDateList);
		s.addEndpoint("myUnderwayDate", DateEndpoints::myUnderwayDate);
		s.addEndpoint("blockDate", DateEndpoints::blockDate);
		s.addEndpoint("reportDate", DateEndpoints::reportDate);
		s.addEndpoint("addComment", c -> comment(c, null));
		s.addEndpoint("detailReplyComment", c -> comment(c, c.str("by_reply_user_id")));
		s.addEndpoint("detailLoadMore", DateEndpoints::moreComments);
		s.addEndpoint("zan", DateEndpoints::zan);
		s.addEndpoint("replyListTop", c -> manageReply(c, true));
		s.addEndpoint("replyListShield", c -> manageReply(c, false));
		s.addEndpoint("scoreDate", DateEndpoints::scoreDate);
		s.addEndpoint("goPayToBuyReply", DateEndpoints::buyReply);
		s.addEndpoint("UploadIMG", c -> upload(c, "date"));
		s.addEndpoint("uploadAudio", c -> upload(c, "audio"));
		DateThemeEndpoints.register(s);
	}

	// ---- arguments ----

	static JsonElement arg(Call c, String... keys) {
		for (String k : keys) {
			JsonElement e = c.data.get(k);
			if (e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty())) return e;
		}
		return null;
	}

	static long num(Call c, long def, String... keys) {
		JsonElement e = arg(c, keys);
		try {
			return e == null ? def : (long) Double.parseDouble(e.getAsString());
		} catch (NumberFormatException x) {
			return def;
		}
	}

	static String str(Call c, String... keys) {
		JsonElement e = arg(c, keys);
		return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static JsonObject date(Data d, Call c) {
		JsonObject dt = d.dates.get(num(c, -1, "date_id", "dateId", "dateID", "appointment_id", "id"));
		if (dt == null) throw new Call.Refused(1, "约会不存在");
		return dt;
	}

	static JsonObject reply(Data d, Call c) {
		String id = str(c, "reply_id", "replyId");
		for (List<JsonObject> l : d.replies.values())
			for (JsonObject r : l) if (r.get("replyId").getAsString().equals(id)) return r;
		throw new Call.Refused(1, "应约不存在");
	}

	static long sponsor(JsonObject dt) {
		return dt.getAsJsonObject("sponsor").get("userId").getAsLong();
	}

	static JsonObject page(Call c, List<JsonObject> all, String name) {
		int page = (int) Math.max(1, num(c, 1, "page", "pageNo", "page_no"));
		JsonArray list = new JsonArray();
		all.stream().skip((long) (page - 1) * PAGE).limit(PAGE).forEach(list::add);
		boolean next = all.size() > page * PAGE;
		JsonObject ans = Call.ret(0, "");
		ans.add(name, list);
		ans.add("list", list);
		ans.addProperty("page", page);
		ans.addProperty("nextPage", next ? page + 1 : page);
		ans.addProperty("hasNext", next);
		ans.addProperty("has_next", next);
		return ans;
	}

	/** A date as one viewer sees it: whether and how they replied. */
	static JsonObject view(Data d, JsonObject dt, long viewer) {
		JsonObject v = dt.deepCopy();
		List<JsonObject> rs = d.replies.getOrDefault(dt.get("dateID").getAsLong(), new ArrayList<>());
		v.addProperty("replyNum", rs.size());
		JsonObject sp = v.getAsJsonObject("sponsor");
		if (!sp.has("temperament")) sp.addProperty("temperament", 0);
		if (!sp.has("distance")) sp.addProperty("distance", 0.0);
		sp.addProperty("credit", DateThemeEndpoints.credit(d, sp.get("userId").getAsLong()));
		if (!v.has("hasVideo")) v.addProperty("hasVideo", 0);
		JsonArray users = new JsonArray();
		v.addProperty("isReply", 0);
		v.addProperty("isDelete", 0);
		v.addProperty("needPay", needPay(d, viewer));
		for (JsonObject r : rs) {
			users.add(r.get("replyer"));
			if (r.getAsJsonObject("replyer").get("userId").getAsLong() == viewer) {
				v.addProperty("isReply", 1);
				v.addProperty("myReplyId", r.get("replyId").getAsLong());
				v.addProperty("myReplyStatus", r.get("status").getAsInt());
				v.addProperty("myReplyGiftId", r.has("giftId") ? r.get("giftId").getAsLong() : 0);
			}
		}
		JsonObject accept = new JsonObject();
		accept.addProperty("total", rs.size());
		v.add("acceptData", accept);
		JsonObject replyData = new JsonObject();
		replyData.add("replyerList", users);
		for (JsonObject r : rs)
			if (r.getAsJsonObject("replyer").get("userId").getAsLong() == viewer) replyData.add("replyMessage", r);
		v.add("replyData", replyData);
		return v;
	}

	/**
	 * What a reply costs the viewer: nothing for a VIP or while their replies today stay under their
	 * dataConfig replyLimitToday (default 100, -1 unlimited); else its replyPrivilegePrice (default 10).
	 */
	static double needPay(Data d, long viewer) {
		State.Account a = d.state.accounts.get(viewer);
		if (a == null || a.vipLevel > 0) return 0;
		long limit = a.dataConfig.has("replyLimitToday") ? a.dataConfig.get("replyLimitToday").getAsLong() : 100;
		String today = java.time.LocalDate.now().toString();
		long used = d.replies.values().stream().flatMap(List::stream).filter(r -> r.getAsJsonObject("replyer").get("userId").getAsLong() == viewer
				&& java.time.Instant.ofEpochMilli(r.get("replyTime").getAsLong()).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString().equals(today)).count();
		if (limit < 0 || used < limit) return 0;
		return a.dataConfig.has("replyPrivilegePrice") ? a.dataConfig.get("replyPrivilegePrice").getAsDouble() : 10;
	}

	// ---- publishing ----

	static JsonObject createDate(Call c) {
		State.Account me = c.user();
		JsonElement e = arg(c, "create_date", "createDate");
		JsonObject in = e != null && e.isJsonObject() ? e.getAsJsonObject()
				: e != null ? com.google.gson.JsonParser.parseString(e.getAsString()).getAsJsonObject() : c.data;
		if (!in.has("datetime") || !in.has("address") || in.get("address").getAsString().isEmpty())
			throw new Call.Refused(1, "请填写约会时间和地点");
		Data d = data(c.state);
		double pay = in.has("actualCoin") ? in.get("actualCoin").getAsDouble() : 0, deduct = in.has("deductionFcoin") ? in.get("deductionFcoin").getAsDouble() : 0;
		synchronized (d) {
			// a paid publish (past the day's free ones): its coins and F-coin deduction come off the balance
			if (me.coin < pay || me.fcoin < deduct) throw new Call.Refused(2, "余额不足，请充值");
			me.coin -= pay;
			me.fcoin -= deduct;
			long id = d.nextId++;
			JsonObject dt = new JsonObject();
			dt.addProperty("dateID", id);
			dt.add("sponsor", me.json());
			dt.add("user", me.json());
			dt.add("theme", in.get("theme"));
			dt.add("dateTime", in.get("datetime"));
			dt.add("isLimit", in.get("is_limit"));
			dt.add("address", in.get("address"));
			dt.add("addressLatitude", in.get("address_latitude"));
			dt.add("addressLongitude", in.get("address_longitude"));
			dt.add("dateTypeId", in.get("date_type_id"));
			dt.add("dateTypeID", in.get("date_type_id"));
			dt.add("dateType", in.get("dateType"));
			dt.add("payType", in.get("payType"));
			dt.add("isByCar", in.get("by_car"));
			dt.addProperty("themeID", in.has("themeId") ? in.get("themeId").getAsLong() : 0);
			JsonElement img = in.get("img_url") != null ? in.get("img_url") : in.get("img_name");
			dt.addProperty("dateImgURL", Pictures.uploaded(c, img == null || img.isJsonNull() ? null : img.getAsString()));
			dt.addProperty("hasVideo", in.has("video_url") && !in.get("video_url").getAsString().isEmpty() ? 1 : 0);
			dt.addProperty("videoPath", Pictures.uploaded(c, in.has("video_url") && !in.get("video_url").isJsonNull() ? in.get("video_url").getAsString() : null));
			dt.getAsJsonObject("sponsor").addProperty("distance", 0.0); // the date lists read both; the app sends no coordinates
			dt.getAsJsonObject("sponsor").addProperty("credit", DateThemeEndpoints.credit(d, me.id));
			dt.addProperty("city", d.cities.getOrDefault(me.id, ""));
			dt.addProperty("createDateTime", c.state.now());
			dt.addProperty("dateStatus", 0);
			dt.addProperty("coin", in.has("actualCoin") ? in.get("actualCoin").getAsDouble() : 0);
			dt.addProperty("browseNum", 0);
			dt.addProperty("commentNum", 0);
			d.dates.put(id, dt);
			JsonObject ans = Call.ret(0, "发布成功");
			ans.addProperty("date_id", id);
			ans.addProperty("dateID", id);
			ans.addProperty("coin", me.coin);
			ans.addProperty("fcoin", me.fcoin);
			return ans;
		}
	}

	static JsonObject publishAgain(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			JsonObject dt = date(d, c);
			if (sponsor(dt) != me.id) throw new Call.Refused(1, "只能重新发布自己的约会");
			dt.addProperty("dateTime", str(c, "datetime", "date_time", "atm"));
			dt.addProperty("isLimit", num(c, 1, "is_limit", "isLimit", "year"));
			dt.addProperty("dateStatus", 0);
			d.replies.remove(dt.get("dateID").getAsLong());
			return Call.ret(0, "发布成功");
		}
	}

	// ---- lists ----

	/**
	 * Open dates, newest first, narrowed by type (-1 all), sponsor sex (0 or 1; 2 all) and the filter city
	 * (sent as province; a date whose sponsor's city is unknown matches any city).
	 */
	static JsonObject sameCityYH(Call c) {
		State.Account me = c.user();
		long type = num(c, -1, "date_type", "type");
		long sex = num(c, -1, "sex");
		String city = str(c, "province", "filter_city");
		Data d = data(c.state);
		synchronized (d) {
			if (str(c, "city") != null) d.cities.put(me.id, str(c, "city"));
			List<JsonObject> out = new ArrayList<>();
			List<Long> hidden = d.blocked.getOrDefault(me.id, new ArrayList<>());
			for (JsonObject dt : d.dates.values()) {
				JsonObject sp = dt.getAsJsonObject("sponsor");
				if (dt.get("dateStatus").getAsInt() != 0 || hidden.contains(dt.get("dateID").getAsLong())) continue;
				if (type != -1 && (dt.get("dateTypeId") == null || dt.get("dateTypeId").getAsLong() != type)) continue;
				if ((sex == 0 || sex == 1) && sp.has("sex") && sp.get("sex").getAsLong() != sex) continue;
				String where = dt.get("city").getAsString();
				if (city != null && !where.isEmpty() && !city.equals(where) && !dt.get("address").getAsString().contains(city)) continue;
				out.add(0, view(d, dt, me.id));
			}
			return page(c, out, "ams");
		}
	}

	static JsonObject createDateList(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject dt : d.dates.values()) {
				if (sponsor(dt) != me.id) continue;
				JsonObject row = new JsonObject();
				List<JsonObject> rs = d.replies.getOrDefault(dt.get("dateID").getAsLong(), new ArrayList<>());
				row.add("date", view(d, dt, me.id));
				row.addProperty("status", dt.get("dateStatus").getAsInt() == 1 ? 0 : dt.get("dateStatus").getAsInt());
				row.addProperty("isScored", d.scores.stream().anyMatch(x -> x[0] == me.id && x[2] == dt.get("dateID").getAsLong()) ? 1 : 0);
				row.addProperty("reply_number", rs.size());
				row.addProperty("newReplyNumbe", rs.stream().filter(r -> r.get("status").getAsInt() == 0).count());
				for (JsonObject r : rs) if (r.get("status").getAsInt() != 0 && r.get("status").getAsInt() != 2) {
					row.add("replyer", r.get("replyer"));
					row.add("coin", r.get("replyCoin"));
				}
				out.add(0, row);
			}
			return page(c, out, "dates");
		}
	}

	static JsonObject replyDateList(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			List<JsonObject> out = new ArrayList<>();
			for (Map.Entry<Long, List<JsonObject>> e : d.replies.entrySet())
				for (JsonObject r : e.getValue()) {
					if (r.getAsJsonObject("replyer").get("userId").getAsLong() != me.id) continue;
					JsonObject row = new JsonObject();
					row.add("date", view(d, d.dates.get(e.getKey()), me.id));
					row.add("replyId", r.get("replyId"));
					row.add("replyTime", r.get("replyTime"));
					row.add("status", r.get("status"));
					row.add("coin", r.get("replyCoin"));
					row.addProperty("isTop", 0);
					out.add(0, row);
				}
			return page(c, out, "dates");
		}
	}

	/** A user's open dates (their profile's "underway" list). */
	static JsonObject myUnderwayDate(Call c) {
		State.Account me = c.user();
		long uid = num(c, me.id, "target_id", "user_id", "userId", "uid");
		Data d = data(c.state);
		synchronized (d) {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject dt : d.dates.values())
				if (sponsor(dt) == uid && dt.get("dateStatus").getAsInt() == 0) out.add(0, view(d, dt, me.id));
			return page(c, out, "ams");
		}
	}

	// ---- one date ----

	static JsonObject detail(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			JsonObject dt = date(d, c);
			if (sponsor(dt) != me.id) dt.addProperty("browseNum", dt.get("browseNum").getAsInt() + 1);
			JsonObject v = view(d, dt, me.id), ans = Call.ret(0, "");
			List<JsonObject> all = comments(d, dt.get("dateID").getAsLong(), me.id, Long.MAX_VALUE, v);
			JsonArray hot = new JsonArray();
			all.stream().filter(x -> x.get("zanNum").getAsInt() > 0)
					.sorted((a, b) -> b.get("zanNum").getAsInt() - a.get("zanNum").getAsInt()).limit(3).forEach(hot::add);
			v.add("hotComments", hot);
			ans.add("date", v);
			return ans;
		}
	}

	/** The date of a reply, or null. */
	static JsonObject dateOf(Data d, JsonObject r) {
		for (Map.Entry<Long, List<JsonObject>> e : d.replies.entrySet()) if (e.getValue().contains(r)) return d.dates.get(e.getKey());
		return null;
	}

	/** Marks a reply with the gift (an item of the sponsor's bag, bought from goods) it came with. */
	static void withGift(JsonObject r, JsonObject goods, long giftId, boolean gold) {
		JsonObject g = goods.deepCopy();
		g.addProperty("id", giftId);
		g.addProperty("price", goods.get(gold ? "priceCoin" : "priceFcoin").getAsDouble());
		g.addProperty("payType", gold ? 1 : 2);
		r.addProperty("giftId", giftId);
		r.add("gift", g);
	}

	/** The caller's reply may be made to this date: someone else's, open, not replied yet. */
	static List<JsonObject> replyable(Data d, JsonObject dt, State.Account me) {
		if (sponsor(dt) == me.id) throw new Call.Refused(1, "不能应约自己的约会");
		if (dt.get("dateStatus").getAsInt() != 0) throw new Call.Refused(1, "约会已结束");
		List<JsonObject> rs = d.replies.computeIfAbsent(dt.get("dateID").getAsLong(), k -> new ArrayList<>());
		for (JsonObject r : rs)
			if (r.getAsJsonObject("replyer").get("userId").getAsLong() == me.id) throw new Call.Refused(1, "您已应约");
		return rs;
	}

	/**
	 * A reply to an open date of someone else, once per user (text, a voice clip or neither: a quick
	 * reply), optionally with a recommended gift (gift_id, a goods id) bought for the sponsor first:
	 * in gold coins when it has a gold price, else in silver coins (as the reply form tells them).
	 */
	static JsonObject confirmDate(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		long goodsId = num(c, 0, "gift_id", "giftId");
		JsonObject goods = null, paid = null;
		if (goodsId > 0) {
			long to;
			synchronized (d) {
				JsonObject dt = date(d, c);
				replyable(d, dt, me);
				to = sponsor(dt);
			}
			MallEndpoints.Data m = MallEndpoints.data(c.state);
			synchronized (m) {
				goods = m.goods.stream().filter(g -> g.get("id").getAsLong() == goodsId).findFirst().orElse(null);
			}
			if (goods == null) throw new Call.Refused(1, "礼物不存在");
			JsonObject buy = new JsonObject();
			buy.addProperty("token", c.str("token"));
			buy.addProperty("goods_id", goodsId);
			buy.addProperty("pay_way", goods.get("priceCoin").getAsDouble() != 0 ? 1 : 0);
			buy.addProperty("target_id", to);
			buy.addProperty("type", 2);
			paid = MallEndpoints.buyGoods(new Call(c.state, java.util.Collections.singletonMap("jsonData", buy.toString())));
		}
		synchronized (d) {
			JsonObject dt = date(d, c);
			List<JsonObject> rs = replyable(d, dt, me);
			JsonObject r = new JsonObject();
			r.addProperty("replyId", d.nextId++);
			r.add("replyer", me.json());
			r.addProperty("message", str(c, "content", "message", "text"));
			r.addProperty("audioUrl", Pictures.uploaded(c, str(c, "sound", "audio", "audioUrl")));
			r.addProperty("audioLength", str(c, "sound_time", "soundTime", "audioLength"));
			r.addProperty("replyTime", c.state.now());
			r.addProperty("replyCoin", 0);
			r.addProperty("giftId", 0);
			if (paid != null) withGift(r, goods, paid.get("gift_id").getAsLong(), goods.get("priceCoin").getAsDouble() != 0);
			r.addProperty("status", 0);
			r.addProperty("isAgreed", 0);
			r.addProperty("isTop", 0);
			r.add("theme", dt.get("theme"));
			rs.add(r);
			JsonObject ans = Call.ret(0, "应约成功");
			ans.add("replyData", r);
			ans.add("replyId", r.get("replyId"));
			ans.add("reply_id", r.get("replyId"));
			ans.add("gift_id", r.get("giftId"));
			ans.addProperty("coin", me.coin);
			ans.addProperty("fcoin", me.fcoin);
			return ans;
		}
	}

	static JsonObject replyList(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			JsonObject dt = date(d, c);
			List<JsonObject> rs = new ArrayList<>();
			for (JsonObject r : d.replies.getOrDefault(dt.get("dateID").getAsLong(), new ArrayList<>())) {
				JsonObject v = r.deepCopy(), u = UserEndpoints.user(UserEndpoints.data(c.state),
						c.state.accounts.get(r.getAsJsonObject("replyer").get("userId").getAsLong()), me.id);
				if (!u.has("temperament")) u.addProperty("temperament", 0);
				v.add("replyer", u);
				rs.add(v);
			}
			JsonObject ans = page(c, rs, "replys");
			ans.add("replies", ans.get("list"));
			ans.add("dateStatus", dt.get("dateStatus"));
			ans.addProperty("isSponsor", sponsor(dt) == me.id ? 1 : 0);
			return ans;
		}
	}

	/** The sponsor agrees to one reply: it becomes agreed, the others not chosen, the date agreed. */
	static JsonObject agree(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			JsonObject r = reply(d, c);
			JsonObject dt = null;
			for (Map.Entry<Long, List<JsonObject>> e : d.replies.entrySet()) if (e.getValue().contains(r)) dt = d.dates.get(e.getKey());
			if (dt == null || sponsor(dt) != me.id) throw new Call.Refused(1, "只有发起人可以同意应约");
			if (dt.get("dateStatus").getAsInt() != 0) throw new Call.Refused(1, "该约会已同意过应约");
			for (JsonObject o : d.replies.get(dt.get("dateID").getAsLong())) {
				o.addProperty("status", o == r ? 1 : 2);
				o.addProperty("isAgreed", o == r ? 1 : 0);
			}
			r.addProperty("replyCoin", num(c, 0, "coin", "pay_coin", "payCoin"));
			dt.addProperty("dateStatus", 1);
			JsonObject ans = Call.ret(0, "已同意应约");
			ans.add("reply", r);
			return ans;
		}
	}

	/**
	 * After an agreed date the sponsor confirms meeting (reply 1 -> 8); then the replier confirms
	 * (state 1: 8 -> 3 met) or disputes it (state 2: 8 -> 9), and the date is done.
	 */
	static JsonObject confirmJm(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			JsonObject r = reply(d, c), dt = null;
			for (Map.Entry<Long, List<JsonObject>> e : d.replies.entrySet()) if (e.getValue().contains(r)) dt = d.dates.get(e.getKey());
			int status = r.get("status").getAsInt();
			if (sponsor(dt) == me.id) {
				if (status != 1) throw new Call.Refused(1, "约会还未达成");
				r.addProperty("status", 8);
				return Call.ret(0, "已确认见面");
			}
			if (r.getAsJsonObject("replyer").get("userId").getAsLong() != me.id) throw new Call.Refused(1, "不是您的约会");
			if (status != 8) throw new Call.Refused(1, "请等待对方确认见面");
			boolean met = num(c, 1, "state", "status", "type") == 1;
			r.addProperty("status", met ? 3 : 9);
			dt.addProperty("dateStatus", 2);
			return Call.ret(0, met ? "已确认见面" : "已提交");
		}
	}

	/** type 0: the sponsor deletes the date; type 1: a replier cancels their reply. */
	static JsonObject deleteDate(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			if (num(c, 0, "type") == 0) {
				JsonObject dt = date(d, c);
				if (sponsor(dt) != me.id) throw new Call.Refused(1, "只能删除自己的约会");
				d.dates.remove(dt.get("dateID").getAsLong());
				d.replies.remove(dt.get("dateID").getAsLong());
				return Call.ret(0, "删除成功");
			}
			JsonObject r = reply(d, c);
			if (r.getAsJsonObject("replyer").get("userId").getAsLong() != me.id) throw new Call.Refused(1, "只能取消自己的应约");
			if (r.get("status").getAsInt() != 0) throw new Call.Refused(1, "应约已被处理，不能取消");
			for (List<JsonObject> l : d.replies.values()) l.remove(r);
			return Call.ret(0, "已取消应约");
		}
	}

	static JsonObject blockDate(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			d.blocked.computeIfAbsent(me.id, k -> new ArrayList<>()).add(date(d, c).get("dateID").getAsLong());
			return Call.ret(0, "已屏蔽");
		}
	}

	static JsonObject reportDate(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			if (!d.reports.computeIfAbsent(date(d, c).get("dateID").getAsLong(), k -> new java.util.LinkedHashSet<>()).add(me.id))
				throw new Call.Refused(1, "您已举报过该约会");
			return Call.ret(0, "举报成功");
		}
	}

	// ---- comments ----

	/** A comment on a date, or (byUser set) a reply to that user's comment; answers its id and floor. */
	static JsonObject comment(Call c, String byUser) {
		State.Account me = c.user();
		String text = c.need("content", "评论内容不能为空");
		Data d = data(c.state);
		synchronized (d) {
			JsonObject dt = date(d, c);
			List<JsonObject> list = d.comments.computeIfAbsent(dt.get("dateID").getAsLong(), k -> new ArrayList<>());
			JsonObject cm = new JsonObject();
			cm.addProperty("commentID", d.nextId++);
			cm.add("commentPeople", me.json());
			cm.addProperty("floor", list.size() + 1);
			cm.addProperty("time", String.valueOf(c.state.now()));
			cm.addProperty("content", text);
			cm.addProperty("zanNum", 0);
			cm.addProperty("isZan", 0);
			if (byUser != null && c.state.accounts.get(Long.parseLong(byUser)) != null) {
				cm.addProperty("replyUser_id", Long.parseLong(byUser));
				cm.addProperty("replyUserName", c.state.accounts.get(Long.parseLong(byUser)).name);
			}
			list.add(cm);
			dt.addProperty("commentNum", list.size());
			JsonObject ans = Call.ret(0, "评论成功");
			ans.add("comment_id", cm.get("commentID"));
			ans.add("floor", cm.get("floor"));
			return ans;
		}
	}

	/** Comments older than comment_id (newest first), a page at a time, as a date's listComments. */
	static JsonObject moreComments(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			JsonObject date = new JsonObject();
			comments(d, date(d, c).get("dateID").getAsLong(), me.id, num(c, Long.MAX_VALUE, "comment_id"), date);
			JsonObject ans = Call.ret(0, "");
			ans.add("date", date);
			return ans;
		}
	}

	/** Puts into a date the page of its comments older than before (newest first) as one viewer sees them. */
	static List<JsonObject> comments(Data d, long dateId, long viewer, long before, JsonObject into) {
		List<JsonObject> older = new ArrayList<>();
		for (JsonObject cm : d.comments.getOrDefault(dateId, new ArrayList<>())) {
			if (cm.get("commentID").getAsLong() >= before) continue;
			JsonObject v = cm.deepCopy();
			java.util.Set<Long> z = d.zans.getOrDefault(cm.get("commentID").getAsLong(), new java.util.HashSet<>());
			v.addProperty("zanNum", z.size());
			v.addProperty("isZan", z.contains(viewer) ? 1 : 0);
			older.add(0, v);
		}
		JsonArray list = new JsonArray();
		older.stream().limit(PAGE).forEach(list::add);
		into.add("listComments", list);
		into.addProperty("hasNext", older.size() > PAGE);
		return older;
	}

	static JsonObject zan(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			long id = num(c, -1, "comment_id");
			boolean known = d.comments.values().stream().anyMatch(l -> l.stream().anyMatch(cm -> cm.get("commentID").getAsLong() == id));
			if (!known) throw new Call.Refused(1, "评论不存在");
			if (!d.zans.computeIfAbsent(id, k -> new java.util.LinkedHashSet<>()).add(me.id)) throw new Call.Refused(1, "已经赞过了");
			return Call.ret(0, "点赞成功");
		}
	}

	// ---- the sponsor's reply list ----

	/** Pins a reply to the top of its date's list, or shields it (removes it from the list). */
	static JsonObject manageReply(Call c, boolean top) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			JsonObject r = reply(d, c);
			for (Map.Entry<Long, List<JsonObject>> e : d.replies.entrySet()) {
				if (!e.getValue().contains(r)) continue;
				if (sponsor(d.dates.get(e.getKey())) != me.id) throw new Call.Refused(1, "只有发起人可以管理应约");
				e.getValue().remove(r);
				if (top) {
					r.addProperty("isTop", 1);
					e.getValue().add(0, r);
				}
				break;
			}
			return Call.ret(0, top ? "置顶成功" : "已屏蔽");
		}
	}

	/** A credit score (20 to 100) for the other side of a finished date. */
	static JsonObject scoreDate(Call c) {
		State.Account me = c.user();
		Data d = data(c.state);
		synchronized (d) {
			JsonObject dt = date(d, c);
			long score = num(c, 0, "score"), target = num(c, -1, "target_id");
			if (score < 20 || score > 100) throw new Call.Refused(1, "请选择评价级别");
			if (dt.get("dateStatus").getAsInt() != 2) throw new Call.Refused(1, "约会完成后才能评价");
			d.scores.add(new long[] {me.id, target, dt.get("dateID").getAsLong(), score});
			return Call.ret(0, "评价成功");
		}
	}

	/** A paid reply: the coins (less the F-coin deduction, 10 F = 1 coin) come off the balance. */
	static JsonObject buyReply(Call c) {
		State.Account me = c.user();
		double coin = num(c, 0, "pay_coin"), fcoin = num(c, 0, "deduction_fcoin");
		synchronized (c.state) {
			if (me.coin < coin || me.fcoin < fcoin) throw new Call.Refused(2, "余额不足");
			me.coin -= coin;
			me.fcoin -= fcoin;
		}
		JsonObject ans = Call.ret(0, "支付成功");
		ans.addProperty("coin", me.coin);
		ans.addProperty("fcoin", me.fcoin);
		return ans;
	}

	static JsonObject upload(Call c, String kind) {
		State.Account me = c.user();
		c.need("file", "文件未上传");
		Data d = data(c.state);
		long n;
		synchronized (d) {
			n = d.nextId++;
		}
		String url = UserEndpoints.fileUrl(c, kind, me.id, n);
		JsonObject ans = Call.ret(0, "");
		ans.addProperty("url", url);
		ans.addProperty("file_name", url.substring(url.lastIndexOf('/') + 1));
		return ans;
	}
}
