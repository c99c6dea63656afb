/*
 * Concrete request parameters. Each override of a YxApiParams builder method narrows the return
 * type to CommonParams, so chained calls can still reach setApiType and setIsUseSession. The
 * session flag stored here decides whether setUrl adds the ss entry.
 */
package com.cysaro.host.utils.mode;

public class CommonParams extends YxApiParams {
    private int mApiType;
    private boolean mIsUserSession = true;
    private Object obj;
    public void setObj(Object obj) {
        this.obj = obj;
    }
    public Object getObj() {
        if (null == obj) {
            // Created on first access, so callers never receive null.
            obj = new Object();
        }
        return obj;
    }

    @Override
    public CommonParams setUrl(String url) {
        return (CommonParams) super.setUrl(url);
    }

    @Override
    public CommonParams setCustomUrl(String url) {
        return (CommonParams) super.setCustomUrl(url);
    }

    @Override
    public CommonParams put(String key, Object value) {
        return (CommonParams) super.put(key, value);
    }

    @Override
    public CommonParams putHeader(String key, String value) {
        return (CommonParams) super.putHeader(key, value);
    }

    @Override
    public CommonParams setParseName(String className) {
        return (CommonParams) super.setParseName(className);
    }

    @Override
    public CommonParams setNameOfParse(String className) {
        return (CommonParams) super.setParseName(className);
    }

    @Override
    public int getApiType() {
        return mApiType;
    }


    public CommonParams setApiType(int apiType) {
        this.mApiType = apiType;
        return this;
    }

    /**
     * 设置是否使用会话，不使用时移除已加入的 ss 参数
     */
    public CommonParams setIsUseSession(boolean use) {
        // Order matters: setUrl adds ss while isUseSession() is true, so calling this with false
        // after setUrl removes an entry already added; called before setUrl, the flag alone keeps
        // ss out.
        if (!use && getParamsMap().containsKey("ss")) {
            getParamsMap().remove("ss");
        }
        mIsUserSession = use;
        return this;
    }

    @Override
    public boolean isUseSession() {
        return mIsUserSession;
    }



}
