package cn.pelderix.meetoftuhao.module.calling;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.UserMode;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.calling.model.ChannelStateModel;
import cn.pelderix.meetoftuhao.module.calling.ui.VideoMainActivity;
import cn.pelderix.meetoftuhao.module.calling.view.HallFragment;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import stubserver.CallEndpoints;
import stubserver.MessageEndpoints;
import stubserver.State;

/**
 * The Video tab, opened with the Intent that BottomMainView's video button builds. Its gates (the live
 * plug-in installed, the plug-in's user mode) never hold in this host, where no plug-in can be
 * installed, so the test sets what the button and the plug-in's login would set and starts the tab
 * directly.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

	static List<String> hallNames(ListView hall) {
		ListAdapter rows = ((HeaderViewListAdapter) hall.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, hall);
			names.add(((TextView) row.findViewById(R.id.hall_left_nickname_tv)).getText().toString());
			names.add(((TextView) row.findViewById(R.id.hall_right_nickname_tv)).getText().toString());
		}
		return names;
	}

	/** The plug-in's login of me (its session and id), on the live API the setting names. */
	static void signedInToThePlugIn(State.Account me) {
		HostCommUtils.getInstance().initServerInfo(Constants.liveHost(), "1.0", "yuehui");
		UserMode mode = new UserMode();
		mode.setSs("ss" + me.id);
		mode.setId(String.valueOf(me.id));
		HostCommUtils.getInstance().setmUserMode(mode);
	}

	/** Starts the tab as its button does, once what the plug-in's login hands the host is set. */
	static VideoMainActivity open(State.Account me) {
		signedInToThePlugIn(me);
		HostCommUtils.getInstance().setEnable(); // as at the app's start (an earlier test's call screen may have disabled it)
		HallFragment.REQUEST_TYPE = 2;
		BaseManager.getInstance().setGetAnchorList(true);
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), VideoMainActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return Robolectric.buildActivity(VideoMainActivity.class, tab).setup().get();
	}

	@Test
	public void theVideoTabListsHotAnchorsAndRankingsFromTheServer() throws Exception {
		State.Account me = account("boy", 1), amy = account("amy", 0), bea = account("bea", 0);
		login(me);
		amy.lastGeoTime = server().state.now();
		MessageEndpoints.data(server().state).given.add(new Object[] {me.id, amy.id, "3", 900000});
		JsonObject room = new JsonObject();
		room.addProperty("broadcastRoomId", bea.id);
		room.addProperty("anchorId", String.valueOf(bea.id));
		room.addProperty("anchorNickname", bea.name);
		CallEndpoints.data(server().state).rooms.add(room);
		HostCommUtils.getInstance().initServerInfo(Constants.liveHost(), "1.0", "yuehui");
		new ChannelStateModel().getStateFromChannel(); // as the splash does: the ranking switch
		waitUntil(() -> BaseManager.getInstance().getSpConfig().getBoolean("sp_support_love_price", false));
		VideoMainActivity screen = open(me);
		ListView hall = screen.getSupportFragmentManager().findFragmentById(R.id.hall_fgt).getView().findViewById(R.id.plugin_fgt_refresh_lv);
		TextView rich = screen.findViewById(R.id.rich_top_first_nickname);
		TextView intimate = screen.findViewById(R.id.intimate_top_first_anchor_nickname);
		waitUntil(() -> hallNames(hall).contains(bea.name) && rich.getText().length() > 0 && intimate.getText().length() > 0);

		List<String> names = hallNames(hall);
		assertTrue(names.indexOf(amy.name) < names.indexOf(bea.name)); // online anchors first
		assertEquals(me.name, rich.getText().toString());
		assertEquals(amy.name, intimate.getText().toString());
		assertEquals(me.name, ((TextView) screen.findViewById(R.id.intimate_top_first_spectator_nickname)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.week_list_layout).getVisibility());
		HostCommUtils.getInstance().setmUserMode(null);
	}

	@Test
	public void aLinkBannerOpensItsPageAsAWebAddress() throws Exception {
		State.Account me = account("boy", 1);
		login(me);
		JsonObject banner = new JsonObject();
		banner.addProperty("pictureUrl", "");
		banner.addProperty("linkUrl", "example.org/week");
		banner.addProperty("jumpType", 1);
		banner.addProperty("webTitle", "week");
		CallEndpoints.data(server().state).banners.clear();
		CallEndpoints.data(server().state).banners.add(banner);
		BaseManager.getInstance().getSpConfig().put("sp_banner", 1); // the live server's switch for the banner
		VideoMainActivity screen = open(me);
		ListView hall = screen.getSupportFragmentManager().findFragmentById(R.id.hall_fgt).getView().findViewById(R.id.plugin_fgt_refresh_lv);
		waitUntil(() -> { // the banner comes with the server's answer
			hall.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			hall.layout(0, 0, 1080, 1920);
			ViewGroup shown = screen.findViewById(R.id.plugin_fgt_banner);
			return shown != null && shown.getChildCount() > 0 && ((ViewGroup) shown.getChildAt(0)).getChildCount() > 0;
		});
		ViewGroup pager = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.plugin_fgt_banner)).getChildAt(0);
		pager.getChildAt(0).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EmbedHtmlActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://example.org/week", web.getStringExtra("html"));
		BaseManager.getInstance().getSpConfig().put("sp_banner", 0);
		HostCommUtils.getInstance().setmUserMode(null);
	}
}
