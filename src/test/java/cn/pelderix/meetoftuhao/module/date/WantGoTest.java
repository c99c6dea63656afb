package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.*;
import cn.pelderix.meetoftuhao.module.user.activity.WantGoActivity;
import stubserver.DateThemeEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class WantGoTest {

	@Test
	public void markingAPlaceShowsOnMyWantGoList() throws Exception {
		State.Account me = account("boy", 1);
		login(me);
		String movies = DateThemeEndpoints.data(server().state).themes.values().stream()
				.filter(t -> t.get("theme_title").getAsString().equals("电影")).findFirst().get().get("theme_id").getAsString();
		SingleThemeActivity single = Robolectric.buildActivity(SingleThemeActivity.class, new Intent().putExtra("theme_id", movies)).setup().get();
		waitUntil(() -> single.findViewById(R.id.date_lv) != null);
		ListView pl = single.findViewById(R.id.date_lv);
		waitUntil(() -> ReplyAgreeTest.text(pl, R.id.yh_single_theme_item_title_tx, "中心影城"));
		View row = pl.getAdapter().getView(pl.getHeaderViewsCount(), null, pl);
		row.findViewById(R.id.yh_single_theme_item_togo_ly).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		DateThemeListActivity themes = Robolectric.buildActivity(DateThemeListActivity.class).setup().get();
		themes.findViewById(R.id.yh_date_theme_want_tx).performClick();
		Intent in = shadowOf(themes).getNextStartedActivity();
		System.out.println("IN " + in);
		WantGoActivity want = Robolectric.buildActivity(WantGoActivity.class, in).setup().get();
		ListView wl = want.findViewById(R.id.wantgo_listview);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the first page is asked for after 500 ms
		waitUntil(() -> ReplyAgreeTest.text(wl, R.id.wantgo_max_tx, "中心影城"));
	}
}
