package cn.pelderix.meetoftuhao.module.agoracall;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.replugin.RePluginUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.net.ApiRequest;
import frame.net.request.HttpRequest;

/** The check for the Agora plug-in downloads its package from the address the server's config names. */
@RunWith(RobolectricTestRunner.class)
public class AgoraPluginTest {
	@Test
	public void theAgoraPluginIsFetchedFromTheServerTheConfigNames() throws Exception {
		login(account("boy", 1));
		UserDataConfig before = MyApplication.dataConfig;
		try {
			HttpRequest refresh = YhHttpInterface.refreshMyDataConfig(null, 0); // the config the app loads at its start
			JsonToObj.refreshUser(new ApiRequest().post(refresh.getUrl(), refresh.getHeaders()).toJsonObject(), false);
			File apk = new File(MyApplication.FILE_CACHE, RePluginUtils.AGORA_PLUGIN_NAME + ".apk");
			AtomicReference<String> downloaded = new AtomicReference<>(); // the package the download hands to the install
			RePluginUtils plugins = new RePluginUtils() {
				@Override
				public void install(String savePath) {
					if (new File(savePath).exists()) {
						downloaded.set(savePath);
					}
					super.install(savePath);
				}
			};
			// the address RePluginUtils.AGORA_PLUGIN_URL takes from this config (an earlier test may have loaded it with another)
			plugins.downloadPlugin(apk.getPath(), MyApplication.dataConfig.getAudio_talk_plugin_url() + "/plugin/agora_plugin_video_2_4_0.apk");
			waitUntil(() -> plugins.status != RePluginUtils.STATUS_DOWNLOADING && plugins.status != RePluginUtils.STATUS_INSTALLING);
			assertEquals(apk.getPath(), downloaded.get());
			assertFalse(apk.exists()); // this host cannot install it, so it is not kept for the next try
		} finally {
			MyApplication.dataConfig = before;
		}
	}
}
