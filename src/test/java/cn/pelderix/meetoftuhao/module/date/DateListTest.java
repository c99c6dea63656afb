package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import frame.cache.SpHelper;
import stubserver.DateEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class DateListTest {

	/** A date the account published, put in the server's state as createDate keeps it. */
	static long publish(State.Account a, String theme) throws Exception {
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		synchronized (d) {
			long id = 100000 + a.id;
			JsonObject dt = new JsonObject();
			dt.addProperty("dateID", id);
			dt.add("sponsor", a.json());
			dt.addProperty("theme", theme);
			dt.addProperty("address", "北京市朝阳区");
			dt.addProperty("city", "");
			dt.addProperty("dateTypeId", 1);
			dt.addProperty("dateStatus", 0);
			dt.addProperty("browseNum", 0);
			dt.addProperty("themeID", 0);
			dt.addProperty("payType", 2);
			dt.addProperty("isLimit", 2);
			dt.addProperty("dateTime", "2030-01-01 23:59:59");
			d.dates.put(id, dt);
			return id;
		}
	}

	static boolean lists(ListView lv, String theme) {
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof AppointmentMessage && theme.equals(((AppointmentMessage) o).getTheme())) return true;
		}
		return false;
	}

	@Test
	public void theCityFilterNarrowsTheList() throws Exception {
		State.Account her = account("girl", 0), other = account("girl", 0);
		String here = "bund" + her.id, there = "park" + other.id;
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		d.dates.get(publish(her, here)).addProperty("city", "上海市");
		d.dates.get(publish(other, there)).addProperty("city", "北京市");
		login(account("boy", 1));
		SpHelper.putString("jm_filter_city", "上海市");
		DateListActivity tab = Robolectric.buildActivity(DateListActivity.class,
				new Intent().putExtra("isLocationSuccess", true)).setup().get();
		waitUntil(() -> tab.findViewById(R.id.date_lv) != null);
		ListView lv = tab.findViewById(R.id.date_lv);
		waitUntil(() -> lists(lv, here));
		assertFalse(lists(lv, there));
	}

	@Test
	public void theDateTabListsADateAnotherAccountPublished() throws Exception {
		State.Account her = account("girl", 0), me = account("boy", 1);
		String theme = "coffee" + her.id;
		publish(her, theme);
		login(me);
		DateListActivity tab = Robolectric.buildActivity(DateListActivity.class,
				new Intent().putExtra("isLocationSuccess", true)).setup().get();
		waitUntil(() -> tab.findViewById(R.id.date_lv) != null);
		ListView lv = tab.findViewById(R.id.date_lv);
		waitUntil(() -> lists(lv, theme));
	}
}
