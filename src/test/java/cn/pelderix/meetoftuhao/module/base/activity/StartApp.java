package cn.pelderix.meetoftuhao.module.base.activity;

import android.app.Activity;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.utils.BaseManager;

import com.cysaro.host.utils.HostCommUtils;

import java.io.File;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README, "Start"), not a test: {@code mvn -q test -Dtest=StartApp -Dstart=true}.
 * Starts the server stand-in and points the app's settings at it before the application is created
 * (as an installed app has its addresses built in), launches LoadingActivity and lets the app's
 * flow run: on the registration panel it taps "boy" and confirms the age wheel (one-key
 * registration), then follows every screen the app opens until the home screen. Each screen shown
 * is written to target/screens/NN-Name.png and its activity's name printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

	private int n;

	private void show(Activity a) throws Exception {
		StartFlow.shown(a);
		String name = a.getClass().getSimpleName() + (StartFlow.dialog() != null ? "-dialog" : "");
		StartFlow.shot(a, new File("target/screens", String.format("%02d-%s.png", ++n, name)));
		System.out.println("screen " + n + ": " + a.getClass().getName() + (StartFlow.dialog() != null ? " (dialog)" : ""));
	}

	/** Runs before Robolectric creates MyApplication, whose onCreate reads the server settings. */
	@BeforeClass
	public static void server() throws Exception {
		Assume.assumeTrue("run with -Dstart=true", Boolean.getBoolean("start"));
		StartServer.start();
	}

	@Test
	public void start() throws Exception {
		StartFlow.prepareDevice();
		Activity a = StartFlow.start(LoadingActivity.class);
		StartFlow.run(1500);
		show(a);
		View boy = a.findViewById(R.id.yh_user_regist_btn_boy);
		if (!a.isFinishing() && boy != null && boy.isShown()) {
			boy.performClick();
			StartFlow.run(300);
			show(a);
			StartFlow.dialog().findViewById(R.id.yh_user_age_picker_confirm).performClick();
		}
		for (Activity b = StartFlow.next(20000); b != null; b = StartFlow.next(3000)) {
			StartFlow.run(1000);
			show(b);
			a = b;
		}
		System.out.println("home: " + a.getClass().getName());
		System.out.println("live host: " + HostCommUtils.getInstance().getmServerHost() + " (stand-in: " + Constants.liveHost() + "), channel state: "
				+ BaseManager.getInstance().getSpConfig().getString("isSupportLovePrice", "none") + ", plug-in checks: " + StartServer.server.state.pluginChecks.size());
	}
}
