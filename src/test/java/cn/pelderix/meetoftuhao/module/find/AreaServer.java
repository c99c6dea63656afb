package cn.pelderix.meetoftuhao.module.find;

import static org.junit.Assert.assertTrue;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.google.gson.Gson;

import frame.base.RetryThread;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.State;

/** The server stand-in for the nearby/sign-in/search/mall tests, and a logged-in app user. */
public class AreaServer {
	public static StubServer start() throws Exception {
		// Request threads an earlier test left running answer now, not into this test (one could replace the user).
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof RetryThread) {
				t.join(30000);
			}
		}
		ShadowLooper.idleMainLooper();
		StubServer server = StubServer.start(0);
		Constants.setHost(server.url());
		return server;
	}

	/** An account made on the server and set as the app's logged-in user. */
	public static State.Account login(StubServer server, String name, int sex) {
		State.Account a = account(server, name, sex);
		User u = new Gson().fromJson(a.json().toString(), User.class);
		u.setToken(a.token);
		MyApplication.user = u;
		return a;
	}

	public static State.Account account(StubServer server, String name, int sex) {
		return server.state.create(null, "123456", name, sex, "1995-01-01");
	}

	/** Runs the main looper (where the app's request threads answer) until ok holds, for up to 15 s. */
	public static void until(BooleanSupplier ok) throws InterruptedException {
		for (int i = 0; i < 750 && !ok.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(ok.getAsBoolean());
	}
}
