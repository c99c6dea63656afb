package frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import frame.cache.SpHelper;

public class TimerReceiver extends BroadcastReceiver {

	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// Each tick advances the stored server clock by the device time passed since it was last
		// written (repeating alarms come late), seeded from the device clock when none is stored.
		if ("frame.servicetime".equals(intent.getAction())) {
			if (!SpHelper.getBoolean("isSetServicetime")) {
				long lastServiceTime = SpHelper.getLong(context, "servicetime",
						-1);
				long now = System.currentTimeMillis();
				long rightServiceTime;
				if (-1 == lastServiceTime) {
					// 第一次设置时间获取的手机系统时间
					rightServiceTime = now;
				} else {
					rightServiceTime = lastServiceTime + now - SpHelper.getLong(context, "servicetime_at", now - 1000);
				}
				// Rechecked so a sync that is writing servicetime is not overwritten.
				if (!SpHelper.getBoolean(context, "isSetServicetime")) {
					SpHelper.putLong(context, "servicetime", rightServiceTime);
					SpHelper.putLong(context, "servicetime_at", now);
				}
			}
		} else if ("frame.getservicetime".equals(intent.getAction())) {
			startServiceTimeSync();
		}
	}

	private void startServiceTimeSync() {
		new GetSysTimeTask(this).start();
	}

}
