/*
 * Calls the alarm receiver directly with the alarm action and checks its effects through
 * Robolectric shadows: a notification with a content intent, a counter kept in shared preferences,
 * and whether a next alarm is scheduled. A preset count shows where rescheduling stops.
 */
package cn.pelderix.meetoftuhao.recevier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;


import cn.pelderix.meetoftuhao.utils.AlarmManagerUtil;
import cn.pelderix.meetoftuhao.utils.NotificationUtil;

import frame.base.FrameApplication;
import frame.cache.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameApplication.class)
public class AlarmReceiverTest {

	/**
	 * The Robolectric application, FrameApplication as set in Config, serves as the context and as
	 * the source of the notification and alarm services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private void fire() {
		new AlarmReceiver().onReceive(app, new Intent(AlarmManagerUtil.ALARM_ACTION));
	}

	@Test
	public void signInAlarmNotifiesAndRearmsForTheNextDay() {
		// With no stored count the counter starts from 0, so one fire leaves it at 1 and schedules
		// the next alarm.
		fire();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the id that NotificationUtil exposes.
		Notification n = shadowOf(nm).getNotification(NotificationUtil.APP_ALARM_NOTIFICATION_ID);
		assertNotNull(n);
		assertNotNull(n.contentIntent);
		assertEquals(1, SpHelper.getInt("AlarmReceiverSetNum", 0));
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(am).getNextScheduledAlarm());
	}

	@Test
	public void stopsRearmingAfterSevenReminders() {
		// With the count preset to 7, a fire still raises it to 8 but leaves no alarm scheduled.
		SpHelper.putInt("AlarmReceiverSetNum", 7);
		fire();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNull(shadowOf(am).getNextScheduledAlarm());
		assertEquals(8, SpHelper.getInt("AlarmReceiverSetNum", 0));
	}
}
