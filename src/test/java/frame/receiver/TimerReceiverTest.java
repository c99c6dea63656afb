package frame.receiver;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import frame.cache.SpHelper;

/** The server clock kept between syncs by SysTimeService's repeating tick. */
@RunWith(RobolectricTestRunner.class)
public class TimerReceiverTest {
	@Test
	public void aLateTickAdvancesTheClockByTheTimeThatPassed() throws Exception {
		Intent tick = new Intent("frame.servicetime");
		new TimerReceiver().onReceive(RuntimeEnvironment.getApplication(), tick);
		long seeded = SpHelper.getLong("servicetime", -1);
		Thread.sleep(2500); // the platform delivers the one-second alarm late
		new TimerReceiver().onReceive(RuntimeEnvironment.getApplication(), tick);
		assertTrue(SpHelper.getLong("servicetime", -1) - seeded >= 2500);
	}
}
