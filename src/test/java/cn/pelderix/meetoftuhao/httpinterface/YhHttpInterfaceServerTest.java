package cn.pelderix.meetoftuhao.httpinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.pelderix.meetoftuhao.commom.Constants;

import frame.net.ApiRequest;
import frame.net.request.HttpRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The server stand-in answering YhHttpInterface's signed requests. */
@RunWith(RobolectricTestRunner.class)
public class YhHttpInterfaceServerTest {
	private StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		Constants.setHost(server.url());
	}

	@After
	public void stop() {
		server.stop();
	}

	private static JSONObject send(HttpRequest request) {
		return new ApiRequest().post(request.getUrl(), request.getHeaders()).toJsonObject();
	}

	@Test
	public void registeredAccountLogsInOnlyWithItsPassword() {
		JSONObject reg = send(YhHttpInterface.regist("13900000001", "secret1", 2, "1996-05-06", "小红"));
		assertEquals(0, reg.optInt("ret"));
		assertNotNull(reg.optJSONObject("user"));

		assertEquals(0, send(YhHttpInterface.login("13900000001", "secret1")).optInt("ret"));
		JSONObject wrong = send(YhHttpInterface.login("13900000001", "secret2"));
		assertEquals(2, wrong.optInt("ret"));
		assertEquals("密码错误", wrong.optString("msg"));
	}

	@Test
	public void passwordResetNeedsTheIssuedCode() {
		send(YhHttpInterface.regist("13900000002", "secret1", 2, "1996-05-06", "小兰"));
		assertEquals(0, send(YhHttpInterface.findYzm("13900000002")).optInt("ret"));
		String code = server.state.issuedCode("13900000002");
		String wrongCode = code.equals("000000") ? "000001" : "000000";

		assertEquals(1, send(YhHttpInterface.verifyYzm("13900000002", wrongCode)).optInt("ret"));
		assertEquals(0, send(YhHttpInterface.verifyYzm("13900000002", code)).optInt("ret"));
		assertEquals(0, send(YhHttpInterface.resetPwd("13900000002", code, "newpass")).optInt("ret"));
		assertEquals(0, send(YhHttpInterface.login("13900000002", "newpass")).optInt("ret"));
		assertEquals(2, send(YhHttpInterface.login("13900000002", "secret1")).optInt("ret"));
	}
}
