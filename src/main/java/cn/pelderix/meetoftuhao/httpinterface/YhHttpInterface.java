/*
 * Builds HttpRequest objects without sending them, one public method per server call. Each method
 * names the call and lists its key/value pairs; request turns them into jsonData through jsonData
 * and toJson, and signedParams wraps that text with fixed client fields and the key. The same map
 * becomes both headers and params. File calls go through upload, which adds the files and switches
 * the response class, or uploadIfPresent, which falls back to a plain request. Constants.HOST, the
 * channel, the version and MyApplication.user are read at each call, so changing them affects only
 * requests built afterwards.
 */
package cn.pelderix.meetoftuhao.httpinterface;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.google.gson.Gson;

import frame.cache.SignUtil;
import frame.net.request.HttpRequest;
import frame.net.request.RequestParams;
import frame.net.task.HttpPostMapThread;
import frame.net.task.HttpUploadThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The main server's API. Each method builds the request of one call: the URL is
 * {@code Constants.HOST + "/" + <method name>}; the parameters are the signed map of
 * ServersRetrieveUtil.initRequset ({@code jsonData} = the call's values as a JSON object, plus
 * ver/plat/appid/fromchannel/appver/funver/package_name and {@code key}), set as the request's
 * headers and params. The logged-in user's {@code user_id} and {@code token} go into every jsonData.
 * Calls that carry files use the upload thread, with the files in the request's payload.
 */
public class YhHttpInterface {
	/**
	 * Reused by every toJson call; a Gson object keeps no state between conversions, so one
	 * instance serves all of them.
	 */
	private static final Gson GSON = new Gson();

	/** A request of {@code method} whose jsonData holds the key/value pairs {@code kv}. */
	static HttpRequest request(String method, Object... kv) {
		HttpRequest request = new HttpRequest(Constants.HOST + "/" + method);
		// jsonData is rendered to text once, and that same text is both sent and signed, so the
		// key matches the jsonData the server receives.
		Map<String, String> params = signedParams(jsonData(kv).toString());
		// Every field, jsonData and key included, goes out both as a header and as a parameter.
		request.setHeaders(params);
		request.setParams(params);
		// Response class for plain calls; upload and uploadIfPresent replace it with
		// HttpUploadThread.
		request.setResponseClass(HttpPostMapThread.class);
		return request;
	}

	/**
	 * A multipart upload: the signed map as text parts and the files as {@code file}, {@code file1},
	 * ...; a missing file throws.
	 */
	static HttpRequest upload(File[] files, String method, Object... kv) throws FileNotFoundException {
		// Starts from the plain request, so the URL and signed fields are the same as for a call
		// without files; only the payload and response class differ.
		HttpRequest request = request(method, kv);
		// A fresh RequestParams that holds only the files added below.
		request.payload = new RequestParams();
		for (int i = 0; i < files.length; i++) {
			// A null slot is skipped but still uses up its index: {null, f} attaches f as file1
			// and no part named file.
			if (files[i] != null) {
				// Index 0 is named plain file and later ones carry their index, so three files
				// give file, file1 and file2.
				request.payload.addFile(i == 0 ? "file" : "file" + i, files[i]);
			}
		}
		// Reached only after every file was added; if addFile throws, the half-built request is
		// dropped along with the exception.
		request.setResponseClass(HttpUploadThread.class);
		return request;
	}

	/** As {@link #upload}, but a missing file is left out (the server then answers that it is missing). */
	static HttpRequest uploadIfPresent(File[] files, String method, Object... kv) {
		// Only FileNotFoundException is caught; any other exception from upload reaches the
		// caller.
		try {
			return upload(files, method, kv);
		} catch (FileNotFoundException e) {
			// A new request is built rather than reusing the failed one, so files added before the
			// failure are not attached, and jsonData is built again from the current
			// MyApplication.user.
			HttpRequest request = request(method, kv);
			// Keeps HttpUploadThread as the response class, as for a call with files, although no
			// payload is set here.
			request.setResponseClass(HttpUploadThread.class);
			return request;
		}
	}

	/**
	 * Fills the object in order, user fields first and pairs after, so a pair keyed user_id or
	 * token replaces the logged-in values, as updateUserInfo and uploadHead do.
	 */
	static JSONObject jsonData(Object... kv) {
		JSONObject json = new JSONObject();
		try {
			// Read once per call; with no user logged in, the object holds only the pairs.
			User user = MyApplication.user;
			if (user != null) {
				json.put("user_id", user.getUserId());
				json.put("token", user.getToken());
			}
			// Pairs are read two at a time and a trailing odd element is ignored: kv of length 5
			// adds pairs 0/1 and 2/3 only. Every key must be a String, or the cast throws a
			// ClassCastException that is not caught here.
			for (int i = 0; i + 1 < kv.length; i += 2) {
				// org.json's put removes the key when the value is null, so null arguments are
				// left out of jsonData instead of being sent as null.
				json.put((String) kv[i], toJson(kv[i + 1]));
			}
		} catch (JSONException e) {
			// The catch wraps the whole loop, so a JSONException, for instance from a NaN or
			// infinite number or from toJson, stops at that pair and the partly filled object is
			// returned.
			e.printStackTrace();
		}
		return json;
	}

	/** Plain values as they are; lists and beans as JSON. */
	private static Object toJson(Object value) throws JSONException {
		// Values org.json stores directly pass through unchanged; a null stays null and is then
		// dropped by put in jsonData.
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof File) {
			// A File given as a value is sent as its path text, e.g. new File("/sdcard/a.jpg")
			// becomes "/sdcard/a.jpg"; the content is not read here.
			return ((File) value).getPath();
		}
		// Gson names keys after the object's fields, so a WantGo bean gives keys such as img_url
		// and theme_id.
		String json = GSON.toJson(value);
		// The text is parsed back into org.json types so it nests inside jsonData as an object or
		// array rather than as a quoted string; a List of 1 and 2 becomes the array [1,2]. Any
		// other type must serialize to a JSON object, or the JSONObject constructor throws
		// JSONException.
		return value instanceof Collection || value.getClass().isArray() ? new JSONArray(json) : new JSONObject(json);
	}

	/** The parameter map of ServersRetrieveUtil.initRequset for this jsonData. */
	static Map<String, String> signedParams(String json) {
		HashMap<String, String> params = new HashMap<>();
		// Stores the exact text passed in, the same text that is signed below.
		params.put("jsonData", json);
		// ver is fixed text while appver follows Constants.CLIENT_VERSION; both read 3.3 now, but
		// changing CLIENT_VERSION alters only appver.
		params.put("ver", "3.3");
		params.put("plat", "android");
		// SignUtil.sign is applied twice to jsonData with a fixed suffix appended, so any change
		// to the jsonData text, even key order or spacing, yields a different key.
		params.put("key", SignUtil.sign(SignUtil.sign(json + "SIGN_SALT_PLACEHOLDER")));
		params.put("appid", "1014");
		// Read on each call, so a changed Constants.MY_FROMCHENNEL applies from the next request
		// on.
		params.put("fromchannel", Constants.MY_FROMCHENNEL);
		params.put("appver", Constants.CLIENT_VERSION);
		params.put("funver", "453");
		params.put("package_name", "com.ylhmldd.fvdnpq");
		return params;
	}

	/**
	 * No pairs: jsonData is just user_id and token with a user logged in, or {} without one, and
	 * the key is still computed over that text.
	 */
	public static HttpRequest getTimingTime() {
		return request("getTimingTime");
	}

	public static HttpRequest getRandomName() {
		return request("getRandomName");
	}

	/**
	 * Location is read from MyApplication at build time; null arguments are dropped, so jsonData
	 * holds at most these seven fields plus any user fields.
	 */
	public static HttpRequest akeyRegist(Object sylogId, Object name, Object sex, Object birthday, Object headUrl) {
		return request("akeyRegist", "sylog_id", sylogId, "name", name, "sex", sex, "birthday", birthday, "head_url", headUrl, "latitude", MyApplication.getLatitude(), "longitude", MyApplication.getLongitude());
	}

	public static HttpRequest regist(Object loginName, Object password, Object sex, Object birthday, Object name) {
		return request("regist", "login_name", loginName, "password", password, "sex", sex, "birthday", birthday, "name", name, "latitude", MyApplication.getLatitude(), "longitude", MyApplication.getLongitude());
	}

	/**
	 * For example, login("a", "b") gives login_name "a", password "b", latitude and longitude,
	 * plus user_id and token if MyApplication.user is set.
	 */
	public static HttpRequest login(Object loginName, Object password) {
		return request("login", "login_name", loginName, "password", password, "latitude", MyApplication.getLatitude(), "longitude", MyApplication.getLongitude());
	}

	public static HttpRequest findYzm(Object loginName) {
		return request("findYzm", "login_name", loginName);
	}

	public static HttpRequest verifyYzm(Object loginName, Object yzm) {
		return request("verifyYzm", "login_name", loginName, "yzm", yzm);
	}

	/**
	 * resetPwd sends yzm again with the new password; nothing here ties it to an earlier verifyYzm
	 * request, so each request stands alone.
	 */
	public static HttpRequest resetPwd(Object loginName, Object yzm, Object password) {
		return request("resetPwd", "login_name", loginName, "yzm", yzm, "password", password);
	}

	public static HttpRequest bindYzm(Object loginName) {
		return request("bindYzm", "login_name", loginName);
	}

	/**
	 * Same three fields as resetPwd; only the endpoint in the URL differs.
	 */
	public static HttpRequest bindPhone(Object loginName, Object yzm, Object password) {
		return request("bindPhone", "login_name", loginName, "yzm", yzm, "password", password);
	}

	public static HttpRequest refreshMyDataConfig(Object payType, Object flag) {
		return request("refreshMyDataConfig", "pay_type", payType, "flag", flag);
	}

	public static HttpRequest redpoint() {
		return request("redpoint");
	}

	/**
	 * imei is sent exactly as given; a null value leaves the key out.
	 */
	public static HttpRequest activateApp(Object imei) {
		return request("activateApp", "imei", imei);
	}

	/** Reports the location the app last stored (jm_latitude/jm_longitude); registration, login and the nearby list carry it too. */
	public static HttpRequest uploadGeo() {
		return request("uploadGeo", "latitude", MyApplication.getLatitude(), "longitude", MyApplication.getLongitude());
	}

	public static HttpRequest appNotice(Object pageType, Object noticeType) {
		return request("appNotice", "page_type", pageType, "notice_type", noticeType);
	}

	/**
	 * The method name becomes the URL path as written, case included, so this builds HOST +
	 * "/DateTheme" with a capital D.
	 */
	public static HttpRequest DateTheme(Object page) {
		return request("DateTheme", "page", page);
	}

	/**
	 * config goes through toJson, so a map or bean nests as a JSON object rather than as text.
	 */
	public static HttpRequest GetWXMiniDiversion(Object type, Object config) {
		return request("GetWXMiniDiversion", "type", type, "config", config);
	}

	/**
	 * A goods list nests as a JSON array; a List of two beans gives goods_list: [{…},{…}].
	 */
	public static HttpRequest RecycleCommit(Object goodsList) {
		return request("RecycleCommit", "goods_list", goodsList);
	}

	/**
	 * Sign carries no pairs, only the user fields, as does SignLog below.
	 */
	public static HttpRequest Sign() {
		return request("Sign");
	}

	public static HttpRequest SignLog() {
		return request("SignLog");
	}

	public static HttpRequest Topics(Object page) {
		return request("Topics", "page", page);
	}

	/**
	 * Uses upload, so a missing file throws FileNotFoundException to the caller instead of being
	 * left out as in uploadPhoto.
	 */
	public static HttpRequest UploadIMG(File file) throws FileNotFoundException {
		return upload(new File[]{file}, "UploadIMG");
	}

	/**
	 * For example, addBlack(42L) gives jsonData with user_id, token and target_id 42.
	 */
	public static HttpRequest addBlack(Object targetId) {
		return request("addBlack", "target_id", targetId);
	}

	/**
	 * A null commentId is left out of jsonData rather than sent as null.
	 */
	public static HttpRequest addComment(Object dateId, Object content, Object commentId) {
		return request("addComment", "date_id", dateId, "content", content, "comment_id", commentId);
	}

	public static HttpRequest agree(Object replyId, Object dateId, Object payCoin, Object deductionCoin) {
		return request("agree", "reply_id", replyId, "date_id", dateId, "pay_coin", payCoin, "deduction_coin", deductionCoin);
	}

	public static HttpRequest bindInvitationCode(Object code) {
		return request("bindInvitationCode", "code", code);
	}

	public static HttpRequest blockDate(Object dateId, Object type) {
		return request("blockDate", "date_id", dateId, "type", type);
	}

	public static HttpRequest buyGoods(Object goodsId, Object payWay, Object num, Object targetId, Object type, Object replyId) {
		return request("buyGoods", "goods_id", goodsId, "pay_way", payWay, "num", num, "target_id", targetId, "type", type, "reply_id", replyId);
	}

	public static HttpRequest cancelBlack(Object targetId) {
		return request("cancelBlack", "target_id", targetId);
	}

	/**
	 * The spelling cancleFollow is part of the URL, so renaming the string changes the endpoint
	 * called.
	 */
	public static HttpRequest cancleFollow(Object targetId) {
		return request("cancleFollow", "target_id", targetId);
	}

	public static HttpRequest changePassword(Object oldPassword, Object newPassword) {
		return request("changePassword", "old_password", oldPassword, "new_password", newPassword);
	}

	public static HttpRequest checkOrderStat(Object payType, Object outTradeNo) {
		return request("checkOrderStat", "pay_type", payType, "out_trade_no", outTradeNo);
	}

	public static HttpRequest collarCalls(Object phone) {
		return request("collarCalls", "phone", phone);
	}

	public static HttpRequest confirmDate(Object dateId, Object content, Object sound, Object soundTime, Object giftId, Object type) {
		return request("confirmDate", "date_id", dateId, "content", content, "sound", sound, "sound_time", soundTime, "gift_id", giftId, "type", type);
	}

	public static HttpRequest confirmJm(Object replyId, Object type) {
		return request("confirmJm", "reply_id", replyId, "type", type);
	}

	/**
	 * A bean argument is turned by Gson into a nested create_date object named after its fields.
	 */
	public static HttpRequest createDate(Object createDate) {
		return request("createDate", "create_date", createDate);
	}

	/**
	 * condition follows the same conversion: a bean or map nests as an object, and a String stays
	 * a string.
	 */
	public static HttpRequest createDateList(Object page, Object condition) {
		return request("createDateList", "page", page, "condition", condition);
	}

	public static HttpRequest dateThemeDetail(Object themeId) {
		return request("dateThemeDetail", "theme_id", themeId);
	}

	public static HttpRequest dateThemeDetailInterest(Object themeId, Object operation) {
		return request("dateThemeDetailInterest", "theme_id", themeId, "operation", operation);
	}

	/**
	 * Id lists nest as JSON arrays; a comma-joined String is sent as one string instead.
	 */
	public static HttpRequest delVideoOrPhoto(Object videoIds, Object photoIds) {
		return request("delVideoOrPhoto", "video_ids", videoIds, "photo_ids", photoIds);
	}

	public static HttpRequest deleteDate(Object replyId, Object dateId, Object type) {
		return request("deleteDate", "reply_id", replyId, "date_id", dateId, "type", type);
	}

	public static HttpRequest deleteDynamic(Object dynamicId, Object type) {
		return request("deleteDynamic", "dynamic_id", dynamicId, "type", type);
	}

	/**
	 * Unlike nerbyList, latitude and longitude come from the caller, not from MyApplication.
	 */
	public static HttpRequest detaiData(Object dateId, Object latitude, Object longitude, Object commentNum, Object withComments) {
		return request("detaiData", "date_id", dateId, "latitude", latitude, "longitude", longitude, "comment_num", commentNum, "with_comments", withComments);
	}

	public static HttpRequest detailLoadMore(Object dateId, Object commentId, Object type, Object withReply) {
		return request("detailLoadMore", "date_id", dateId, "comment_id", commentId, "type", type, "with_reply", withReply);
	}

	public static HttpRequest detailReplyComment(Object dateId, Object byReplyUserId, Object content) {
		return request("detailReplyComment", "date_id", dateId, "by_reply_user_id", byReplyUserId, "content", content);
	}

	public static HttpRequest dynamicComment(Object dynamicId, Object content, Object backUserId) {
		return request("dynamicComment", "dynamic_id", dynamicId, "content", content, "back_user_id", backUserId);
	}

	public static HttpRequest dynamicDeleteComment(Object commentId) {
		return request("dynamicDeleteComment", "comment_id", commentId);
	}

	public static HttpRequest dynamicDetail(Object dynamicId, Object lastId, Object first, Object linkedId, Object linkedType) {
		return request("dynamicDetail", "dynamic_id", dynamicId, "last_id", lastId, "first", first, "linked_id", linkedId, "linked_type", linkedType);
	}

	public static HttpRequest dynamicImpeach(Object dynamicId) {
		return request("dynamicImpeach", "dynamic_id", dynamicId);
	}

	public static HttpRequest dynamicMyself(Object lastId, Object targetId) {
		return request("dynamicMyself", "last_id", lastId, "target_id", targetId);
	}

	public static HttpRequest dynamicTopic(Object lastId, Object topicId) {
		return request("dynamicTopic", "last_id", lastId, "topic_id", topicId);
	}

	public static HttpRequest dynamicPOV(File file, Object type, Object rotate, Object cutPosition, Object listener, Object linkedId, Object latitude, Object longitude) throws FileNotFoundException {
		// One file part named file; latitude and longitude are the caller's values, not
		// MyApplication's.
		return upload(new File[]{file}, "dynamicPOV", "type", type, "rotate", rotate, "cut_position", cutPosition, "linked_id", linkedId, "latitude", latitude, "longitude", longitude);
	}

	public static HttpRequest dynamicPraiseList(Object page, Object dynamicId) {
		return request("dynamicPraiseList", "page", page, "dynamic_id", dynamicId);
	}

	/**
	 * topic_list and img_file_list nest as arrays when passed as lists; toJson turns only a File
	 * passed directly into its path, not the elements of a list.
	 */
	public static HttpRequest dynamicPublish(Object content, Object type, Object fileName, Object sync, Object topicList, Object imgWidth, Object imgHeight, Object linkedId, Object imgFileList) {
		return request("dynamicPublish", "content", content, "type", type, "file_name", fileName, "sync", sync, "topic_list", topicList, "img_width", imgWidth, "img_height", imgHeight, "linked_id", linkedId, "img_file_list", imgFileList);
	}

	public static HttpRequest dynamicZan(Object dynamicId, Object type) {
		return request("dynamicZan", "dynamic_id", dynamicId, "type", type);
	}

	public static HttpRequest equip(Object goodsId, Object type) {
		return request("equip", "goods_id", goodsId, "type", type);
	}

	public static HttpRequest fanslist(Object targetId, Object page) {
		return request("fanslist", "target_id", targetId, "page", page);
	}

	public static HttpRequest fcoinToPhoneBill(Object phone) {
		return request("fcoinToPhoneBill", "phone", phone);
	}

	public static HttpRequest feedBack(Object content, Object contact) {
		return request("feedBack", "content", content, "contact", contact);
	}

	public static HttpRequest follow(Object targetId) {
		return request("follow", "target_id", targetId);
	}

	public static HttpRequest followslist(Object targetId, Object page, Object type) {
		return request("followslist", "target_id", targetId, "page", page, "type", type);
	}

	public static HttpRequest getGuanxi(Object targetId, Object relation, Object extra) {
		return request("getGuanxi", "target_id", targetId, "relation", relation, "extra", extra);
	}

	public static HttpRequest getInterestList(Object themeId, Object lastId, Object type) {
		return request("getInterestList", "theme_id", themeId, "last_id", lastId, "type", type);
	}

	public static HttpRequest getRecommendGifts(Object targetId) {
		return request("getRecommendGifts", "target_id", targetId);
	}

	public static HttpRequest getRecommendPlace(Object city, Object dateTypeId) {
		return request("getRecommendPlace", "city", city, "date_type_id", dateTypeId);
	}

	public static HttpRequest getRecycleReqBean() {
		return request("getRecycleReqBean");
	}

	public static HttpRequest getRichList() {
		return request("getRichList");
	}

	public static HttpRequest getSayHelloInfo(Object targetId, Object sex, Object step) {
		return request("getSayHelloInfo", "target_id", targetId, "sex", sex, "step", step);
	}

	public static HttpRequest getShareContent() {
		return request("getShareContent");
	}

	public static HttpRequest getSingleThemeChild(Object themeId, Object page) {
		return request("getSingleThemeChild", "theme_id", themeId, "page", page);
	}

	public static HttpRequest getWantGolist(Object targetId, Object page) {
		return request("getWantGolist", "target_id", targetId, "page", page);
	}

	public static HttpRequest give(Object goodsId, Object num, Object targetId) {
		return request("give", "goods_id", goodsId, "num", num, "target_id", targetId);
	}

	public static HttpRequest goPayToBuyReply(Object payType, Object dateId, Object payCoin, Object deductionFcoin) {
		return request("goPayToBuyReply", "pay_type", payType, "date_id", dateId, "pay_coin", payCoin, "deduction_fcoin", deductionFcoin);
	}

	public static HttpRequest handleAcceptGift(Object giftId, Object isAccept) {
		return request("handleAcceptGift", "gift_id", giftId, "is_accept", isAccept);
	}

	public static HttpRequest homeDynamic(Object page, Object pageSize) {
		return request("homeDynamic", "page", page, "page_size", pageSize);
	}

	public static HttpRequest impeach(Object targetId) {
		return request("impeach", "target_id", targetId);
	}

	public static HttpRequest mallHome() {
		return request("mallHome");
	}

	/** The goods of a mall entry: type 1 category, 2 brand, 3 special (MallDetailActivity). */
	public static HttpRequest mallGoods(Object type, Object id, Object page) {
		return request("mallGoods", "type", type, "id", id, "page", page);
	}

	public static HttpRequest myGift(Object page, Object targetId, Object category) {
		return request("myGift", "page", page, "target_id", targetId, "category", category);
	}

	public static HttpRequest myMobile() {
		return request("myMobile");
	}

	public static HttpRequest myPackage(Object page, Object targetId, Object category) {
		return request("myPackage", "page", page, "target_id", targetId, "category", category);
	}

	public static HttpRequest myPhotoAndVideo(Object targetId, Object type) {
		return request("myPhotoAndVideo", "target_id", targetId, "type", type);
	}

	public static HttpRequest myUnderwayDate(Object page, Object targetId, Object allMark) {
		return request("myUnderwayDate", "page", page, "target_id", targetId, "all_mark", allMark);
	}

	public static HttpRequest myblacklist() {
		return request("myblacklist");
	}

	/**
	 * Appends the stored location after page, sex and type, as uploadGeo does.
	 */
	public static HttpRequest nerbyList(Object page, Object sex, Object type) {
		return request("nerbyList", "page", page, "sex", sex, "type", type, "latitude", MyApplication.getLatitude(), "longitude", MyApplication.getLongitude());
	}

	public static HttpRequest phoneBill() {
		return request("phoneBill");
	}

	public static HttpRequest publishAgain(Object datetime, Object isLimit, Object dateId) {
		return request("publishAgain", "datetime", datetime, "is_limit", isLimit, "date_id", dateId);
	}

	public static HttpRequest receiveCashcoupon(Object cashcouponId, Object type) {
		return request("receiveCashcoupon", "cashcoupon_id", cashcouponId, "type", type);
	}

	/**
	 * A null userCouponId or useWechat drops that key from jsonData.
	 */
	public static HttpRequest rechargeStampUrl(Object targetId, Object tagId, Object payType, Object userCouponId, Object useWechat) {
		return request("rechargeStampUrl", "target_id", targetId, "tag_id", tagId, "pay_type", payType, "user_coupon_id", userCouponId, "use_wechat", useWechat);
	}

	public static HttpRequest rechargeTag(Object quick) {
		return request("rechargeTag", "quick", quick);
	}

	public static HttpRequest rechargeUrl(Object tagId, Object payType, Object userCouponId, Object useWechat) {
		return request("rechargeUrl", "tag_id", tagId, "pay_type", payType, "user_coupon_id", userCouponId, "use_wechat", useWechat);
	}

	public static HttpRequest refreshBalanceReqBean() {
		return request("refreshBalanceReqBean");
	}

	public static HttpRequest refreshMoney() {
		return request("refreshMoney");
	}

	public static HttpRequest refusedVideoSayHello(Object targetId) {
		return request("refusedVideoSayHello", "target_id", targetId);
	}

	public static HttpRequest replyDateList(Object page, Object condition) {
		return request("replyDateList", "page", page, "condition", condition);
	}

	public static HttpRequest replyList(Object dateId, Object page) {
		return request("replyList", "date_id", dateId, "page", page);
	}

	public static HttpRequest replyListShield(Object replyId, Object dateId) {
		return request("replyListShield", "reply_id", replyId, "date_id", dateId);
	}

	public static HttpRequest replyListTop(Object replyId, Object dateId) {
		return request("replyListTop", "reply_id", replyId, "date_id", dateId);
	}

	public static HttpRequest reportDate(Object dateId) {
		return request("reportDate", "date_id", dateId);
	}

	public static HttpRequest reportSayHelloAnswer(Object targetId, Object optionId, Object strategyType) {
		return request("reportSayHelloAnswer", "target_id", targetId, "option_id", optionId, "strategy_type", strategyType);
	}

	/**
	 * Five pairs; with none of them null, jsonData holds five fields plus user_id and token.
	 */
	public static HttpRequest requestAgoraState(Object type, Object orderType, Object time, Object duration, Object auto) {
		return request("requestAgoraState", "type", type, "order_type", orderType, "time", time, "duration", duration, "auto", auto);
	}

	public static HttpRequest requestCallTalk(Object targetId, Object callType, Object talkType) {
		return request("requestCallTalk", "target_id", targetId, "call_type", callType, "talk_type", talkType);
	}

	public static HttpRequest requestPresentConfig(Object roomType) {
		return request("requestPresentConfig", "room_type", roomType);
	}

	public static HttpRequest requestSendPresent(Object targetId, Object roomId, Object presentId) {
		return request("requestSendPresent", "target_id", targetId, "room_id", roomId, "present_id", presentId);
	}

	public static HttpRequest requestWakeUp(Object agoraAccount) {
		return request("requestWakeUp", "agora_account", agoraAccount);
	}

	public static HttpRequest returnPayMsg(Object payType, Object outTradeNo, Object errCode, Object errString, Object useWap) {
		return request("returnPayMsg", "pay_type", payType, "out_trade_no", outTradeNo, "err_code", errCode, "err_string", errString, "use_wap", useWap);
	}

	public static HttpRequest rongUserInfo(Object rongId) {
		return request("rongUserInfo", "rong_id", rongId);
	}

	/**
	 * Eight filter fields; any left null are dropped, so only the filters actually set appear in
	 * jsonData.
	 */
	public static HttpRequest sameCityYH(Object page, Object sex, Object time, Object money, Object dateType, Object province, Object city, Object district) {
		return request("sameCityYH", "page", page, "sex", sex, "time", time, "money", money, "date_type", dateType, "province", province, "city", city, "district", district);
	}

	public static HttpRequest sameThemeDate(Object themeId, Object sex, Object page) {
		return request("sameThemeDate", "theme_id", themeId, "sex", sex, "page", page);
	}

	public static HttpRequest scoreDate(Object score, Object targetId, Object dateId) {
		return request("scoreDate", "score", score, "target_id", targetId, "date_id", dateId);
	}

	public static HttpRequest searchList(Object lastId, Object sex, Object time, Object keyWord) {
		return request("searchList", "last_id", lastId, "sex", sex, "time", time, "key_word", keyWord);
	}

	public static HttpRequest subExchangeCode(Object code) {
		return request("subExchangeCode", "code", code);
	}

	/**
	 * user_id and token here are put after the logged-in values and overwrite them; user, if a
	 * bean, nests as an object.
	 */
	public static HttpRequest updateUserInfo(Object userId, Object token, Object user) {
		return request("updateUserInfo", "user_id", userId, "token", token, "user", user);
	}

	public static HttpRequest updateVersion(Object phoneType) {
		return request("updateVersion", "phone_type", phoneType);
	}

	/**
	 * If the file is missing, the request is built without a file part, and jsonData holds only
	 * user_id and token.
	 */
	public static HttpRequest uploadAudio(File file) {
		return uploadIfPresent(new File[]{file}, "uploadAudio");
	}

	/**
	 * The passed userId and token replace MyApplication.user's in jsonData, and they are still
	 * signed and set when the file is missing.
	 */
	public static HttpRequest uploadHead(File file, Object userId, Object token) {
		return uploadIfPresent(new File[]{file}, "uploadHead", "user_id", userId, "token", token);
	}

	/**
	 * Same fallback as uploadAudio: a missing file gives a plain signed request with
	 * HttpUploadThread as its response class.
	 */
	public static HttpRequest uploadPhoto(File file) {
		return uploadIfPresent(new File[]{file}, "uploadPhoto");
	}

	public static HttpRequest viewUserInfo(Object targetId) {
		return request("viewUserInfo", "target_id", targetId);
	}

	public static HttpRequest vipPriceConfig(Object type) {
		return request("vipPriceConfig", "type", type);
	}

	/**
	 * coupon_id and user_coupon_id are separate fields; passing one does not fill the other.
	 */
	public static HttpRequest vipUrl(Object tagId, Object couponId, Object payType, Object userCouponId, Object useWechat, Object text) {
		return request("vipUrl", "tag_id", tagId, "coupon_id", couponId, "pay_type", payType, "user_coupon_id", userCouponId, "use_wechat", useWechat, "text", text);
	}

	/**
	 * For example, zan(7) builds HOST + "/zan" with jsonData holding user_id, token and comment_id
	 * 7.
	 */
	public static HttpRequest zan(Object commentId) {
		return request("zan", "comment_id", commentId);
	}
}
