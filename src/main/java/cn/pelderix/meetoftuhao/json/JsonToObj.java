/*
 * Turns parsed server answers into the app's beans. Every conversion goes through three helpers
 * that share one Gson instance: bean maps one object, list appends array items to a collection the
 * caller supplies, and page wraps such a list with paging data. Each public converter only picks a
 * key and a bean type and hands them to one of these helpers. refreshUser is the one converter
 * that writes shared state: it updates MyApplication's user and data config, then calls
 * MyApplication.save.
 */
package cn.pelderix.meetoftuhao.json;

import android.net.Uri;

import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.AppNotice;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.Brand;
import cn.pelderix.meetoftuhao.bean.CityDate;
import cn.pelderix.meetoftuhao.bean.CreateDateList;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.DateThemeDetail;
import cn.pelderix.meetoftuhao.bean.DateThemePush;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Extrapay;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Home;
import cn.pelderix.meetoftuhao.bean.InterestList;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.bean.ReplyDateList;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.bean.SingleTheme;
import cn.pelderix.meetoftuhao.bean.Special;
import cn.pelderix.meetoftuhao.bean.ThemeList;
import cn.pelderix.meetoftuhao.bean.TopicList;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.google.gson.Gson;

import frame.base.bean.PageList;

import io.rong.imlib.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Maps the main server's answers to beans. An answer is flat: {@code ret}, {@code msg} and the
 * payload at the top level. A single object is read from its key when the answer has it (e.g.
 * {@code "user"}), else from the top level; a list from its array key (default {@code "list"});
 * a page is that list plus {@code hasMore} and {@code pageKey} (the flag that asks for the next page).
 * Bean fields are filled by their names.
 */
public class JsonToObj {
	/**
	 * Every helper reuses this one Gson instance; Gson instances can be shared across threads.
	 */
	private static final Gson GSON = new Gson();

	/** The object under key, or the answer itself when it has no such object. */
	static <T> T bean(JSONObject json, String key, Class<T> type) {
		if (json == null) {
			return null;
		}
		// A null key skips the lookup, so the whole answer is mapped. optJSONObject also returns
		// null when the key holds a string or a number, so {"ret":0,"user":"x"} with key "user"
		// maps the top level and not "x".
		JSONObject o = key == null ? null : json.optJSONObject(key);
		// Gson cannot read org.json trees directly, so the chosen object goes through its JSON
		// text.
		return GSON.fromJson((o != null ? o : json).toString(), type);
	}

	/**
	 * Appends to the caller's collection, so each converter chooses Vector, LinkedList or
	 * ArrayList. A null answer, a missing key or a value that is not an array leaves into as it
	 * was, so the result is never null.
	 */
	static <T, L extends List<T>> L list(JSONObject json, String key, Class<T> type, L into) {
		JSONArray array = json == null ? null : json.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			Object item = array.opt(i);
			// Objects and nested arrays are mapped by Gson. Plain values are cast, so ["a","b"]
			// with String.class gives the strings themselves, and numbers need a matching boxed
			// type such as Integer.class.
			into.add(item instanceof JSONObject || item instanceof JSONArray ? GSON.fromJson(item.toString(), type) : type.cast(item));
		}
		return into;
	}

	/**
	 * Same as the method above, collecting into a new ArrayList.
	 */
	static <T> ArrayList<T> list(JSONObject json, String key, Class<T> type) {
		return list(json, key, type, new ArrayList<T>());
	}

	/**
	 * A page of key's items. pageKey (the flag of the next page) is the answer's {@code pageKey}, else
	 * its {@code nextPage}, else null. hasMore is the answer's {@code hasMore} (or {@code hasNext} /
	 * {@code has_next}); without any, there is more while the page has items and a pageKey.
	 */
	static <T> PageList<T> page(JSONObject json, String key, Class<T> type) {
		PageList<T> page = new PageList<T>();
		// The items are read before the null check, so a null answer still gives a non-null page:
		// empty, with no pageKey and hasMore false.
		page.setItems(list(json, key, type, new Vector<T>()));
		if (json == null) {
			return page;
		}
		// isNull is true both for a missing key and for an explicit JSON null, so
		// {"pageKey":null,"nextPage":3} falls through to nextPage. optString turns the number into
		// the text "3".
		String pageKey = !json.isNull("pageKey") ? json.optString("pageKey") : !json.isNull("nextPage") ? json.optString("nextPage") : null;
		page.setPageKey(pageKey);
		// The first key present wins, even when its value is not a boolean. In that case
		// optBoolean reads it as false, unless it is the text "true".
		String flag = json.has("hasMore") ? "hasMore" : json.has("hasNext") ? "hasNext" : json.has("has_next") ? "has_next" : null;
		// Example without any flag: 10 items and pageKey "3" give true. 10 items with no pageKey
		// give false, and 0 items give false whatever the pageKey.
		page.setHasMore(flag != null ? json.optBoolean(flag) : page.size() > 0 && pageKey != null);
		return page;
	}

	/**
	 * Paged answers mostly keep their items under "list".
	 */
	static <T> PageList<T> page(JSONObject json, Class<T> type) {
		return page(json, "list", type);
	}

	// ---- user and session ----

	public static User jsonToUser(JSONObject json) {
		return bean(json, "user", User.class);
	}

	/**
	 * Takes the answer of refreshMyDataConfig: the user ({@code "user"}, keeping the session's
	 * token and IM token when the answer has none) and the operating config ({@code "dataConfig"}),
	 * then stores both. fromService tells whether NewsService asked; the refresh is the same.
	 */
	public static void refreshUser(JSONObject json, boolean fromService) {
		if (json == null) {
			return;
		}
		// Without a "user" object the session user is kept unchanged, instead of being replaced by
		// a bean mapped from the top level.
		if (json.optJSONObject("user") != null) {
			// The old user is read before it is overwritten, because its tokens are needed for the
			// merge below.
			User old = MyApplication.user;
			User user = jsonToUser(json);
			if (old != null) {
				// Example: if the answer's user has no token, the old session token is copied
				// over, so the refresh does not drop the session.
				if (user.getToken() == null) {
					user.setToken(old.getToken());
				}
				if (user.getRcToken() == null) {
					user.setRcToken(old.getRcToken());
				}
			}
			MyApplication.user = user;
		}
		if (json.optJSONObject("dataConfig") != null) {
			MyApplication.dataConfig = bean(json, "dataConfig", UserDataConfig.class);
		}
		// Runs whenever the answer is not null, even when it held neither key; the unchanged state
		// is then saved again.
		MyApplication.save();
	}

	public static LinkedList<String> jsonToRandomNameList(JSONObject json) {
		// The names are plain strings, so they take the cast path of list and not Gson.
		return list(json, "names", String.class, new LinkedList<String>());
	}

	/** A call's extra (JsonUtils.createCallAgoraJson) names the caller by its from_* keys. */
	public static User jsonToAgoraExtra(JSONObject json) {
		// When the answer has no "user" object, bean maps the top level. So user is null only when
		// json is null, which also keeps json.has from being reached on null.
		User user = bean(json, "user", User.class);
		// The from_* keys overwrite what Gson filled in. A from_* key that is missing becomes 0 or
		// an empty string, not the mapped value.
		if (user != null && json.has("from_user_id")) {
			user.setUserId(json.optLong("from_user_id"));
			user.setName(json.optString("from_name"));
			user.setSex(json.optInt("from_sex"));
			user.setAge(json.optInt("from_age"));
			user.setHeadUrl(json.optString("from_head_url"));
			user.setCity(json.optString("from_city"));
			// A missing call_type counts as 1.
			user.setVip_call_type(json.optInt("call_type", 1));
		}
		return user;
	}

	public static PersonalHome jsonTopersonalHome(JSONObject json) {
		return bean(json, "personalHome", PersonalHome.class);
	}

	public static UserInfo jsonToRongUserInfo(JSONObject json) {
		// A missing or non-object "person" gives null. Missing fields inside it become empty
		// strings, and Uri.parse("") gives an empty Uri.
		JSONObject person = json.optJSONObject("person");
		if (person == null) {
			return null;
		}
		return new UserInfo(person.optString("rong_id"), person.optString("name"), Uri.parse(person.optString("head_url")));
	}

	public static AppNotice jsonToAppNotice(JSONObject json) {
		return bean(json, "notice", AppNotice.class);
	}

	public static UpdateInfo parseVersionMsg(JSONObject json) {
		return bean(json, "version", UpdateInfo.class);
	}

	public static Agora jsonToAgoraState(JSONObject json) {
		return bean(json, "agora", Agora.class);
	}

	public static Agora jsonToAgoraTalk(JSONObject json) {
		return bean(json, "agora", Agora.class);
	}

	public static Greet jsonToSayHelloInfo(JSONObject json) {
		return bean(json, "greet", Greet.class);
	}

	/** A message's extra; its type arrives as {@code extratype} (the bean names it extraType). */
	public static MessageExtra jsonToSendMessageExtra(JSONObject json) {
		// The extra is mapped from the top level, since a null key skips the lookup.
		MessageExtra extra = bean(json, null, MessageExtra.class);
		// Only used when Gson left extraType null. optString with a null fallback keeps it null
		// when extratype is missing too.
		if (extra != null && extra.getExtraType() == null) extra.setExtraType(json.optString("extratype", null));
		return extra;
	}

	// ---- people ----

	public static PageList<User> jsonSearch(JSONObject json) {
		return page(json, User.class);
	}

	public static PageList<User> jsonToNearByPerson(JSONObject json) {
		return page(json, User.class);
	}

	public static PageList<User> jsonToPersonList(JSONObject json) {
		return page(json, User.class);
	}

	public static PageList<User> jsonToDynamicPraise(JSONObject json) {
		return page(json, User.class);
	}

	public static Vector<User> jsonToPersonsList(JSONObject json) {
		return list(json, "list", User.class, new Vector<User>());
	}

	public static List<User> jsonToReplyPersons(JSONObject json) {
		return list(json, "list", User.class);
	}

	public static List<Pic> jsonToPics(JSONObject json) {
		// "pics" is used when the answer has it, otherwise "list". A null answer gives an empty
		// list.
		return list(json, json != null && json.has("pics") ? "pics" : "list", Pic.class);
	}

	public static Vector<WantGo> jsonToWantGos(JSONObject json) {
		return list(json, "list", WantGo.class, new Vector<WantGo>());
	}

	// ---- dates and themes ----

	public static AppointmentMessage jsonToDateDetail(JSONObject json) {
		return bean(json, "date", AppointmentMessage.class);
	}

	public static AppointmentMessage parseCommentMore(JSONObject json) {
		return bean(json, "date", AppointmentMessage.class);
	}

	public static CityDate jsonToNewCityDates(JSONObject json) {
		return bean(json, "cityDate", CityDate.class);
	}

	public static PageList<AppointmentMessage> jsonToRecommend(JSONObject json) {
		return page(json, AppointmentMessage.class);
	}

	public static PageList<AppointmentMessage> jsonToSameThemeDate(JSONObject json) {
		return page(json, AppointmentMessage.class);
	}

	public static PageList<CreateDateList> jsonToCreateDateList(JSONObject json) {
		return page(json, CreateDateList.class);
	}

	public static PageList<ReplyDateList> jsonToReplyDateList(JSONObject json) {
		return page(json, ReplyDateList.class);
	}

	public static ArrayList<ReplyMessage> jsonToReplyList(JSONObject json) {
		return list(json, "list", ReplyMessage.class);
	}

	public static List<Ad> jsonToDateAdsPush(JSONObject json) {
		return list(json, "ads", Ad.class);
	}

	public static List<DateThemePush> jsonToDateThemePush(JSONObject json) {
		return list(json, "themes", DateThemePush.class);
	}

	public static PageList<DateTheme> jsonToDateTheme(JSONObject json) {
		return page(json, DateTheme.class);
	}

	public static DateThemeDetail jsonToDateThemeDetail(JSONObject json) {
		return bean(json, "theme", DateThemeDetail.class);
	}

	public static SingleTheme jsonToSingleThemeChild(JSONObject json) {
		return bean(json, "theme", SingleTheme.class);
	}

	public static ThemeList jsonToThemeList(JSONObject json) {
		// ThemeList is built by hand, with only its list filled from the answer's "list" array.
		ThemeList themes = new ThemeList();
		themes.setList(list(json, "list", DateTheme.class));
		return themes;
	}

	public static InterestList jsonToInterestList(JSONObject json) {
		return bean(json, "interestList", InterestList.class);
	}

	public static List<RecommendPlace> jsonToRecommendPlace(JSONObject json) {
		return list(json, "list", RecommendPlace.class);
	}

	// ---- dynamics ----

	public static Home jsonToHomeDynamic(JSONObject json) {
		return bean(json, "home", Home.class);
	}

	public static Dynamic jsonToDynamicDetail(JSONObject json) {
		return bean(json, "dynamic", Dynamic.class);
	}

	public static PageList<Dynamic> jsonToDynamicMyidol(JSONObject json) {
		return page(json, Dynamic.class);
	}

	public static TopicList jsonToTopicList(JSONObject json) {
		return bean(json, "topicList", TopicList.class);
	}

	public static PageList<Topics> jsonToTopics(JSONObject json) {
		return page(json, Topics.class);
	}

	// ---- goods, gifts, pay, sign-in ----

	public static PageList<Goods> jsonToPackageList(JSONObject json) {
		return page(json, Goods.class);
	}

	public static ArrayList<Goods> jsonToRecommendGifts(JSONObject json) {
		return list(json, "list", Goods.class);
	}

	public static List<Present> jsonToListPresent(JSONObject json) {
		return list(json, "list", Present.class);
	}

	public static Extrapay jsonToRecycleRate(JSONObject json) {
		return bean(json, "extrapay", Extrapay.class);
	}

	public static List<Brand> jsonToMallBrand(JSONObject json) {
		return list(json, "brands", Brand.class);
	}

	public static List<Special> jsonToMallSpecial(JSONObject json) {
		return list(json, "specials", Special.class);
	}

	public static Vector<PayTag> jsonToPayTag(JSONObject json) {
		return list(json, "list", PayTag.class, new Vector<PayTag>());
	}

	public static Vip jsonToVip(JSONObject json) {
		return bean(json, "vip", Vip.class);
	}

	public static Sign jsonToSign(JSONObject json) {
		return bean(json, "sign", Sign.class);
	}

	public static Vector<SignLog> jsonToSignLog(JSONObject json) {
		return list(json, "list", SignLog.class, new Vector<SignLog>());
	}
}
