package com.cysaro.host.utils;

import android.os.SystemClock;

/** Click lock: a click within 1 s of the last accepted one is locked. */
public class ClickControlUtil {
	private long last = -1;

	/** True when this click must be ignored; otherwise the click is accepted and the lock starts. */
	public boolean checkClickLock() {
		long now = SystemClock.elapsedRealtime();
		if (last >= 0 && now - last < 1000) {
			return true;
		}
		last = now;
		return false;
	}
}
