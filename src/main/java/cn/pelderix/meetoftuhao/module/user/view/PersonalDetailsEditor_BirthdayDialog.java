/*
 * Builds year, month and day wheels. The year range comes from the first four characters of
 * timing, and the wheels start at the parts of defaultTime. On confirm, the picked date is
 * reported to the listener as a StringBuffer in yyyy-MM-dd form. The base class is built with
 * three wheels.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

import java.util.Calendar;

import cn.pelderix.meetoftuhao.view.wheel.StrericWheelAdapter;

/**
 * Birthday wheels (year, month, day). The years run from 70 to 18 years before the server date
 * (timing, yyyy-MM-dd); the wheels start at defaultTime. Reports yyyy-MM-dd, the day capped at
 * the month's length.
 */
public class PersonalDetailsEditor_BirthdayDialog extends WheelDialog {

	public interface birthdayClickListener {
		void onBirthday(StringBuffer stringBuffer);
	}

	private final String[] years;
	private final String[] months = numbers(1, 12);
	private final String[] days = numbers(1, 31);
	private birthdayClickListener listener;

	public PersonalDetailsEditor_BirthdayDialog(Context context, int theme, String timing, String defaultTime) {
		super(context, theme, 3);
		int year = Integer.parseInt(timing.substring(0, 4));
		// With server year Y, the wheel lists Y-70 up to Y-18, 53 years in ascending order.
		years = numbers(year - 70, year - 18);
		// defaultTime is split on '-'. A missing month or day part leaves that wheel at its first
		// item.
		String[] d = defaultTime.split("-");
		wheels[0].setAdapter(new StrericWheelAdapter(years));
		wheels[1].setAdapter(new StrericWheelAdapter(months));
		wheels[2].setAdapter(new StrericWheelAdapter(days));
		wheels[0].setCurrentItem(indexOf(years, d[0]));
		wheels[1].setCurrentItem(d.length > 1 ? indexOf(months, d[1]) : 0);
		wheels[2].setCurrentItem(d.length > 2 ? indexOf(days, d[2]) : 0);
	}

	private static String[] numbers(int from, int to) {
		String[] s = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			// Values below 10 get a leading zero, so months and days read 01 to 09 and match the
			// padded parts of defaultTime.
			s[i - from] = i < 10 ? "0" + i : String.valueOf(i);
		}
		return s;
	}

	public void setBirthdayClickListener(birthdayClickListener listener) {
		this.listener = listener;
	}

	@Override
	void onConfirm() {
		int y = Integer.parseInt(wheels[0].getCurrentItemValue());
		int m = Integer.parseInt(wheels[1].getCurrentItemValue());
		int d = Integer.parseInt(wheels[2].getCurrentItemValue());
		Calendar c = Calendar.getInstance();
		c.clear();
		// Clearing and then setting the 1st of the picked month makes getActualMaximum give that
		// month's length in that year. Day 31 in a leap-year February becomes 29; in April it
		// becomes 30.
		c.set(y, m - 1, 1);
		d = Math.min(d, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		if (listener != null) {
			// Month and day come from the padded arrays, so 2 and 5 come out as 02 and 05 in the
			// result.
			listener.onBirthday(new StringBuffer().append(y).append('-').append(months[m - 1]).append('-').append(days[d - 1]));
		}
	}
}
