// Part of the server stand-in (see StubServer): the in-memory state every answer is computed from.
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Accounts, sessions, verification codes and device records. */
public class State {
	public static class Account {
		public final long id;
		public String loginName;
		public String password;
		public String name;
		public int sex;
		public String birthday;
		public String headUrl = "";
		public String token;
		public String rcToken;
		public double coin;
		public double fcoin;
		public int vipLevel;
		public long lastGeoTime;
		/** The last {latitude, longitude} the app reported (uploadGeo, registration, login); null until then. */
		public double[] geo;
		public long lastSignDay = -1;
		public int signStreak;
		/** Unseen news counts by redpoint key (newfans_num, newreply_num, ...), raised by other areas. */
		public final Map<String, Integer> news = new LinkedHashMap<>();
		/** The operating config of this user (refreshMyDataConfig). */
		public final JsonObject dataConfig = new JsonObject();

		Account(long id) {
			this.id = id;
		}

		/** The user in the field names of the app's User bean. */
		public JsonObject json() {
			JsonObject u = new JsonObject();
			u.addProperty("userId", id);
			u.addProperty("name", name);
			u.addProperty("sex", sex);
			u.addProperty("birthday", birthday);
			try {
				u.addProperty("age", Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
			} catch (RuntimeException e) {
				// no age without a valid birthday
			}
			u.addProperty("headUrl", headUrl);
			u.addProperty("mobileNumber", loginName);
			u.addProperty("coin", coin);
			u.addProperty("fcoin", fcoin);
			u.addProperty("vipLevel", vipLevel);
			return u;
		}
	}

	static class Code {
		final String code;
		final long expires;

		Code(String code, long expires) {
			this.code = code;
			this.expires = expires;
		}
	}

	/** How long an issued verification code stays valid. */
	public static final long CODE_TTL = 10 * 60 * 1000L;

	private final SecureRandom random = new SecureRandom();
	private long nextId = 100001;
	public final Map<Long, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Account> byLogin = new LinkedHashMap<>();
	private final Map<String, Account> byToken = new LinkedHashMap<>();
	private final Map<String, Code> codes = new LinkedHashMap<>();
	/** Activated devices (imei -> first activation time). */
	public final Map<String, Long> devices = new LinkedHashMap<>();
	/** Register switches of getRandomName: boys by phone (else one-key), girls by phone. */
	public boolean openPhoneRegister = false;
	public boolean openFemaleRegister = true;
	/** The live plug-in's app-active reports, as {type, productId, time}. */
	public final java.util.List<String[]> activeReports = new java.util.ArrayList<>();
	/** Notice texts by "page_type/notice_type"; none unless set. */
	public final Map<String, String> notices = new LinkedHashMap<>();
	/** This server's address (StubServer sets it): new accounts' config names it for the plug-in downloads it serves. */
	public String url = "";
	/** The live plug-in version checks, as {unique (user id), pv, pt}. */
	public final java.util.List<String[]> pluginChecks = new java.util.ArrayList<>();

	public long now() {
		return System.currentTimeMillis();
	}

	public synchronized Account create(String loginName, String password, String name, int sex, String birthday) {
		Account a = new Account(nextId++);
		a.loginName = loginName == null ? String.valueOf(a.id) : loginName;
		a.password = password;
		a.name = name;
		a.sex = sex;
		a.birthday = birthday;
		a.dataConfig.addProperty("matchmaker_set", 0);
		a.dataConfig.addProperty("agora_account", String.valueOf(a.id));
		a.dataConfig.addProperty("audio_talk_plugin_url", url);
		accounts.put(a.id, a);
		byLogin.put(a.loginName, a);
		newSession(a);
		return a;
	}

	public synchronized Account byLogin(String loginName) {
		return loginName == null ? null : byLogin.get(loginName);
	}

	/** Gives the account another login name; false when another account has it. */
	public synchronized boolean rebind(Account a, String loginName) {
		Account other = byLogin.get(loginName);
		if (other != null && other != a) {
			return false;
		}
		byLogin.remove(a.loginName);
		a.loginName = loginName;
		byLogin.put(loginName, a);
		return true;
	}

	public synchronized Account byToken(String token) {
		return token == null ? null : byToken.get(token);
	}

	public synchronized boolean nameTaken(String name) {
		return accounts.values().stream().anyMatch(a -> name.equals(a.name));
	}

	/** A new login: the old session ends (its calls get ret -100). */
	public synchronized void newSession(Account a) {
		if (a.token != null) {
			byToken.remove(a.token);
		}
		a.token = UUID.randomUUID().toString().replace("-", "");
		a.rcToken = "rc" + a.id + "-" + a.token.substring(0, 8);
		byToken.put(a.token, a);
	}

	/** Issues a 6-digit code for the account, replacing any earlier one. */
	public synchronized String issueCode(String loginName) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(loginName, new Code(code, now() + CODE_TTL));
		return code;
	}

	/** The code last issued for loginName and still valid, or null (the SMS the user would read). */
	public synchronized String issuedCode(String loginName) {
		Code c = codes.get(loginName);
		return c == null || c.expires < now() ? null : c.code;
	}

	public synchronized boolean checkCode(String loginName, String code) {
		String c = issuedCode(loginName);
		return c != null && c.equals(code);
	}

	public synchronized void consumeCode(String loginName) {
		codes.remove(loginName);
	}

	public int randomInt(int bound) {
		return random.nextInt(bound);
	}
}
