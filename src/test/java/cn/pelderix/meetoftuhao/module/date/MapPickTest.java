/*
 * Tests picking a place on the map screen for a new date. The location and the place-search
 * results come from the system properties tencent.location and tencent.places, so each test sets
 * them before any screen starts. The first test goes from CreateDateActivity to MapActivity and
 * back with a result, then publishes the date and checks what the server stored. The second test
 * shows that without a location the search shows a toast, the result list stays empty and confirm
 * does not close the map. These properties are JVM-wide, so they are cleared or restored
 * afterwards.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.MapActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.DateEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class MapPickTest {

	@Test
	public void aPlaceFoundOnTheMapIsPublishedWithItsCoordinates() throws Exception {
		// Sets a location in Beijing. The search below keeps only places in this city.
		System.setProperty("tencent.location", "39.92,116.44,北京市,北京市,朝阳区");
		// Places are split by semicolons and fields by bars: name, address, then two coordinates.
		// One place is in Beijing and one is in Shanghai, so a city filter should leave exactly
		// one.
		System.setProperty("tencent.places", "工体西路咖啡馆|北京市朝阳区工体西路6号|39.93|116.44;外滩咖啡馆|上海市黄浦区中山东一路|31.24|121.49");
		State.Account me = account("host", 1);
		login(me);
		MyApplication.dataConfig.setPublishLimitToday(-1);
		// Location permissions are granted so the map screen may ask for a location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		CreateDateActivity create = Robolectric.buildActivity(CreateDateActivity.class,
				new Intent().putExtra("topicType", "吃饭").putExtra("topicTypeId", 1)).setup().get();
		create.findViewById(R.id.createdate_address_btn).performClick();
		// The address button starts the map for a result. The request is read back rather than
		// launched.
		ShadowActivity.IntentForResult asked = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(MapActivity.class.getName(), asked.intent.getComponent().getClassName());

		MapActivity map = Robolectric.buildActivity(MapActivity.class, asked.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		map.findViewById(R.id.date_map_search_ly).performClick();
		((EditText) map.findViewById(R.id.date_map_searchpage_et)).setText("咖啡");
		map.findViewById(R.id.date_map_searchpage_confirm_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView found = map.findViewById(R.id.date_map_search_listview);
		assertEquals(1, found.getAdapter().getCount()); // only the one in this city
		// The click goes to the row's inner layout view, not to the row root.
		found.getAdapter().getView(0, null, found).findViewById(R.id.map_arounditem_ly).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		map.findViewById(R.id.date_map_ok_ly).performClick();
		assertTrue(map.isFinishing());
		// Passes the map's result code and intent back to the create screen by hand.
		shadowOf(create).receiveResult(asked.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

		assertEquals("工体西路咖啡馆", ((TextView) create.findViewById(R.id.createdate_address_tv)).getText().toString());
		((EditText) create.findViewById(R.id.createdate_theme_et)).setText("coffee by the stadium");
		create.findViewById(R.id.createdate_issue_btn).performClick();
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		// Publishing runs asynchronously. The stored address and latitude must be those of the
		// picked place (39.93), not those of the location (39.92).
		waitUntil(() -> CreateDateTest.mine(d, me) != null);
		JsonObject dt = CreateDateTest.mine(d, me);
		assertEquals("工体西路咖啡馆", dt.get("address").getAsString());
		assertEquals(39.93, dt.get("addressLatitude").getAsDouble(), 1e-4);
		// Only tencent.places is cleared here. tencent.location stays set for later tests.
		System.clearProperty("tencent.places");
	}

	@Test
	public void beforeALocationFixNoSearchRunsAndNothingCanBeConfirmed() throws Exception {
		// Saves the current location so it can be restored. With the property cleared, the map
		// never gets a location.
		String had = System.getProperty("tencent.location");
		System.clearProperty("tencent.location");
		System.setProperty("tencent.places", "工体西路咖啡馆|北京市朝阳区工体西路6号|39.93|116.44");
		try {
			MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			map.findViewById(R.id.date_map_search_ly).performClick();
			((EditText) map.findViewById(R.id.date_map_searchpage_et)).setText("咖啡");
			map.findViewById(R.id.date_map_searchpage_confirm_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Without a location the search shows this toast and does not search, so the result
			// list has no rows.
			assertEquals("正在获取当前所在城市", ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((ListView) map.findViewById(R.id.date_map_search_listview)).getAdapter().getCount());
			map.findViewById(R.id.date_map_ok_ly).performClick();
			// Confirming with no place chosen must leave the map open.
			assertFalse(map.isFinishing());
		} finally {
			System.clearProperty("tencent.places");
			if (had != null) System.setProperty("tencent.location", had);
		}
	}
}
