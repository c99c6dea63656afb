package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.*;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class DateThemeTest {

	@Test
	public void aThemeOpensItsPlacesAndAPlaceItsDetail() throws Exception {
		State.Account me = account("boy", 1);
		login(me);
		DateThemeListActivity list = Robolectric.buildActivity(DateThemeListActivity.class, new Intent()).setup().get();
		waitUntil(() -> list.findViewById(R.id.topics_lv) != null);
		ListView lv = list.findViewById(R.id.topics_lv);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		System.out.println("COUNT " + lv.getAdapter().getCount() + " hdr " + lv.getHeaderViewsCount());
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(list).getNextStartedActivity();
		System.out.println("NEXT " + next);
		SingleThemeActivity single = Robolectric.buildActivity(SingleThemeActivity.class, next).setup().get();
		waitUntil(() -> single.findViewById(R.id.date_lv) != null);
		ListView pl = single.findViewById(R.id.date_lv);
		waitUntil(() -> pl.getAdapter() != null && pl.getAdapter().getCount() > pl.getHeaderViewsCount() + pl.getFooterViewsCount());
		System.out.println("PLACES " + pl.getAdapter().getCount());
		pl.getAdapter().getView(pl.getHeaderViewsCount(), null, pl).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent det = shadowOf(single).getNextStartedActivity();
		System.out.println("DET " + det + " " + det.getExtras());
		DateThemeDetailActivity d = Robolectric.buildActivity(DateThemeDetailActivity.class, det).setup().get();
		waitUntil(() -> ((android.widget.TextView) d.findViewById(R.id.yh_theme_detail_top_tx)).getText().length() > 0);
		System.out.println("TITLE " + ((android.widget.TextView) d.findViewById(R.id.yh_theme_detail_top_tx)).getText());
		cn.pelderix.meetoftuhao.utils.MyApplication.dataConfig.setPublishLimitToday(-1);
		d.findViewById(R.id.yh_theme_detail_create_date_rl).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent ci = shadowOf(d).getNextStartedActivity();
		System.out.println("CREATE " + ci);
		CreateDateActivity c = Robolectric.buildActivity(CreateDateActivity.class, ci).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("ADDR " + ((android.widget.TextView) c.findViewById(R.id.createdate_address_tv)).getText() + " type " + ((android.widget.TextView) c.findViewById(R.id.createdate_datetype_tv)).getText());
		((android.widget.EditText) c.findViewById(R.id.createdate_theme_et)).setText("theme date " + me.id);
		c.findViewById(R.id.createdate_issue_btn).performClick();
		stubserver.DateEndpoints.Data dd = stubserver.DateEndpoints.data(server().state);
		waitUntil(() -> CreateDateTest.mine(dd, me) != null);
		System.out.println("SERVER " + CreateDateTest.mine(dd, me));
		SameThemeDatesActivity same = Robolectric.buildActivity(SameThemeDatesActivity.class, new Intent().putExtra("theme_id", det.getStringExtra("theme_id"))).setup().get();
		waitUntil(() -> same.findViewById(R.id.date_lv) != null);
		ListView sl = same.findViewById(R.id.date_lv);
		waitUntil(() -> DateListTest.lists(sl, "theme date " + me.id));
	}
}
