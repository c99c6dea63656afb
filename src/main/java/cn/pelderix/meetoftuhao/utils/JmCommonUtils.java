package cn.pelderix.meetoftuhao.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats the server's date-time strings ("yyyy-MM-dd HH:mm[:ss]", or epoch seconds/millis). */
public class JmCommonUtils {
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	public static Date parseTime(String time) {
		if (time == null || time.trim().length() == 0) {
			return null;
		}
		time = time.trim();
		if (time.matches("\\d+")) {
			long v = Long.parseLong(time);
			return new Date(v < 100000000000L ? v * 1000 : v);
		}
		for (String p : PATTERNS) {
			try {
				return new SimpleDateFormat(p, Locale.CHINA).parse(time);
			} catch (Exception e) {
				// try the next pattern
			}
		}
		return null;
	}

	public static String formatTime(String time, String pattern) {
		return formatTime(time, pattern, null);
	}

	/** The date in datePattern, then a space and the time in timePattern when one is given. */
	public static String formatTime(String time, String datePattern, String timePattern) {
		Date date = parseTime(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		String s = new SimpleDateFormat(datePattern, Locale.CHINA).format(date);
		if (timePattern != null) {
			s += " " + new SimpleDateFormat(timePattern, Locale.CHINA).format(date);
		}
		return s;
	}
}
