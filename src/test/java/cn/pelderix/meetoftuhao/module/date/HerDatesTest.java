/*
 * Checks a sponsor's dates as another user sees them from her profile, and a date's place on the
 * map. One test opens her date list from the profile and replies through a row's button. It then
 * taps the button again and expects a refusal toast, with only one reply stored. Another checks
 * that the profile shows two of her dates at once. A third seeds a place record through a system
 * property, opens the map from the detail and checks the address text and the map's center.
 * shows() and tapReply() find rows by theme, in a layout's children and in a list's adapter.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.module.date.activity.DateMapActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import frame.cache.SpHelper;
import stubserver.DateEndpoints;
import stubserver.State;

/** A sponsor's open dates from her profile, and a date's place on the map from its detail. */
@RunWith(RobolectricTestRunner.class)
public class HerDatesTest {

	@Test
	public void herProfileListsHerOpenDatesAndARowsButtonRepliesToIt() throws Exception {
		State.Account her = DateDetailTest.her(), me = account("boy", 1);
		String theme = "opera" + System.nanoTime();
		long id = DateDetailTest.published(her, theme);
		login(me);
		SpHelper.putLong("othersHome_userId", her.id);
		OthersHomeActivity profile = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
		TextView name = profile.findViewById(R.id.user_others_home_nickname_tx1);
		// contentEquals compares with the CharSequence directly, without turning it into a String.
		waitUntil(() -> her.name.contentEquals(name.getText()));
		profile.findViewById(R.id.user_others_home_date_rl).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(profile).getNextStartedActivity();
		assertEquals(PublishDateActivity.class.getName(), open.getComponent().getClassName());

		// MeetConfirmTest.list supplies the date list view of the started PublishDateActivity.
		ListView lv = MeetConfirmTest.list(Robolectric.buildActivity(PublishDateActivity.class, open).setup().get(), R.id.date_lv);
		waitUntil(() -> DateListTest.lists(lv, theme));
		tapReply(lv, theme);
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		waitUntil(() -> d.replies.containsKey(id) && !d.replies.get(id).isEmpty());
		// The first stored reply must come from me.
		assertEquals(me.id, d.replies.get(id).get(0).getAsJsonObject("replyer").get("userId").getAsLong());
		waitUntil(() -> "应约成功，请耐心等待回复！".equals(ShadowToast.getTextOfLatestToast()));
		// A second tap on the same row must give a refusal toast and store no second reply.
		tapReply(lv, theme); // the row now knows my reply: no second one is sent
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您已应约过此次约会，不能再次应约", ShadowToast.getTextOfLatestToast());
		assertEquals(1, d.replies.get(id).size());
	}

	@Test
	public void herProfileShowsHerOpenDatesNotOnlyTheLast() throws Exception {
		State.Account her = DateDetailTest.her();
		String earlier = "walk" + System.nanoTime(), last = "film" + System.nanoTime();
		DateDetailTest.published(her, earlier);
		DateDetailTest.published(her, last);
		login(account("boy", 1));
		SpHelper.putLong("othersHome_userId", her.id);
		OthersHomeActivity profile = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
		LinearLayout dates = profile.findViewById(R.id.user_others_home_date_ly);
		// Both the earlier and the later date must be shown at the same time.
		waitUntil(() -> shows(dates, earlier) && shows(dates, last));
	}

	static boolean shows(LinearLayout dates, String theme) {
		// Every child must hold the theme TextView; a child without one makes this throw.
		for (int i = 0; i < dates.getChildCount(); i++)
			if (theme.contentEquals(((TextView) dates.getChildAt(i).findViewById(R.id.user_others_home_theme_tx)).getText())) return true;
		return false;
	}

	static void tapReply(ListView lv, String theme) {
		// Clicks the reply button of every row whose item carries the theme; each row is built
		// fresh with a null convertView.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof AppointmentMessage && theme.equals(((AppointmentMessage) o).getTheme()))
				lv.getAdapter().getView(i, null, lv).findViewById(R.id.dateList_item_date_btn_new).performClick();
		}
	}

	@Test
	public void theDetailsPlaceOpensOnTheMapWithItsAddressLookedUp() throws Exception {
		// Seeds one place record whose fields, split by '|', are name, address, latitude and
		// longitude; the map's address text must equal its address part.
		System.setProperty("tencent.places", "工体西路咖啡馆|北京市朝阳区工体西路6号|39.93|116.44");
		try {
			State.Account her = DateDetailTest.her();
			long id = DateDetailTest.published(her, "cafe" + System.nanoTime());
			// The date's own coordinates differ slightly from the seeded place, 39.9301 against
			// 39.93, so the center check below can tell them apart.
			DateEndpoints.data(server().state).dates.get(id).addProperty("addressLatitude", 39.9301);
			DateEndpoints.data(server().state).dates.get(id).addProperty("addressLongitude", 116.4402);
			login(account("boy", 1));
			DetailTestActivitiy detail = DateDetailTest.detail(id, her);
			detail.findViewById(R.id.detail_header_map_ll).performClick();
			Intent open = shadowOf(detail).getNextStartedActivity();
			assertEquals(DateMapActivity.class.getName(), open.getComponent().getClassName());
			DateMapActivity map = Robolectric.buildActivity(DateMapActivity.class, open).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("约会地址", ((TextView) map.findViewById(R.id.yh_map_prompt_top_tx)).getText().toString());
			assertEquals("北京市朝阳区工体西路6号", ((TextView) map.findViewById(R.id.yh_date_datemap_addr_tx)).getText().toString());
			com.tencent.tencentmap.mapsdk.map.MapView mv = map.findViewById(R.id.mapviewOverlay);
			// The map must center on the date's latitude within 1e-6, not on the place record's
			// 39.93.
			assertEquals(39.9301, mv.getMap().getMapCenter().getLatitude(), 1e-6);
		} finally {
			// Cleared in finally so later tests do not see the seeded place.
			System.clearProperty("tencent.places");
		}
	}
}
