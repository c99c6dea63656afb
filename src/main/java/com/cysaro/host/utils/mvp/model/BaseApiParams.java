/*
 * Holds one request's settings for ModelBasis.request to copy into a RequestBuilder: parse class
 * name, address, POST/GET and repeat flags, body parameters and headers. The setters return this
 * so calls can chain.
 */
package com.cysaro.host.utils.mvp.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础参数
 */
public abstract class BaseApiParams {
    private String mParseName;
    private String mUrl;
    /**
     * 默认需要重复请求
     */
    private boolean mIsRepeat = true;
    private boolean mIsPost = true;
    /**
     * Set whenever an address is assigned, so getEndTime measures from that moment; it stays 0
     * until then.
     */
    private long mStarTime;
    /**
     * getParamsMap returns this map directly, so callers and subclasses edit this same map.
     */
    private Map<String, Object> mMap = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    public abstract int getApiType();

    public BaseApiParams setParseName(String className) {
        mParseName = className;
        return this;
    }

    public final String getParseName() {
        return mParseName;
    }

    public final String getUrl() {
        return mUrl;
    }

    public BaseApiParams setUrl(String url) {
        mStarTime = System.currentTimeMillis();
        mUrl = url;
        return this;
    }

    public BaseApiParams setCustomUrl(String url) {
        mStarTime = System.currentTimeMillis();
        mUrl = url;
        return this;
    }

  	public BaseApiParams putHeader(String key, String value) {
  		headers.put(key,value);
        return this;
    }



    public BaseApiParams put(String key, Object obj) {
        mMap.put(key, obj);
        return this;
    }

    /**
     * 批量添加参数
     */
    public BaseApiParams putParamsMap(Map<String, Object> params) {
        mMap.putAll(params);
        return this;
    }

    public final long getEndTime() {
        // Gives the milliseconds elapsed since setUrl or setCustomUrl; before either call, it
        // returns the full current epoch time because the start stays 0.
        return System.currentTimeMillis() - mStarTime;
    }

    public void setIsPost(boolean isPost) {
        this.mIsPost = isPost;
    }

    public final boolean isPost() {
        return mIsPost;
    }

    public final boolean isRepeat() {
        return mIsRepeat;
    }

    public void setIsRepeat(boolean nonRepetitive) {
        // Stores the argument unchanged; passing true makes isRepeat() report true.
        this.mIsRepeat = nonRepetitive;
    }

    public boolean isImgFile() {
        return false;
    }


    public final Map<String, Object> getParamsMap() {
        return mMap;
    }

    public final Map<String,String> getHeaderMap(){
    	return headers;
	}

}
