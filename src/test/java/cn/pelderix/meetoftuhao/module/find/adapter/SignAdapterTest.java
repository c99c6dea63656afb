/*
 * Tests SignAdapter on its own, with hand-made SignLog days and a main-looper Handler that records
 * what a cell's click sends. day builds a log with a sign flag, a today flag and a gift of 5. The
 * first test draws and clicks four cells and checks that exactly one message arrives, plus each
 * cell's marks. The second reuses a cell view to check that drawing order does not change what a
 * missed day shows.
 */
package cn.pelderix.meetoftuhao.module.find.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.SignLog;

import frame.base.FrameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameApplication.class)
public class SignAdapterTest {

	private static SignLog day(int signed, boolean today) {
		SignLog log = new SignLog();
		log.setIs_sign(signed);
		log.setIs_today(today);
		log.setGiftnum(5);
		return log;
	}

	/** Only today's unsigned day signs in (message 442); a missed day shows as missed, a signed one does nothing. */
	@Test
	public void onlyTodayUnsignedDaySigns() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Vector<Integer> taps = new Vector<>();
		// Records arg2 for message 442 and -1 for any other message, so a stray message shows up
		// as an extra entry. Returning true marks the message handled.
		Handler h = new Handler(Looper.getMainLooper(), msg -> taps.add(msg.what == 442 ? msg.arg2 : -1) || true);
		Vector<SignLog> logs = new Vector<>();
		// In order, the days are signed, unsigned before today, today unsigned, and unsigned after
		// today.
		logs.add(day(1, false));
		logs.add(day(0, false));
		logs.add(day(0, true));
		logs.add(day(0, false));
		SignAdapter adapter = new SignAdapter(a, h, logs);
		GridView grid = new GridView(a);
		View[] cells = new View[4];
		for (int i = 0; i < 4; i++) {
			cells[i] = adapter.getView(i, null, grid);
			cells[i].performClick();
		}
		// The click messages go through the main looper, so idling delivers them before the count
		// is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(1, taps.size());
		// The single message carries 2, the position of today's unsigned day.
		assertEquals(2, (int) taps.get(0));
		assertEquals(View.VISIBLE, cells[1].findViewById(R.id.find_sign_miss_rl).getVisibility());
		assertTrue(cells[2].findViewById(R.id.find_sign_cion_rl).getVisibility() == View.VISIBLE);
		// An unsigned day after today is not shown as missed.
		assertFalse(cells[3].findViewById(R.id.find_sign_miss_rl).getVisibility() == View.VISIBLE);
	}

	/** A missed day drawn again after today's row, as the grid does on each redraw, still shows as missed. */
	@Test
	public void aMissedDayRedrawnAfterTodayStaysMissed() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Vector<SignLog> logs = new Vector<>();
		logs.add(day(0, false));
		logs.add(day(0, true));
		SignAdapter adapter = new SignAdapter(a, new Handler(Looper.getMainLooper()), logs);
		GridView grid = new GridView(a);
		View missed = adapter.getView(0, null, grid);
		// Drawing today's row between the two draws of day 0 is the order that must not clear day
		// 0's missed mark.
		adapter.getView(1, null, grid);
		// Passing missed back as convertView reuses the cell, as the grid does when it redraws.
		assertEquals(View.VISIBLE, adapter.getView(0, missed, grid).findViewById(R.id.find_sign_miss_rl).getVisibility());
	}
}
