/*
 * Each public method passes its own fixed type string to report. report skips a null user and
 * builds an ordered map of type, userId and isNewUser. It hands that map to AnalyticsTracker.send
 * with BuriedPointConfig.instance.userUrl, so the user reports are queued, or only logged, exactly
 * like events.
 */
package frame.analytics;

import cn.pelderix.meetoftuhao.bean.User;

import frame.analytics.config.BuriedPointConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/** User reports to the analytics server: sign-in, paying user, sign-out. */
public class Analytics {
	public static void reportUser(User user, boolean isNewUser) {
		report("login", user, isNewUser);
	}

	public static void reportPayUser(User user, boolean isNewUser) {
		report("pay", user, isNewUser);
	}

	public static void onUserLogout(User user, boolean isNewUser) {
		report("logout", user, isNewUser);
	}

	private static void report(String type, User user, boolean isNewUser) {
		if (user == null) {
			return;
		}
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("type", type);
		p.put("userId", String.valueOf(user.getUserId()));
		p.put("isNewUser", String.valueOf(isNewUser));
		AnalyticsTracker.send(BuriedPointConfig.instance.userUrl, p);
	}
}
