/*
 * Exercises the process-wide HostCommUtils and BaseManager singletons against the stub server that
 * server() provides. The first test stores a stale address in the "netconfig" preferences and
 * checks that BaseManager.init replaces it with the live host. The second logs in, starts the
 * plug-in version check, and polls the server's recorded checks for this user and version. The
 * third writes an older file at the plug-in path and checks that downloading a file: URI
 * overwrites it.
 */
package cn.pelderix.meetoftuhao.module.calling;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.PluginUtil;
import stubserver.State;

/** The host's side of the live plug-in API: which server it names, and the plug-in's version check. */
@RunWith(RobolectricTestRunner.class)
public class LivePluginHostTest {
	@Test
	public void theLiveHostSettingWinsOverAnEarlierServersStoredAddress() throws Exception {
		// The stub server is started first. Its handle is not needed here.
		server();
		HostCommUtils.getInstance().initServerInfo("127.0.0.1:1", "1.0", "yuehui"); // a run against an earlier server
		// initServerInfo persists the host under netconfig/srv_ip, so this is the stale value that
		// init has to overwrite.
		assertEquals("127.0.0.1:1", SharedPreferencesUtils.getString("netconfig", "srv_ip", ""));

		BaseManager.getInstance().init(RuntimeEnvironment.getApplication()); // the app's start, the setting pointing at this server
		// Both the in-memory host and the stored preference must now name the live host.
		assertEquals(Constants.liveHost(), HostCommUtils.getInstance().getmServerHost());
		assertEquals(Constants.liveHost(), SharedPreferencesUtils.getString("netconfig", "srv_ip", ""));
	}

	@Test
	public void theVersionCheckAsksTheLiveServerWhichFindsNoNewerPlugin() throws Exception {
		State.Account me = account("boy", 1);
		State state = server().state;
		login(me);
		HostCommUtils.getInstance().initServerInfo(Constants.liveHost(), "1.0", "yuehui");
		BaseManager.getInstance().checkLivePlugin(RuntimeEnvironment.getApplication());
		// The check runs asynchronously, so the test polls. It reads under the state's lock
		// because the server thread appends to pluginChecks. Each record holds the user id as a
		// string at [0] and the version at [1].
		waitUntil(() -> {
			synchronized (state) {
				return state.pluginChecks.stream().anyMatch(c -> c[0].equals(String.valueOf(me.id)) && c[1].equals(BaseManager.getInstance().getPluginVersion()));
			}
		});
		// An install state of 0 means no download was started.
		assertEquals(0, BaseManager.getInstance().getPluginInstallState()); // nothing to download
	}

	@Test
	public void aNewerPluginReplacesTheCopyAnEarlierDownloadLeft() throws Exception {
		// The newer copy is served from a temp file through its file: URI, while the older text
		// already at the install path lets the test see that it was replaced.
		java.nio.file.Path offered = java.nio.file.Files.createTempFile("plugin", ".apk");
		java.nio.file.Files.write(offered, "the newer plug-in".getBytes());
		java.nio.file.Files.write(java.nio.file.Paths.get(PluginUtil.getPluginPath()), "the older".getBytes());
		// A true result reports that the download finished. The content check below confirms the
		// file was overwritten.
		assertTrue(PluginUtil.downloadCysaroPlugin(offered.toUri().toString(), null));
		assertEquals("the newer plug-in", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(PluginUtil.getPluginPath()))));
	}
}
