/*
 * Builds the full API address and the shared request parameters from host settings. setUrl is the
 * step that fills in both, and subclasses steer it through isUseSession.
 */
package com.cysaro.host.utils.mode;

import android.text.TextUtils;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.mvp.model.BaseApiParams;

/**
 * API参数配置，用于统一处理API
 */
public abstract class YxApiParams extends BaseApiParams {

    @Override
    public BaseApiParams setUrl(String url) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://");
        sb.append(HostCommUtils.getInstance().getmServerHost());
        String file=HostCommUtils.getInstance().getmServerFile();
            if (!TextUtils.isEmpty(file)){
            sb.append("/"+file);
        }
        sb.append("/api/");
        sb.append(HostCommUtils.getInstance().getmServerVersion()).append("/");
        sb.append(url);
        if (isUseSession()) { // 直接设置api 的 session
            getParamsMap().put("ss", HostCommUtils.getInstance().getSession());
        }
        // These entries overwrite any values of the same name put earlier, and they are added
        // again on every setUrl call.
        getParamsMap().put("platform", "1");
        getParamsMap().put("version", HostCommUtils.getInstance().getSpConfig().getString("host_version",""));
        getParamsMap().put("pluginVersion", HostCommUtils.getInstance().getSpConfig().getString("plugin_version",""));
        getParamsMap().put("product", HostCommUtils.getInstance().getProductId());
        getParamsMap().put("channel", HostCommUtils.getInstance().getAPKChannel());
        getParamsMap().put("isVip",HostCommUtils.getInstance().isVip()?"1":"0");
        return super.setUrl(sb.toString());
    }

    @Override
    public BaseApiParams setCustomUrl(String url) {
        // Unlike setUrl, this takes the address as given and adds no session or shared parameters.
        return super.setCustomUrl(url);
    }

    @Override
    public YxApiParams setParseName(String className) {
        super.setParseName(className);
        return this;
    }

    public YxApiParams setNameOfParse(String className) {
        super.setParseName(className);
        return this;
    }

    /**
     * 是否使用会话，默认使用
     */
    protected boolean isUseSession() {
        return true;
    }

    protected boolean isUseGeneralParam() {
        return true;
    }

}
