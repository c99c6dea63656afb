package cn.pelderix.meetoftuhao.module.pay;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.params.GroupParam;
import stubserver.PayEndpoints;
import stubserver.State;

/** Test support for the pay area: tapping a listed tier, paying on the cashier, the server's orders. */
final class PayFlow {
	/** Opens the screen, waits for its list of n rows, taps the view `button` of the first row; the started intent. */
	static Intent tapFirst(Class<? extends Activity> screen, Intent extras, int list, int n, int button) {
		return tapFirst(Robolectric.buildActivity(screen, extras).setup().get(), list, n, button);
	}

	/** The same on an open screen; button 0 = the row itself. */
	static Intent tapFirst(Activity a, int list, int n, int button) {
		ListView lv = a.findViewById(list);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		(button == 0 ? row : row.findViewById(button)).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Opens the cashier with the intent, taps the Alipay row; the order it made once its failure is reported. */
	static JsonObject payByAlipay(Intent cashier, State.Account me) throws Exception {
		PayActivity1 pay = Robolectric.buildActivity(PayActivity1.class, cashier).setup().get();
		ExpandableListView methods = pay.findViewById(R.id.yh_pay_main_yypay_lv);
		waitUntil(() -> methods.getExpandableListAdapter() != null && methods.getExpandableListAdapter().getGroupCount() > 0);
		int alipay = 0;
		while (!"aliPay".equals(((GroupParam) methods.getExpandableListAdapter().getGroup(alipay)).groupTag)) alipay++;
		methods.performItemClick(null, alipay + methods.getHeaderViewsCount(), 0);
		return unpaidReported(me);
	}

	/** Waits until the app reported a failed payment of one of me's orders; checks it stayed unpaid. */
	static JsonObject unpaidReported(State.Account me) throws Exception {
		PayEndpoints.Data d = PayEndpoints.data(server().state);
		JsonObject[] found = new JsonObject[1];
		waitUntil(() -> {
			synchronized (d) {
				for (JsonObject m : d.payMsgs) {
					JsonObject o = d.orders.get(m.get("out_trade_no").getAsString());
					if (o != null && o.get("user").getAsLong() == me.id) found[0] = o;
				}
			}
			return found[0] != null;
		});
		assertEquals("NOTPAY", found[0].get("stat").getAsString());
		return found[0];
	}
}
