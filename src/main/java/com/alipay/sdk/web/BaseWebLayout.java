/*
 * Abstract frame layout that keeps the hosting Activity; subclasses load a URL, answer the back
 * key and tear down their views, while setCookie2 writes cookies through the shared CookieManager.
 */
package com.alipay.sdk.web;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;

/**
 * H5 页面主界面。
 */
public abstract class BaseWebLayout extends FrameLayout {
	protected Activity activity;

	public BaseWebLayout(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void setCookie2(String url, String cookies) {
		// Null or empty cookies do nothing; otherwise the sync manager is created for the
		// application context before getInstance is called on it, and a sync runs before and after
		// the write.
		if (!TextUtils.isEmpty(cookies)) {
			CookieSyncManager.createInstance(activity.getApplicationContext())
					.sync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setCookie(url, cookies);
			CookieSyncManager.getInstance().sync();
		}
	}

	public abstract void loadUrl(String url);

	/**
	 * 处理物理返回键
	 */
	public abstract boolean handleBackPress();

	/**
	 * 移除所有 View。
	 */
	public abstract void release();

}
