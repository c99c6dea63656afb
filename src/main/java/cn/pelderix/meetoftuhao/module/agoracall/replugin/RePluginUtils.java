/*
 * Downloads, installs and preloads a RePlugin plugin APK through one shared instance, and tracks
 * progress in the public status field. installPlugin bumps a persisted attempt counter, then
 * either downloads the APK into the file cache or installs a copy already there. Each download
 * path installs the file when it succeeds and resets status on failure. After every install
 * attempt, setDefaultStatus reads the counter again, so once it reaches MAX_RETRY_NUM the status
 * stays STATUS_UNAVAILABLE.
 */
package cn.pelderix.meetoftuhao.module.agoracall.replugin;

import android.content.Context;

import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.LogUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.cysaro.host.utils.common.http.HttpCallback;
import com.cysaro.host.utils.common.http.HttpResult;
import com.cysaro.host.utils.common.http.OkHttpUtil;
import com.cysaro.host.utils.common.http.RequestBuilder;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import frame.analytics.Analytics;
import frame.analytics.AnalyticsTracker;
import frame.cache.SpHelper;

import java.io.File;

import org.json.JSONObject;

public class RePluginUtils {
    public static final String TAG = "RePluginUtils";

    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_INSTALLING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_UNAVAILABLE = 3;

    /**
     * Built once when the class loads, from the config held at that moment; it is public and
     * non-final, so callers can reassign it.
     */
    public static String AGORA_PLUGIN_URL = MyApplication.dataConfig.getAudio_talk_plugin_url() + "/plugin/agora_plugin_video_2_4_0.apk"; //安装包地址
    public static final String AGORA_PLUGIN_NAME = "AgoraCoreResVideo_2_4_0";

    /**
     * SpHelper key of the attempt counter; this class only ever increments it, once per
     * installPlugin call made while the plugin is not installed.
     */
    public static final String CURRENT_TRY_INSTALL_NUM = "current_try_install_video_num";

    public static final int MAX_RETRY_NUM = 10;

    //定义静态实例
    private static RePluginUtils instance = null;
    private static Object lock = new Object();

    /**
     * Written by install and both download methods, then restored by setDefaultStatus after each
     * outcome; installPlugin itself never checks it.
     */
    public int status = STATUS_DEFAULT;

    public RePluginUtils() {
        setDefaultStatus();
    }

    private void setDefaultStatus() {
        // Example: with the counter at 9 the status becomes STATUS_DEFAULT, and at 10 or more it
        // becomes STATUS_UNAVAILABLE.
        if (SpHelper.getInt(CURRENT_TRY_INSTALL_NUM) < MAX_RETRY_NUM) {
            status = STATUS_DEFAULT;
        } else {
            status = STATUS_UNAVAILABLE;
        }
    }

    public static RePluginUtils getInstance(){
        // Locking on the static lock object makes concurrent first calls share a single instance
        // instead of each building one.
        synchronized (lock) {
            if(instance == null){
                instance = new RePluginUtils();
            }
        }
        return instance;
    }

    /**
     * 卸载
     */
    public boolean uninstall(String pluginName) {
        return RePlugin.uninstall(pluginName);
    }

    /**
     * 检查版本号（始终返回 false）
     */
    public boolean checkPluginVersion(String pluginName) {
        PluginInfo pi = RePlugin.getPluginInfo(pluginName);
        if (pi != null && pi.getPendingUpdate() != null) {
        }
        return false;
    }

    public void installPlugin(final String pluginName, String downloadUrl) {
        //安装插件
        if (!RePlugin.isPluginInstalled(pluginName)) {
            // The counter goes up before the download or install even starts, so failed attempts
            // count toward MAX_RETRY_NUM as well.
            int num = SpHelper.getInt(CURRENT_TRY_INSTALL_NUM);
            int nextNum = num + 1;
            SpHelper.putInt(CURRENT_TRY_INSTALL_NUM, nextNum);

            File target = new File(MyApplication.FILE_CACHE, pluginName + ".apk");
            // An APK left in the cache by an earlier download is installed directly and skips the
            // network.
            if (!target.exists()) {
                downloadPlugin(target.getPath(), downloadUrl);
            } else {
                //安装插件
                final String savePath = target.getPath();
                install(savePath);
            }
        }

    }

    public void install(final String savePath) {
        status = STATUS_INSTALLING;
        AnalyticsTracker.onPluginInstallStart();
        final PluginInfo pi = RePlugin.install(savePath);
        // A null PluginInfo means the install did not succeed here; deleting the file makes the
        // next installPlugin call download it again instead of retrying the same file.
        if (pi != null) {
            LogUtil.e(TAG, "pi != null");
            AnalyticsTracker.onPluginInstalled();
            // Preloading and the user report run on a separate thread, so the status reset below
            // does not wait for them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (RePlugin.preload(pi)) {
                        LogUtil.e(TAG, "RePlugin.preload(pi)");
                        AnalyticsTracker.onPluginPreloaded();
                    } else {
                        LogUtil.e(TAG, "!RePlugin.preload(pi)");
                    }

                    Analytics.reportUser(MyApplication.user, MyApplication.isNewUser);
                }
            }).start();
        } else {
            LogUtil.e(TAG, "pi == null");
            new File(savePath).delete();
        }

        // Runs on both success and failure, so status leaves STATUS_INSTALLING only through the
        // counter check.
        setDefaultStatus();
    }

    public void downloadPlugin(final String savePath, String url){
        status = STATUS_DOWNLOADING;
        AnalyticsTracker.onPluginDownloadStart();

        // Runs a FILE-type GET that saves the body to savePath, and then reads the callback result
        // as JSON.
        OkHttpUtil.getInstance().execute(RequestBuilder.create()
                .setRequestMethod(RequestBuilder.Method.GET)
                .setUrl(url)
                .setRequestType(RequestBuilder.RequestType.FILE)
                .setFileSavePath(savePath)
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void onFinish(HttpResult httpResult) {
                        LogUtil.e("info", "httpResult === " + httpResult.getResult());
                        try {
                            JSONObject jsonObject = new JSONObject(httpResult.getResult());
                            // optInt gives 0 when "errcode" is absent, so a result object without
                            // that field counts as a successful download.
                            int errcode = jsonObject.optInt("errcode");
                            if (errcode == 0) {
                                AnalyticsTracker.onPluginDownloaded();

                                // Asks for the live plugin check before installing, which happens
                                // only for actual VIP users.
                                startDownLoadVideoPlugin();

                                install(savePath);
                            } else {
                                setDefaultStatus();
                            }
                        }catch (Exception e){
                            setDefaultStatus();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void downloadProgress(long currentDownload, long totalSize, float percent, long speed) {
                        LogUtil.e("info", "totalSize ==== " + totalSize + " >>>>> currentSize === " + currentDownload);
                    }
                }));
    }

    /**
     * Second download route, which uses a FileDownloadManager bound to the context; the manager is
     * released only in completed or error, not in pause or pending.
     */
    public void downloadPlugin(final Context context, final String savePath, String url) {
        status = STATUS_DOWNLOADING;

        AnalyticsTracker.onPluginDownloadStart();

        final FileDownloadManager mgr = new FileDownloadManager();
        mgr.init(context);

        DownloadInfo info = new DownloadInfo();
        info.path = savePath;
        info.url = url;

        mgr.startDownload(info, new DownloadListener() {
            @Override
            public void progress(DownloadInfo info) {
                LogUtil.e(TAG, String.format("progress %d/%d %d", info.soFarBytes, info.totalBytes, info.status));

            }

            @Override
            public void completed(DownloadInfo info) {
                mgr.release(context);
                LogUtil.e(TAG, String.format("completed %d/%d %d\n %s\n %s", info.soFarBytes, info.totalBytes,
                        info.status, info.path, info.url));

                AnalyticsTracker.onPluginDownloaded();

                startDownLoadVideoPlugin();
                // Same ordering as the HTTP route: the download is recorded, the live plugin check
                // is triggered, and then the saved file is installed.
                install(savePath);
            }

            @Override
            public void error(DownloadInfo info) {
                mgr.release(context);
                LogUtil.e(TAG, String.format("error %d/%d %d %s", info.soFarBytes, info.totalBytes,
                        info.status, info.reason));

                // Resets status without touching the counter, so the next installPlugin call
                // counts as another attempt.
                setDefaultStatus();
            }

            @Override
            public void pause(DownloadInfo info) {
                LogUtil.e(TAG, "pause" + String.format("pause %d/%d %d %s", info.soFarBytes, info.totalBytes,
                        info.status, info.reason));

            }

            @Override
            public void pending(DownloadInfo info) {
                LogUtil.e(TAG, "pending:" + String.format("pending %d/%d %d", info.soFarBytes, info.totalBytes,
                        info.status));
            }
        });
    }

    /**
     * 启动下载语音视频插件
     */
    private void startDownLoadVideoPlugin() {
        // Non-VIP users get no live plugin check after a download.
        if(MyApplication.isActualVip()) {
            BaseManager.getInstance().checkLivePlugin(MyApplication.getContext());
        }
    }
}
