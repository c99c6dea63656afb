package frame.listener;

import android.os.SystemClock;
import android.view.View;

/** Passes a click on to the wrapped listener unless the previous one passed less than interval ms ago. */
public class ClickThrottleListener implements View.OnClickListener {
	private final View.OnClickListener listener;
	private final long interval;
	private long last = -1;

	public ClickThrottleListener(View.OnClickListener listener) {
		this(listener, 1000);
	}

	public ClickThrottleListener(View.OnClickListener listener, long interval) {
		this.listener = listener;
		this.interval = interval;
	}

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (last >= 0 && now - last < interval) {
			return;
		}
		last = now;
		listener.onClick(v);
	}
}
