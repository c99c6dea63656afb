package cn.pelderix.meetoftuhao.module.base.activity;

import cn.pelderix.meetoftuhao.commom.Constants;

import stubserver.StubServer;

/**
 * Starts the server stand-in on a free port of 127.0.0.1, points the app's server setting at it and
 * gives the location stand-in a fix (for StartApp and the start-path tests).
 */
public class StartServer {

	static StubServer server;

	public static StubServer start() throws Exception {
		server = StubServer.start(0);
		System.setProperty(Constants.HOST_PROPERTY, server.url());
		Constants.setHost(server.url());
		System.setProperty("tencent.location", "39.92,116.44,北京市,北京市,朝阳区");
		return server;
	}

	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** The code the server sent to a phone (what the user reads in the SMS). */
	public static String codeFor(String phone) {
		return server.state.issuedCode(phone);
	}
}
