package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import stubserver.DateThemeEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ThemeRulesTest {

	static JsonObject place(String title) throws Exception {
		return DateThemeEndpoints.data(server().state).places.values().stream()
				.filter(p -> p.get("title").getAsString().equals(title)).findFirst().get();
	}

	static Set<Long> fans(JsonObject place) throws Exception {
		DateThemeEndpoints.Data d = DateThemeEndpoints.data(server().state);
		synchronized (d) {
			return d.interests.computeIfAbsent(place.get("themeid").getAsLong(), k -> new java.util.LinkedHashSet<>());
		}
	}

	@Test
	public void startingADateFromAPlaceMarksItWantedOnReturn() throws Exception {
		State.Account me = account("boy", 1);
		login(me);
		JsonObject p = place("城市球馆");
		Set<Long> fans = fans(p);
		ActivityController<DateThemeDetailActivity> shown = Robolectric.buildActivity(DateThemeDetailActivity.class,
				new Intent().putExtra("theme_id", p.get("themeid").getAsString())).setup();
		DateThemeDetailActivity detail = shown.get();
		waitUntil(() -> "城市球馆".equals(((TextView) detail.findViewById(R.id.yh_theme_detail_top_tx)).getText().toString()));
		detail.findViewById(R.id.yh_theme_detail_create_date_rl).performClick();
		assertFalse(fans.contains(me.id));
		shown.pause().resume(); // back from the publisher without publishing
		waitUntil(() -> fans.contains(me.id));
		View mark = detail.findViewById(R.id.yh_theme_detail_wantgo_img);
		waitUntil(() -> "1".equals(mark.getTag()));
	}

	@Test
	public void tappingWantGoTwiceOnAPlaceRowTakesTheMarkBack() throws Exception {
		State.Account me = account("girl", 0);
		login(me);
		JsonObject p = place("屋顶酒吧");
		Set<Long> fans = fans(p);
		SingleThemeActivity single = Robolectric.buildActivity(SingleThemeActivity.class,
				new Intent().putExtra("theme_id", p.get("parent").getAsString())).setup().get();
		waitUntil(() -> single.findViewById(R.id.date_lv) != null);
		ListView rows = single.findViewById(R.id.date_lv);
		waitUntil(() -> ReplyAgreeTest.text(rows, R.id.yh_single_theme_item_title_tx, "屋顶酒吧"));
		int at = rows.getHeaderViewsCount() + 1; // the theme's second place
		rows.getAdapter().getView(at, null, rows).findViewById(R.id.yh_single_theme_item_togo_ly).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> fans.contains(me.id));
		assertTrue(ReplyAgreeTest.text(rows, R.id.yh_single_theme_item_togo_num_tx, "等1人想去"));
		rows.getAdapter().getView(at, null, rows).findViewById(R.id.yh_single_theme_item_togo_ly).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> !fans.contains(me.id));
		assertFalse(ReplyAgreeTest.text(rows, R.id.yh_single_theme_item_togo_num_tx, "等1人想去"));
	}
}
