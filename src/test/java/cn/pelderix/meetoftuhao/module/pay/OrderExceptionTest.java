/*
 * Covers the notice about an unfinished order. The first test sets the service number, opens the
 * notice directly, and checks that it shows the number, marks itself shown for the current user,
 * and starts a dial intent on a tap. The second turns the notice switch on, leaves an Alipay VIP
 * order unpaid, fires the alarm this leaves, and follows the intent it sends through the news
 * service until the notice screen starts. Both tests reset the dataConfig value they changed,
 * since it is reached through a static field.
 */
package cn.pelderix.meetoftuhao.module.pay;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.service.NewsService;
import cn.pelderix.meetoftuhao.module.pay.activity.OrderExceptionActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;

/** The unfinished-order notice: the service number, dialled on a tap; the notice is not shown again. */
@RunWith(RobolectricTestRunner.class)
public class OrderExceptionTest {
	@Test
	public void theServiceNumberIsShownAndATapOpensTheDialer() throws Exception {
		login(account("unfinished", 1));
		MyApplication.dataConfig.setRp_tel("4008001234");
		// as the news service starts it
		OrderExceptionActivity a = Robolectric.buildActivity(OrderExceptionActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
		TextView tel = a.findViewById(R.id.yh_order_exception_tv);
		assertEquals("4008001234", tel.getText().toString());
		// The default true makes the assertion fail if the key was never written; false means the
		// notice marked itself shown for this user.
		assertFalse(SpHelper.getBoolean("orderException" + MyApplication.getCurrentUserId(), true));
		tel.performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
		// Reset so later tests see no service number.
		MyApplication.dataConfig.setRp_tel(null);
	}

	@Test
	public void anUnpaidOrdersAlarmLaterShowsTheNotice() throws Exception {
		login(account("waiting", 1));
		MyApplication.dataConfig.setRp_tel_sw(1);
		PayActivity1Test.payVipByAlipay(); // Alipay: the order stays unpaid
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// The alarm is set while the payment runs, so it is awaited before the first scheduled one
		// is fired.
		waitUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		shadowOf(alarms).peekNextScheduledAlarm().operation.send(); // three minutes later
		// Idling lets the broadcast from the fired PendingIntent reach its receiver on the main
		// looper.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent service;
		// Services started earlier may still be queued, so they are taken one by one until the
		// action matches; String.valueOf turns a null action into text that cannot match.
		do service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!String.valueOf(service.getAction()).endsWith("showOrderException")); // the receiver hands it to the news service
		// Robolectric records started services without running them, so the service is built and
		// onStart is called by hand with the found intent.
		Robolectric.buildService(NewsService.class, service).create().get().onStart(service, 1);
		assertEquals(OrderExceptionActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Reset so the switch does not stay on for later tests.
		MyApplication.dataConfig.setRp_tel_sw(0);
	}
}
