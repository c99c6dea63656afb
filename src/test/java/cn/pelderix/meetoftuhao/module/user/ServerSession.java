package cn.pelderix.meetoftuhao.module.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import stubserver.State;
import stubserver.StubServer;

/** Test support: the server stand-in on a free port with the app pointed at it, and sign-in. */
public final class ServerSession {
	private static StubServer server;

	public static synchronized StubServer server() throws IOException {
		if (server == null) {
			server = StubServer.start(0);
		}
		Constants.setHost(server.url());
		return server;
	}

	/** A new account on the server (password "secret1"). */
	public static State.Account account(String name, int sex) throws IOException {
		return server().state.create(null, "secret1", name + System.nanoTime() % 100000, sex, "1990-05-01");
	}

	/** Makes the account the app's logged-in user. */
	public static User login(State.Account a) {
		User u = new Gson().fromJson(a.json().toString(), User.class);
		u.setToken(a.token);
		u.setRcToken(a.rcToken);
		MyApplication.user = u;
		return u;
	}

	/** Runs the main looper until the condition holds (answers arrive from request threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
