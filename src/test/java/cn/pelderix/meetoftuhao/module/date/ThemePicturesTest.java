/*
 * Checks that the pictures served for themes and places end up in their image views. pictured()
 * needs both a laid-out height above zero and an image in the view's hierarchy. firstPicture()
 * searches only the list's drawn children, not the adapter. One test follows the theme list, a
 * theme's places, a want-go mark and the want-go list. The other test covers the ten pictures on
 * the Date tab's second page.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.StartFlow;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.WantGoActivity;
import stubserver.State;
import stubserver.UserEndpoints;

/** The pictures the server hands out for themes and places reach the screens (NATIVE graphics decodes them). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemePicturesTest {

	static boolean pictured(View v) {
		// A height of 0 means the view was never laid out, so an image held by an undrawn view
		// does not count.
		return v.getHeight() > 0 && ((SimpleDraweeView) v).getHierarchy().hasImage();
	}

	/** The picture of the list's first drawn row. */
	static View firstPicture(ListView lv, int id) {
		// Searches only children that are already drawn, so it returns null until the list has
		// laid out a row with that view.
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i).findViewById(id);
			if (v != null) return v;
		}
		return null;
	}

	@Test
	public void themeRowsAndWantGoRowsShowTheirPictures() throws Exception {
		State.Account me = account("boy", 1);
		login(me);
		DateThemeListActivity themes = StartFlow.shown(Robolectric.buildActivity(DateThemeListActivity.class).setup().get());
		ListView tl = MeetConfirmTest.list(themes, R.id.topics_lv);
		waitUntil(() -> firstPicture(tl, R.id.date_theme_bg_img) != null && ((SimpleDraweeView) firstPicture(tl, R.id.date_theme_bg_img)).getHierarchy().hasImage());

		SingleThemeActivity single = Robolectric.buildActivity(SingleThemeActivity.class,
				new Intent().putExtra("theme_id", ThemeRulesTest.place("城市球馆").get("parent").getAsString())).setup().get();
		ListView pl = MeetConfirmTest.list(single, R.id.date_lv);
		waitUntil(() -> ReplyAgreeTest.text(pl, R.id.yh_single_theme_item_title_tx, "城市球馆"));
		pl.getAdapter().getView(pl.getHeaderViewsCount(), null, pl).findViewById(R.id.yh_single_theme_item_togo_ly).performClick(); // 想去
		UserEndpoints.Data users = UserEndpoints.data(server().state);
		// Waits until the server records the want-go mark, so the want-go list has a row to show.
		waitUntil(() -> users.wantGo.containsKey(me.id) && !users.wantGo.get(me.id).isEmpty());
		WantGoActivity want = StartFlow.shown(Robolectric.buildActivity(WantGoActivity.class).setup().get());
		ListView wl = want.findViewById(R.id.wantgo_listview);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the first page is asked for after 500 ms
		waitUntil(() -> firstPicture(wl, R.id.wantgo_bg_img) != null && pictured(firstPicture(wl, R.id.wantgo_bg_img)));
	}

	@Test
	public void theDateTabsSecondPageShowsItsTenPictures() throws Exception {
		login(account("boy", 1));
		DateListActivity tab = StartFlow.shown(Robolectric.buildActivity(DateListActivity.class,
				new Intent().putExtra("isLocationSuccess", true)).setup().get());
		((RadioButton) tab.findViewById(R.id.meet_top_two_rb)).setChecked(true);
		int[] ids = {R.id.date_where_img_one, R.id.date_where_img_two, R.id.date_where_img_three,
				R.id.date_where_activity_img_one, R.id.date_where_activity_img_two, R.id.date_where_activity_img_three,
				R.id.date_where_hot_img_one, R.id.date_where_hot_img_two, R.id.date_where_hot_img_three, R.id.date_where_hot_img_four};
		// Each of the ten views is awaited in turn. Every one must be laid out and hold an image.
		for (int id : ids) waitUntil(() -> tab.findViewById(id) != null && pictured(tab.findViewById(id)));
	}
}
