/*
 * Starts a stub server on a port the system picks, seeds three accounts, fetches the hot-anchor
 * list over plain HTTP, wraps each entry of its "result" array in a CallingData, and hands the
 * list to HallAdapter under Robolectric. Only the first row is inflated, and its left and right
 * cells are checked. The server is stopped in the finally block even when an assertion fails.
 */
package cn.pelderix.meetoftuhao.module.calling;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cysaro.host.utils.common.imageloader.ImageLoader;
import com.cysaro.host.utils.common.imageloader.ImageLoaderConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.calling.adapter.HallAdapter;
import cn.pelderix.meetoftuhao.module.calling.data.CallingData;
import stubserver.State;
import stubserver.StubServer;

/** The Video tab's hall shows the server's hot anchors two to a row, each with its online state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HallAdapterTest {
    @Test
    public void hallRowsShowHotAnchorsWithTheirState() throws Exception {
        // Port 0 lets the system choose a free port, and server.url() carries the chosen one into
        // the request below.
        StubServer server = StubServer.start(0);
        try {
            State.Account online = server.state.create("a1", "p", "Amy", 0, "1995-01-01");
            // Setting lastGeoTime to the server's own clock is the only difference between Amy and
            // Bea, and it is what the row shows as 在线 for Amy against 离线 for Bea.
            online.lastGeoTime = server.state.now();
            server.state.create("a2", "p", "Bea", 0, "1996-01-01");
            // Tom is created with 1 in the position where both women have 0. A single row holding
            // Amy and Bea means he is not among the hot anchors returned.
            server.state.create("m1", "p", "Tom", 1, "1990-01-01");
            // The POST body asks for the first page of up to 30 anchors, which is enough to cover
            // every seeded account.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/yuehui/api/1.0/spectator/plaza/getHotAnchors.do").openConnection();
            // setDoOutput(true) turns the request into a POST. The body must be written before
            // getInputStream sends it.
            c.setDoOutput(true);
            c.getOutputStream().write("pagenum=1&pagesize=30".getBytes(StandardCharsets.UTF_8));
            JSONArray result;
            try (InputStream in = c.getInputStream()) {
                result = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("result");
            }
            ArrayList<CallingData> anchors = new ArrayList<>();
            for (int i = 0; i < result.length(); i++) anchors.add(new CallingData(result.getJSONObject(i)));

            Application app = RuntimeEnvironment.getApplication();
            // The native loader is put in test mode and the image loader singleton is initialised,
            // with its cache under the app's cache directory, before any row is built.
            com.facebook.soloader.SoLoader.setInTestMode();
            ImageLoader.getInstance().initImageLoader(app, new ImageLoaderConfig.Builder().setBaseDirectoryPath(app.getCacheDir().getPath()).create());
            HallAdapter adapter = new HallAdapter(app);
            adapter.resetData(anchors);
            // With two anchors to a row, Amy and Bea make exactly one row.
            assertEquals(1, adapter.getCount());
            // A null convertView makes the adapter inflate a new row, and the FrameLayout gives it
            // a parent for its layout parameters.
            View row = adapter.getView(0, null, new FrameLayout(app));
            assertEquals("Amy", ((TextView) row.findViewById(R.id.hall_left_nickname_tv)).getText().toString());
            assertEquals("在线", ((TextView) row.findViewById(R.id.hall_left_state_tv)).getText().toString());
            assertEquals("Bea", ((TextView) row.findViewById(R.id.hall_right_nickname_tv)).getText().toString());
            assertEquals("离线", ((TextView) row.findViewById(R.id.hall_right_state_tv)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
