package cn.pelderix.meetoftuhao.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/** Small helpers used all over the app. */
public class Tool {

	/**
	 * Normalises an image URL for Fresco: null or blank gives "", a URL with a scheme stays, "//host/x"
	 * gets "http:", a local path ("/...") becomes a file URI, anything else is taken as host/path over http.
	 */
	public static String checkUrl(String url) {
		if (url == null || url.trim().length() == 0) {
			return "";
		}
		url = url.trim();
		if (url.startsWith("//")) {
			return "http:" + url;
		}
		if (url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
			return url;
		}
		if (url.startsWith("/")) {
			return "file://" + url;
		}
		return "http://" + url;
	}

	/** A number as text without a trailing ".0": 3.0 gives "3", 2.5 gives "2.5". */
	public static String doubleTrans(double d) {
		if (d == Math.rint(d) && !Double.isInfinite(d)) {
			return String.valueOf((long) d);
		}
		return String.valueOf(d);
	}

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** The class name of the activity in front, or null. */
	@SuppressWarnings("deprecation")
	public static String getRunningActivityName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return tasks.get(0).topActivity.getClassName();
		}
		return BaseActivity.curContext == null ? null : BaseActivity.curContext.getClass().getName();
	}

	public static String formatPlaceHolder(Context context, String[] values, int resId) {
		return String.format(context.getString(resId), (Object[]) values);
	}

	/** Stops a list's fling by sending it a cancelled touch. */
	public static void stopListFling(AbsListView listView) {
		if (listView == null) {
			return;
		}
		long now = System.currentTimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		listView.dispatchTouchEvent(down);
		listView.dispatchTouchEvent(cancel);
		down.recycle();
		cancel.recycle();
	}

	public static boolean isJson(String s) {
		if (s == null) {
			return false;
		}
		try {
			new JSONObject(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void setViewMargins(View view, int left, int top, int right, int bottom) {
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			p.setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/** A password of 6 to 16 letters or digits. */
	public static boolean isPass(String pwd) {
		return pwd != null && pwd.matches("^[A-Za-z0-9]{6,16}$");
	}

	/** "province city", or one of them when the other is empty or both are the same. */
	public static String spliceLocation(String province, String city) {
		province = province == null ? "" : province.trim();
		city = city == null ? "" : city.trim();
		if (province.length() == 0 || province.equals(city)) {
			return city;
		}
		if (city.length() == 0) {
			return province;
		}
		return province + " " + city;
	}

	private static long lastClickTime;

	/** True when more than ms milliseconds passed since the last call that returned true. */
	public static synchronized boolean isMillisecond(long ms) {
		long now = System.currentTimeMillis();
		if (now - lastClickTime > ms) {
			lastClickTime = now;
			return true;
		}
		return false;
	}

	public static boolean isBalanceLowCoin(double price) {
		return MyApplication.user == null || MyApplication.user.getCoin() == null
				|| MyApplication.user.getCoin() < price;
	}

	public static boolean isBalanceLowFcoin(double price) {
		return MyApplication.user == null || MyApplication.user.getFcoin() == null
				|| MyApplication.user.getFcoin() < price;
	}

	/** Removes line breaks and the spaces around them from a name. */
	public static String getKh(String s) {
		return s == null ? null : s.replaceAll("\\s*[\\r\\n]+\\s*", "");
	}

	/**
	 * The coins that silver coins can pay of a price: ten silver coins make one coin, up to the whole
	 * price.
	 */
	public static long getCoinForDeduction(double price) {
		double fcoin = MyApplication.user == null || MyApplication.user.getFcoin() == null ? 0
				: MyApplication.user.getFcoin();
		return Math.max(0, Math.min((long) price, (long) (fcoin / 10)));
	}

	public static Date timeStrToDate(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
		} catch (Exception e) {
			return null;
		}
	}

	/** True while the device is locked or its screen is off. */
	@SuppressWarnings("deprecation")
	public static boolean isDeviceProperties(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return (km != null && km.inKeyguardRestrictedInputMode()) || (pm != null && !pm.isScreenOn());
	}

	private static final Pattern YZM = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	/** The first 4-6 digit code in an SMS text. */
	public static String getYZM(String content) {
		Matcher m = YZM.matcher(content);
		return m.find() ? m.group(1) : null;
	}

	/** External storage is mounted, or at least the app's own external files folder is there. */
	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| (MyApplication.context != null && MyApplication.context.getExternalFilesDir(null) != null);
	}

	/** Compares the calendar days of two dates: negative, 0 (same day) or positive. */
	public static int compareDate(Date d1, Date d2) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		return Integer.signum(f.format(d1).compareTo(f.format(d2)));
	}
}
