/*
 * Points the analytics settings at a local JDK HttpServer that records each request's path and
 * body in a queue, so a test can block until the client has sent. One test checks the encoded form
 * body of a tracked event; the other starts the conversion service and waits for the flag stored
 * after the server accepts.
 */
package frame.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import frame.analytics.config.BuriedPointConfig;
import frame.analytics.service.MyBackService;
import frame.base.FrameApplication;
import frame.cache.SpHelper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Events and conversions go to the analytics server that the setting names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameApplication.class)
public class AnalyticsTest {
	private HttpServer server;
	/**
	 * The handler runs on the server's threads while the test waits in poll, so a blocking queue
	 * carries each line across.
	 */
	private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Each entry is the path, a space, then the raw body, the shape the asserts compare
			// against.
			received.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] b = "{\"ret\":0}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		});
		server.start();
		BuriedPointConfig.url = "http://127.0.0.1:" + server.getAddress().getPort();
		// A fresh instance replaces any config left in the static field by an earlier test.
		BuriedPointConfig.instance = new BuriedPointConfig();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void trackedEventIsPostedToTheEventUrl() throws Exception {
		AnalyticsTracker.trackTalkBuyCoinEvent(10, "6.00");
		// poll waits up to 15 seconds for the post and gives null if none comes.
		String got = received.poll(15, TimeUnit.SECONDS);
		// The two values are joined with a comma, URL-encoded as %2C, and more fields follow the
		// final &.
		assertTrue(got, got.startsWith("/event event=trackTalkBuyCoinEvent&value=10%2C6.00&"));
	}

	@Test
	public void acceptedActivationIsRemembered() throws Exception {
		Intent intent = new Intent(MyBackService.ACTION_CONVERSION).putExtra("conversionType", "MOBILEAPP_ACTIVITE");
		// onStart is called by hand with the intent, so the service handles the conversion
		// request.
		Robolectric.buildService(MyBackService.class, intent).create().get().onStart(intent, 1);
		assertEquals("/conversion conversionType=MOBILEAPP_ACTIVITE", received.poll(15, TimeUnit.SECONDS));
		// The flag may be stored only after the answer has been handled, so it is polled up to 750
		// times at 20 ms, about 15 seconds.
		for (int i = 0; i < 750 && !SpHelper.getBoolean("isOCPAActivateOK"); i++) {
			Thread.sleep(20);
		}
		assertTrue(SpHelper.getBoolean("isOCPAActivateOK"));
	}
}
