/*
 * Runs OkHttpUtil's synchronous call against a local JDK HttpServer on a free port and checks the
 * result codes it maps for a good answer, an HTTP 500 and a refused connection. One endpoint
 * echoes the posted form body inside its JSON result, so a test can see what was sent.
 */
package com.cysaro.host.utils.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; the base URL is built from the bound port
		// after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/1.0/echo", ex -> {
			String q = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The body goes into the JSON unescaped, which works for simple form text such as
			// ss=abc.
			byte[] b = ("{\"errcode\":0,\"result\":{\"got\":\"" + q + "\"}}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		});
		server.createContext("/api/1.0/broken", ex -> {
			// A length of -1 sends the 500 with no body.
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/1.0/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void postFormReachesServerAndBodyComesBackParsed() {
		HttpResult r = OkHttpUtil.getInstance().executeForSyn(RequestBuilder.create().setUrl(base + "echo").params("ss", "abc"));
		// An errcode of 0 from the server shows up as result code 100001, and the raw body stays
		// available through getResult.
		assertEquals(100001, r.getResultCode());
		assertTrue(r.getResult(), r.getResult().contains("\"got\":\"ss=abc\""));
	}

	@Test
	public void httpErrorAndNoAnswerAreTransportCodes() throws Exception {
		assertEquals(10004, OkHttpUtil.getInstance().executeForSyn(RequestBuilder.create().setUrl(base + "broken")).getResultCode());
		int closed;
		// The socket is bound and closed at once, so its port is free with nothing listening, and
		// the GET is refused.
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closed = s.getLocalPort();
		}
		HttpResult r = OkHttpUtil.getInstance().executeForSyn(
				RequestBuilder.create().setRequestMethod(RequestBuilder.Method.GET).setUrl("http://127.0.0.1:" + closed + "/x"));
		// A call that never reaches a server yields 10002, apart from the 10004 of an HTTP error
		// answer.
		assertEquals(10002, r.getResultCode());
	}
}
