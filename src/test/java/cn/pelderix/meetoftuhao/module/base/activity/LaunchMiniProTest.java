/*
 * Drives LaunchMiniProActivity against the server that ServerSession logs in to. One test clicks
 * the launch button twice. The first time, NearbyEndpoints offers empty program ids. The second
 * time it offers real ones. The stored is_launch_miniprogram flag must stay false after the first
 * click and become true after the second. The other test opens the screen twice for the same user.
 * On the second showing the plain panel must be hidden, the user's name must be shown, and
 * refusing must finish the screen.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;
import stubserver.NearbyEndpoints;
import stubserver.State;

/** The home screen's WeChat mini-program prompt (opened with a nearby user as ShowUserInfo). */
@RunWith(RobolectricTestRunner.class)
public class LaunchMiniProTest {

	/**
	 * ShowUserInfo is added only for a non-null user; setup() takes the activity through create,
	 * start and resume before it is returned.
	 */
	static LaunchMiniProActivity open(User shown) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LaunchMiniProActivity.class);
		if (shown != null) i.putExtra("ShowUserInfo", shown);
		return Robolectric.buildActivity(LaunchMiniProActivity.class, i).setup().get();
	}

	@Test
	public void launchingAsksTheServerForTheProgramAndHandsItToWeChat() throws Exception {
		login(account("me", 1));
		// dataConfig is a static of MyApplication, so the switch is turned off again at the end of
		// this test.
		MyApplication.dataConfig.setMiniapps_diversion_config(true);
		// Resets the stored flags and the show counter so the outcome does not depend on earlier
		// runs in the same process.
		SpHelper.putBoolean("is_command_launch_wx_miniprogram", false);
		SpHelper.putBoolean("is_launch_miniprogram", false);
		SpHelper.putInt("launch_miniprogram_num", 0);
		NearbyEndpoints.Data d = NearbyEndpoints.data(server().state);
		// With empty ids there is no program to hand on: the screen still finishes, but no launch
		// may be recorded.
		d.miniAppId = "";
		d.miniAppsId = "";
		LaunchMiniProActivity none = open(null);
		none.findViewById(R.id.yh_launch_mini_pro_btn).performClick();
		waitUntil(none::isFinishing);
		assertFalse(SpHelper.getBoolean("is_launch_miniprogram"));

		d.miniAppId = "wx0001";
		d.miniAppsId = "gh_0001";
		d.miniJumpUrl = "pages/index";
		LaunchMiniProActivity a = open(null);
		a.findViewById(R.id.yh_launch_mini_pro_btn).performClick();
		waitUntil(a::isFinishing);
		assertTrue(SpHelper.getBoolean("is_launch_miniprogram"));
		MyApplication.dataConfig.setMiniapps_diversion_config(false);
	}

	/** The first showing is the plain prompt; later ones with a user show that user's card. */
	@Test
	public void laterShowingsWithAUserShowTheirCard() throws Exception {
		State.Account her = account("her", 0);
		User u = new User();
		u.setName(her.name);
		// A zero counter makes the first open below count as the first showing.
		SpHelper.putInt("launch_miniprogram_num", 0);
		LaunchMiniProActivity first = open(u);
		assertEquals(View.VISIBLE, first.findViewById(R.id.yh_launch_mini_pro_rl).getVisibility());
		LaunchMiniProActivity second = open(u);
		assertEquals(View.GONE, second.findViewById(R.id.yh_launch_mini_pro_rl).getVisibility());
		assertEquals(her.name, ((TextView) second.findViewById(R.id.yh_launch_mini_pro_nick_tv)).getText().toString());
		second.findViewById(R.id.yh_launch_mini_pro_refuse_btn).performClick();
		assertTrue(second.isFinishing());
	}
}
