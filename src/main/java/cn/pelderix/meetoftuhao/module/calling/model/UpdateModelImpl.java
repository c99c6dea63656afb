/*
 * Checks the server for a newer video plugin, downloads it to a fixed file in the app's files
 * directory and installs it with RePlugin. Progress is tracked through BaseManager's plugin
 * install state: 1 while downloading, 2 while installing, 3 once installed and 0 after a reset.
 * Control runs from checkUpdate's callbackOk to downloadPlugin, whose completion callback calls
 * installPlugin, which ends in a "videoPluginInstallSuccess" broadcast. The handler receives a
 * message only when the server reports that no update exists.
 */
package cn.pelderix.meetoftuhao.module.calling.model;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.module.base.http.HostCommonParams;
import cn.pelderix.meetoftuhao.module.calling.data.PluginUpdateData;
import cn.pelderix.meetoftuhao.module.calling.http.HttpType;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.LogUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.cysaro.host.utils.common.FileUtil;
import com.cysaro.host.utils.common.MessageUtils;
import com.cysaro.host.utils.common.http.HttpCallback;
import com.cysaro.host.utils.common.http.HttpResult;
import com.cysaro.host.utils.common.http.OkHttpUtil;
import com.cysaro.host.utils.common.http.RequestBuilder;
import com.cysaro.host.utils.mode.BaseModel;
import com.cysaro.host.utils.mvp.model.BaseApiParams;
import com.cysaro.host.utils.mvp.model.IModelCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateModelImpl extends BaseModel implements IVideoModel.ICheckUpdate {
    /**
     * Server error code meaning no newer version exists; it is the only error that reaches the
     * handler.
     */
    public static final int ERROR_CODE_NO_UPDATE = 6114;   // 6114 没有新版本
    public static final int MSG_WHAT_NO_UPDATE = 0;
    public static final int MSG_WHAT_INSTALL_SUCCESS = 1;

    public UpdateModelImpl(Handler handler) {
        super(handler);
    }

    @Override
    public void checkUpdate(String pv, String v, String platformType, String extra) {
        LogUtil.e("ralph", "检查更新");
        HostCommonParams commonParams = new HostCommonParams();
        commonParams.put("os", "android");
        commonParams.put("v", v);
        commonParams.put("pv", pv);
        commonParams.put("pt", platformType);
        commonParams.put("cysaroVer", "4");
        commonParams.put("unique", String.valueOf(MyApplication.user.getUserId()));
        commonParams.put("productId", BaseManager.getInstance().getProductId());
        commonParams.put("extra", extra);
        commonParams.setUrl("noss/checkUpdate.do");
        commonParams.setApiType(HttpType.CHECK_PLUGIN_UPDATE);
        request(commonParams, new IModelCallback<BaseApiParams>() {

            @Override
            public void callbackError(BaseApiParams commonParams, int i) {
                LogUtil.e("ralph", "检查更新有问题 -------- " + i);
                // Any other error code is only logged, and resolve and system errors are ignored,
                // so the handler hears nothing in those cases.
                if (i == ERROR_CODE_NO_UPDATE) {
                    sendMessage(MessageUtils.getMessage(MSG_WHAT_NO_UPDATE));
                }
            }

            @Override
            public void callbackResolveError(BaseApiParams commonParams, int i) {

            }

            @Override
            public void callbackHttpSystemError(BaseApiParams commonParams, int i) {

            }

            @Override
            public void callbackOk(BaseApiParams commonParams, int i, JSONObject jsonObject) throws JSONException {
                JSONObject resultJo = jsonObject.getJSONObject("result");
                PluginUpdateData updateData = new Gson().fromJson(resultJo.toString(), new TypeToken<PluginUpdateData>() {
                }.getType());
                LogUtil.e("ralph", "有新版本 -------- " + updateData.pver);
                // A download starts only when the response carries a non-empty plugin URL.
                if (updateData != null && !TextUtils.isEmpty(updateData.purl)) {
                    downloadPlugin(updateData.purl);
                }
            }
        });
    }

    @Override
    public void installPlugin() {
        // State 2 is set before installing; the failure branch below checks it to decide whether
        // to delete the file.
        BaseManager.getInstance().setPluginInstallState(2); // 安装中
        String pluginPath = getPluginPath();
        LogUtil.e("ralph", "开始安装-----------" + pluginPath);
        // RePlugin.install returns a PluginInfo on success and null on failure.
        PluginInfo pluginInfo = RePlugin.install(new File(pluginPath).getAbsolutePath());
        if (pluginInfo != null) {
            LogUtil.e("ralph", "安装完成");
            BaseManager.getInstance().setPluginInstallState(3); // 安装成功
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("videoPluginInstallSuccess");
            MyApplication.getContext().sendBroadcast(intent);
        } else {
            // The file is removed only while the state is still 2; the state returns to 0 only if
            // the delete completes without an IOException.
            if (BaseManager.getInstance().getPluginInstallState() == 2) // 如果安装不成功，就删除文件
            {
                try {
                    FileUtil.delFile(pluginPath);
                    BaseManager.getInstance().setPluginInstallState(0); // 重置安装状态
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void downloadPlugin(String url) {
        // State 1 marks the download as running.
        BaseManager.getInstance().setPluginInstallState(1);   // 开始下载
        final String pluginFilePath = getPluginPath(); //插件路径
        // The response is saved as a file at the fixed plugin path, replacing any earlier
        // download.
        OkHttpUtil.getInstance().execute(RequestBuilder.create()
                .setUrl(url)
                .setIsRepeat(true)
                .setRequestMethod(RequestBuilder.Method.GET)
                .setRequestType(RequestBuilder.RequestType.FILE)
                .setFileSavePath(pluginFilePath)
                .setFileType(RequestBuilder.FileType.FILE)
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void onFinish(HttpResult result) {
                        switch (result.getResultCode()) {
                            // 网络失败
                            case HttpResult.NO_RESPONSE:
                            // NO_RESPONSE falls through to BAD_RESPONSE, so both network failures
                            // reset the state to 0; any other result code leaves it at 1.
                            case HttpResult.BAD_RESPONSE:
                                BaseManager.getInstance().setPluginInstallState(0);
                                break;
                            // 请求成功
                            case HttpResult.RESULT_OK:
                                try {
                                    // The result is read as JSON; installation runs only when
                                    // errcode is 0 and the file exists, and the return skips the
                                    // reset below.
                                    JSONObject resultJo = new JSONObject(result.getResult());
                                    int errcode = resultJo.getInt("errcode");
                                    if (errcode == 0) {
                                        LogUtil.e("ralph", "下载完成");
                                        if (new File(pluginFilePath).exists()) {
                                            installPlugin();
                                            return;
                                        }

                                    }
                                    BaseManager.getInstance().setPluginInstallState(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BaseManager.getInstance().setPluginInstallState(0);
                                }
                                break;
                        }
                    }

                    @Override
                    public void downloadProgress(long totalLength, long downloadLength, float ratio, long responseTime) {
                        // ratio is a fraction, so 0.25 is logged as 25.0%.
                        LogUtil.e("ralph", "下载中。。。-------------" + ratio * 100 + "%");
                    }
                }));
    }

    /**
     * One fixed path, "cysaro.apk" in the app's files directory, shared by downloadPlugin and
     * installPlugin so the installer reads exactly what was downloaded.
     */
    private String getPluginPath() {
        return MyApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "cysaro.apk";
    }
}
