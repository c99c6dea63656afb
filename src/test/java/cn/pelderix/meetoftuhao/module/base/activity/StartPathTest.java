/*
 * Walks the app's start path under Robolectric against a local server. StartServer starts the
 * server before each test and stops it afterwards. StartFlow starts each activity the app asks for
 * and runs the looper and the request threads. Helpers fill in fields, click and wait, do one-key
 * registration from the splash, register a phone account and sign it out locally, and log in.
 * Together these cover registration, right and wrong passwords, an empty phone, a password reset
 * with the issued code, relaunch with a stored user, the bottom tabs and a rejected token.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ResetPassActivity;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.cache.SpHelper;

import com.cysaro.host.utils.HostCommUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The start path against the server stand-in: registration, login, password reset, relaunch, tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	/**
	 * A server on a fresh free port and granted permissions keep the splash from closing or
	 * waiting for the user.
	 */
	@Before
	public void serve() throws Exception {
		StartServer.start();
		StartFlow.prepareDevice();
	}

	@After
	public void stop() {
		// Screens are ended first, so their timers stop before the server goes away.
		StartFlow.endAll();
		StartServer.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Waits 1.5 s of real and looper time so the request a click sends can come back before the
	 * caller checks the result.
	 */
	private static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		StartFlow.run(1500);
		return a;
	}

	private static Activity oneKeyRegistration() {
		Activity a = StartFlow.start(LoadingActivity.class);
		StartFlow.run(1000);
		// The boy button opens the age-wheel dialog; confirming it sends the registration, and the
		// app then passes through screens until NearbyActivity.
		click(a, R.id.yh_user_regist_btn_boy);
		StartFlow.dialog().findViewById(R.id.yh_user_age_picker_confirm).performClick();
		// This returns null if no further activity starts within 10 s before NearbyActivity
		// appears.
		return StartFlow.nextUntil(NearbyActivity.class, 10000);
	}

	/** Registers phone/password through RegistActivity, then signs out locally. */
	private static void registerPhone(String phone, String pwd) {
		Activity r = StartFlow.start(new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class).putExtra("sex", 1));
		type(r, R.id.yh_user_regist_phone_edt, phone);
		type(r, R.id.yh_user_regist_pwd_edt, pwd);
		// The name is "n" plus the phone from index 7: for 13800000001 that gives n0001, which the
		// login test expects.
		type(r, R.id.yh_user_regist_name_edt, "n" + phone.substring(7));
		type(r, R.id.yh_user_regist_age_edt, "30");
		click(r, R.id.yh_user_regist_submit_btn);
		assertNotNull(StartFlow.nextUntil(NearbyActivity.class, 5000));
		// Clearing the user signs out on the device only; the account stays on the server for the
		// later login.
		MyApplication.user = null;
		// Drains queued starts so the next nextUntil sees only the screens that follow.
		StartFlow.forgetStarted();
	}

	private static Activity login(String phone, String pwd) {
		Activity l = StartFlow.start(LoginActivity.class);
		type(l, R.id.yh_user_login_phone_edt, phone);
		type(l, R.id.yh_user_login_pwd_edt, pwd);
		return click(l, R.id.yh_user_login_btn);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void launchShowsTheSplashImageAndTheRegistrationPanelAndAsksForTheChannelsState() {
		// Gives HostCommUtils the address from Constants.liveHost() before the splash starts, so
		// the channel-state request below can be made.
		HostCommUtils.getInstance().initServerInfo(Constants.liveHost(), "1.0", "yuehui");
		Activity a = StartFlow.start(LoadingActivity.class);
		StartFlow.run(1000);
		// The panel shows because no user is stored yet; the relaunch test expects it to be GONE
		// once one is.
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading_bottom_rl).getVisibility());
		// Fresco decodes the splash picture LoadingActivity names by its number (with Robolectric's native graphics).
		assertTrue(StartFlow.until(() -> ((SimpleDraweeView) a.findViewById(R.id.start_id_img)).getHierarchy().hasImage(), 5000));
		// the live server's love-price switch, which the Video tab's lists read
		assertTrue(StartFlow.until(() -> BaseManager.getInstance().getSpConfig().getBoolean("sp_support_love_price", false), 5000));
	}

	@Test
	public void oneKeyRegistrationReachesHomeAndStoresTheUser() {
		assertNotNull(oneKeyRegistration());
		// 1 matches the boy button tapped in oneKeyRegistration.
		assertEquals(Integer.valueOf(1), MyApplication.user.getSex());
		assertTrue(MyApplication.user.getToken().length() > 0);
		assertTrue(SpHelper.getBoolean("is_regist_new"));
	}

	@Test
	public void loginWithTheRightPasswordGoesHomeAndAWrongOneShowsTheServersMessage() {
		registerPhone("13800000001", "secret1");
		login("13800000001", "wrong99");
		// A wrong password must bring up the server's message and start no activity within 0.5 s.
		assertTrue(StartFlow.until(() -> ShadowToast.showedToast("密码错误"), 10000));
		assertNull(StartFlow.next(500));
		login("13800000001", "secret1");
		assertNotNull(StartFlow.nextUntil(NearbyActivity.class, 5000));
		assertEquals("n0001", MyApplication.user.getName());
	}

	@Test
	public void anEmptyPhoneIsRefusedByTheScreen() {
		// Only the code is typed, so the screen's own empty-phone check must refuse the request
		// and open no next screen.
		Activity f = StartFlow.start(FindPassActivity.class);
		type(f, R.id.yh_find_pass_verification_code_edt, "1234");
		click(f, R.id.yh_find_pass_next_btn);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(StartFlow.next(300));
	}

	@Test
	public void passwordResetWithTheIssuedCode() {
		registerPhone("13800000002", "secret1");
		Activity f = StartFlow.start(FindPassActivity.class);
		type(f, R.id.yh_find_pass_phone_number_edt, "13800000002");
		// Tapping the code label asks the server for a code; codeFor reads it from the server
		// state once it exists, as a user would read the SMS.
		click(f, R.id.yh_find_pass_verification_code_tv);
		assertTrue(StartFlow.until(() -> StartServer.codeFor("13800000002") != null, 10000));
		type(f, R.id.yh_find_pass_verification_code_edt, StartServer.codeFor("13800000002"));
		click(f, R.id.yh_find_pass_next_btn);
		Activity r = StartFlow.nextUntil(ResetPassActivity.class, 10000);
		type(r, R.id.find_new_pwd, "secret2");
		type(r, R.id.find_confirm_new_pwd, "secret2");
		click(r, R.id.resetpass_submit_btn);
		assertTrue(StartFlow.until(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Drops the starts the reset left queued so that login's nextUntil sees only new ones.
		StartFlow.forgetStarted();
		login("13800000002", "secret2");
		assertNotNull(StartFlow.nextUntil(NearbyActivity.class, 5000));
	}

	@Test
	public void relaunchWithAStoredUserGoesStraightHome() {
		oneKeyRegistration();
		StartFlow.forgetStarted();
		Activity a = StartFlow.start(LoadingActivity.class);
		// The user stored by the registration above makes the splash hide the panel at once and go
		// home within 12 s.
		assertEquals(View.GONE, a.findViewById(R.id.loading_bottom_rl).getVisibility());
		assertNotNull(StartFlow.nextUntil(NearbyActivity.class, 12000));
	}

	@Test
	public void eachBottomTabOpensItsScreen() {
		Activity home = oneKeyRegistration();
		// tabs and screens are parallel arrays: the i-th tab must start the i-th activity.
		int[] tabs = {R.id.main_bottom_btn1, R.id.main_bottom_btn2, R.id.main_bottom_btn4, R.id.main_bottom_video_btn};
		Class<?>[] screens = {DateListActivity.class, NewsActivity.class, MineActivity.class, HomeActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			StartFlow.forgetStarted();
			home.findViewById(tabs[i]).performClick();
			// The intent is only read here; just the news and video screens are started, to check
			// that they extend BaseWithRedActivity.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (screens[i] == NewsActivity.class || screens[i] == HomeActivity.class) {
				assertTrue(StartFlow.start(started) instanceof cn.pelderix.meetoftuhao.activity.BaseWithRedActivity);
			}
		}
	}

	@Test
	public void anExpiredSessionLogsOutToTheLauncher() {
		Activity home = oneKeyRegistration();
		StartFlow.forgetStarted();
		// With a replaced token the next request is expected to fail its session check, after
		// which the app sets loginOut and starts LoadingActivity from home.
		MyApplication.user.setToken("expired");
		cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface.redpoint().send((cn.pelderix.meetoftuhao.activity.BaseActivity) home, 114);
		assertTrue(StartFlow.until(() -> SpHelper.getBoolean("loginOut"), 10000));
		assertEquals(LoadingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
