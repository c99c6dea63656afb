/*
 * Once created, this service registers two repeating alarms aimed at TimerReceiver. The one-second
 * tick advances the stored server clock, and the ten-minute alarm resyncs it from the server. The
 * service cannot be bound.
 */
package frame.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import frame.receiver.TimerReceiver;

public class SysTimeService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		scheduleAlarms();
		super.onCreate();
	}

	public void scheduleAlarms() {

		PendingIntent pIntent = buildServiceTimeIntent();
		AlarmManager aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Ticks about every 1000 ms from now while the device is awake, to advance the stored clock.
		aManager.setRepeating(AlarmManager.RTC,
				System.currentTimeMillis(), 1000, pIntent);
		PendingIntent pIntent2 = buildGetServiceTimeIntent();
		AlarmManager aManager2 = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Unlike the tick, RTC_WAKEUP wakes the device. 1000 * 60 * 10 = 600000 ms, so a resync
		// runs every ten minutes, with the first one right away.
		aManager2.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), 1000 * 60 * 10, pIntent2);
	}

	private PendingIntent buildServiceTimeIntent() {
		Intent intent = new Intent(this, TimerReceiver.class);

		intent.setAction("frame.servicetime");
		PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		return pIntent;
	}

	private PendingIntent buildGetServiceTimeIntent() {
		Intent intent = new Intent(this, TimerReceiver.class);

		intent.setAction("frame.getservicetime");

		// This uses the same request code 0 as the tick, but the different action makes the
		// Intents unequal, so the two PendingIntents and their alarms stay separate.
		PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		return pIntent;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
