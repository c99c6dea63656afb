// Part of the server stand-in (see StubServer): the start path's endpoints (registration, login,
// password reset, user config, red points, activation, location, notices, server date).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;

/** Endpoints of the start path, named after YhHttpInterface's methods. */
public class StartEndpoints {
	static final int MIN_AGE = 18;

	static void register(StubServer s) {
		s.addEndpoint("getTimingTime", StartEndpoints::getTimingTime);
		s.addEndpoint("getRandomName", StartEndpoints::getRandomName);
		s.addEndpoint("akeyRegist", StartEndpoints::akeyRegist);
		s.addEndpoint("regist", StartEndpoints::regist);
		s.addEndpoint("login", StartEndpoints::login);
		s.addEndpoint("findYzm", StartEndpoints::findYzm);
		s.addEndpoint("verifyYzm", StartEndpoints::verifyYzm);
		s.addEndpoint("resetPwd", StartEndpoints::resetPwd);
		s.addEndpoint("bindYzm", StartEndpoints::bindYzm);
		s.addEndpoint("bindPhone", StartEndpoints::bindPhone);
		s.addEndpoint("refreshMyDataConfig", StartEndpoints::refreshMyDataConfig);
		s.addEndpoint("redpoint", StartEndpoints::redpoint);
		s.addEndpoint("activateApp", StartEndpoints::activateApp);
		s.addEndpoint("uploadGeo", StartEndpoints::uploadGeo);
		s.addEndpoint("appNotice", StartEndpoints::appNotice);
	}

	/** The server's date (time4, yyyy-MM-dd), which the age picker starts from. */
	static JsonObject getTimingTime(Call c) {
		JsonObject a = new JsonObject();
		a.addProperty("time4", LocalDate.now().toString());
		return a;
	}

	/** Five free nicknames and the register switches. */
	static JsonObject getRandomName(Call c) {
		JsonArray names = new JsonArray();
		while (names.size() < 5) {
			String n = "用户" + (1000 + c.state.randomInt(9000));
			if (!c.state.nameTaken(n) && !names.toString().contains('"' + n + '"')) {
				names.add(n);
			}
		}
		JsonObject a = new JsonObject();
		a.add("names", names);
		a.addProperty("isOpenPhoneRegister", c.state.openPhoneRegister);
		a.addProperty("isOpenFemaleRegister", c.state.openFemaleRegister);
		return a;
	}

	/** One-key registration: a new account with a generated login name and password. */
	static JsonObject akeyRegist(Call c) {
		String name = c.need("name", "请填写昵称");
		String birthday = adultBirthday(c);
		String password = String.format("%08d", c.state.randomInt(100000000));
		State.Account a = c.state.create(null, password, name, (int) c.lng("sex", 1), birthday);
		JsonObject ans = session(c, a);
		ans.addProperty("login_name", a.loginName);
		ans.addProperty("password", password);
		return ans;
	}

	/** Registration with a phone number and a password. */
	static JsonObject regist(Call c) {
		String phone = phone(c);
		if (c.state.byLogin(phone) != null) {
			throw new Call.Refused(2, "该手机号已注册");
		}
		String password = password(c);
		String name = c.need("name", "请填写昵称");
		return session(c, c.state.create(phone, password, name, (int) c.lng("sex", 2), adultBirthday(c)));
	}

	static JsonObject login(Call c) {
		String login = c.need("login_name", "请输入账号");
		String password = c.need("password", "请输入密码");
		State.Account a = c.state.byLogin(login);
		if (a == null) {
			throw new Call.Refused(1, "账号不存在");
		}
		if (!a.password.equals(password)) {
			throw new Call.Refused(2, "密码错误");
		}
		c.state.newSession(a);
		return session(c, a);
	}

	/** Sends (here: logs) a verification code to a registered phone. */
	static JsonObject findYzm(Call c) {
		String phone = phone(c);
		if (c.state.byLogin(phone) == null) {
			throw new Call.Refused(1, "该手机号未注册");
		}
		String code = c.state.issueCode(phone);
		System.out.println("[stubserver] SMS to " + phone + ": " + code);
		return Call.ret(0, "验证码已发送");
	}

	static JsonObject verifyYzm(Call c) {
		if (!c.state.checkCode(c.need("login_name", "请输入手机号"), c.need("yzm", "请输入验证码"))) {
			throw new Call.Refused(1, "验证码错误或已过期");
		}
		return Call.ret(0, "验证成功");
	}

	static JsonObject resetPwd(Call c) {
		String phone = c.need("login_name", "请输入手机号");
		if (!c.state.checkCode(phone, c.need("yzm", "请输入验证码"))) {
			throw new Call.Refused(1, "验证码错误或已过期");
		}
		String password = password(c);
		c.state.byLogin(phone).password = password;
		c.state.consumeCode(phone);
		return Call.ret(0, "密码已重置");
	}

	/** Sends (here: logs) a code for binding a phone that no account uses yet. */
	static JsonObject bindYzm(Call c) {
		c.user();
		String phone = phone(c);
		if (c.state.byLogin(phone) != null) {
			throw new Call.Refused(2, "该手机号已注册");
		}
		System.out.println("[stubserver] SMS to " + phone + ": " + c.state.issueCode(phone));
		return Call.ret(0, "验证码已发送");
	}

	/** Binds a phone (with its code) and a password to the caller's account; it then logs in with them. */
	static JsonObject bindPhone(Call c) {
		State.Account a = c.user();
		String phone = phone(c);
		if (!c.state.checkCode(phone, c.need("yzm", "请输入验证码"))) {
			throw new Call.Refused(1, "验证码错误或已过期");
		}
		String password = password(c);
		if (!c.state.rebind(a, phone)) {
			throw new Call.Refused(2, "该手机号已注册");
		}
		a.password = password;
		c.state.consumeCode(phone);
		return Call.ret(0, "绑定成功");
	}

	/** The caller's user and operating config. */
	static JsonObject refreshMyDataConfig(Call c) {
		State.Account a = c.user();
		JsonObject ans = new JsonObject();
		ans.add("user", user(c, a));
		ans.add("dataConfig", a.dataConfig.deepCopy());
		return ans;
	}

	/** The caller's unseen news: the counts other areas raised, and whether it signed in today. */
	static JsonObject redpoint(Call c) {
		State.Account a = c.user();
		JsonObject ans = new JsonObject();
		for (String k : new String[] {"newfans_num", "newreply_num", "newvisited_num", "agreed_num", "date_noticenum", "dynamic_noticenum"}) {
			ans.addProperty(k, a.news.getOrDefault(k, 0));
		}
		for (String k : new String[] {"hasnewactivity", "hasnewgift", "hasnewgoods", "hasnewidoldynamic"}) {
			ans.addProperty(k, a.news.getOrDefault(k, 0) > 0);
		}
		ans.addProperty("is_signup", a.lastSignDay == LocalDate.now().toEpochDay());
		return ans;
	}

	/** Records a device's first start; first tells whether it is new. */
	static JsonObject activateApp(Call c) {
		String imei = c.need("imei", "缺少设备号");
		boolean first;
		synchronized (c.state.devices) {
			first = c.state.devices.putIfAbsent(imei, c.state.now()) == null;
		}
		JsonObject ans = new JsonObject();
		ans.addProperty("first", first);
		return ans;
	}

	static JsonObject uploadGeo(Call c) {
		State.Account a = c.user();
		a.lastGeoTime = c.state.now();
		NearbyEndpoints.locate(c, a);
		return new JsonObject();
	}

	/** The notice set for a page and type (empty content when none is set). */
	static JsonObject appNotice(Call c) {
		String key = c.str("page_type") + "/" + c.str("notice_type");
		JsonObject notice = new JsonObject();
		notice.addProperty("type", c.lng("notice_type", 0));
		notice.addProperty("content", c.state.notices.getOrDefault(key, ""));
		JsonObject ans = new JsonObject();
		ans.add("notice", notice);
		return ans;
	}

	/** The caller's own user with its follow and fan counts (from the follows UserEndpoints keeps). */
	private static JsonObject user(Call c, State.Account a) {
		UserEndpoints.Data d = UserEndpoints.data(c.state);
		synchronized (d) {
			return UserEndpoints.user(d, a, a.id);
		}
	}

	/** A registration's or login's answer; keeps the location the app sent with it. */
	private static JsonObject session(Call c, State.Account a) {
		NearbyEndpoints.locate(c, a);
		JsonObject ans = new JsonObject();
		ans.addProperty("token", a.token);
		ans.addProperty("rctoken", a.rcToken);
		JsonObject u = user(c, a);
		u.addProperty("token", a.token);
		u.addProperty("rcToken", a.rcToken);
		ans.add("user", u);
		return ans;
	}

	private static String phone(Call c) {
		String phone = c.need("login_name", "请输入手机号");
		if (!phone.matches("1\\d{10}")) {
			throw new Call.Refused(1, "手机号格式不正确");
		}
		return phone;
	}

	private static String password(Call c) {
		String p = c.need("password", "请输入密码");
		if (p.length() < 6 || p.length() > 16) {
			throw new Call.Refused(3, "密码长度为6-16位");
		}
		return p;
	}

	private static String adultBirthday(Call c) {
		String b = c.need("birthday", "请选择生日");
		try {
			if (Period.between(LocalDate.parse(b), LocalDate.now()).getYears() < MIN_AGE) {
				throw new Call.Refused(4, "未满" + MIN_AGE + "岁不能注册");
			}
		} catch (DateTimeParseException e) {
			throw new Call.Refused(4, "生日格式不正确");
		}
		return b;
	}
}
