/*
 * Runs a real HTTP round trip from HttpRequest to a ResponseListener against a loopback HttpServer
 * that is started fresh for each test and stopped after it. The server answers every path with
 * JSON {"ret":N,"msg":"m"}, where N is -100 for paths ending in "expired" and 0 otherwise, and it
 * keeps the last request body in lastBody. Each test calls send, which pumps the Robolectric main
 * looper until the listener has recorded a call, then compares the strings in calls.
 */
package frame.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import frame.base.FrameApplication;
import frame.base.RetryThread;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;
import frame.net.task.HttpPostMapThread;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A request through HttpRequest, HttpThread and ResultHandler against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameApplication.class)
public class HttpPipelineTest {
	private HttpServer server;
	private String base;
	/**
	 * Holds one string per recorded listener callback, in arrival order; send stops waiting as
	 * soon as this list is non-empty.
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Written on the server's handler thread and read by the test after send returns.
	 */
	private String lastBody;

	private final ResponseListener listener = new ResponseListener() {
		@Override
		public void runThread(RetryThread thread, String tag) {
			ThreadManager.startThread(this, thread, tag);
		}

		@Override
		public void successHC(HttpResponse2 response, int id) {
			calls.add("success " + id + " ret " + response.toJsonObject().optInt("ret"));
		}

		@Override
		public void nullResultHC(int id) {
			calls.add("null " + id);
		}

		// The two in-thread callbacks record nothing, so the assertions see only successHC,
		// nullResultHC and testDataHC.
		@Override
		public void successInThreadHC(HttpResponse2 response, int id) {
		}

		@Override
		public void nullResultInThreadHC(int id) {
		}

		@Override
		public void testDataHC(int id) {
			calls.add("test " + id);
		}
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the OS choose a free port, and the real port is read back into base once the
		// server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			lastBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String ret = ex.getRequestURI().getPath().endsWith("expired") ? "-100" : "0";
			byte[] b = ("{\"ret\":" + ret + ",\"msg\":\"m\"}").getBytes(StandardCharsets.UTF_8);
			// The body length is known in advance, so the response is sent with a fixed
			// Content-Length rather than chunked.
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void send(String url, int id) throws Exception {
		HttpRequest request = new HttpRequest(url);
		request.setResponseClass(HttpPostMapThread.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("jsonData", "{\"a\":1}");
		request.setHeaders(params);
		request.send(listener, id);
		// Waits at most 750 × 20 ms = 15 s. Each round idles the main looper so that callbacks
		// posted to it get to run.
		for (int i = 0; i < 750 && calls.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void answerWithRetZeroReachesTheListenerWithItsId() throws Exception {
		send(base + "redpoint", 7);
		assertEquals("[success 7 ret 0]", calls.toString());
		// The map passed to setHeaders must arrive as a form field in the body, percent-encoded:
		// {"a":1} becomes %7B%22a%22%3A1%7D.
		assertTrue(lastBody, lastBody.contains("jsonData=%7B%22a%22%3A1%7D"));
	}

	@Test
	public void expiredSessionArrivesAsIdMinus100WithRetReset() throws Exception {
		send(base + "expired", 7);
		// The server answered with ret -100, yet the expected record is a success carrying id -100
		// and ret 0.
		assertEquals("[success -100 ret 0]", calls.toString());
	}

	@Test
	public void noAnswerGivesNullResult() throws Exception {
		int closed;
		// Binding to port 0 and then closing the socket leaves a port with no listener, so the
		// request is refused and only nullResultHC with id 9 is expected.
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closed = s.getLocalPort();
		}
		send("http://127.0.0.1:" + closed + "/redpoint", 9);
		assertEquals("[null 9]", calls.toString());
	}
}
