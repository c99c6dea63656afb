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
		// Each one-second tick advances the stored server clock by 1000 ms, seeded from the device
		// clock when none is stored.
		if ("frame.servicetime".equals(intent.getAction())) {
			if (!SpHelper.getBoolean("isSetServicetime")) {
				long lastServiceTime = SpHelper.getLong(context, "servicetime",
						-1);
				long rightServiceTime;
				if (-1 == lastServiceTime) {
					// 第一次设置时间获取的手机系统时间
					rightServiceTime = System.currentTimeMillis();
				} else {
					rightServiceTime = lastServiceTime + 1000;
				}
				// Rechecked so a sync that is writing servicetime is not overwritten.
				if (!SpHelper.getBoolean(context, "isSetServicetime")) {
					SpHelper.putLong(context, "servicetime", rightServiceTime);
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
