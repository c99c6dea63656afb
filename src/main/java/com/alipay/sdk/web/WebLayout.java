/*
 * Concrete layout that fills itself with one WebView, configured once in the constructor, and
 * routes its page events to an H5ViewClient. The back key can end the activity with a result set
 * through H5ResultReporter: cancel when the WebView has no history, and network error when it has
 * history but the client reports a network error. release lets the client clean up before the
 * views are removed.
 */
package com.alipay.sdk.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alipay.sdk.app.H5ResultCode;
import com.alipay.sdk.app.H5ResultReporter;
import com.alipay.sdk.app.H5ViewClient;
import com.alipay.sdk.util.DeviceUtil;

import java.lang.reflect.Method;

/**
 * H5 页面主界面。
 */
public class WebLayout extends BaseWebLayout {
	private WebView webView;
	private H5ViewClient webViewClient;

	public WebLayout(Activity activity) {
		super(activity);
		webView = new WebView(activity);
		// configureWebView passes this layout to DownloadHandler, so downloads start from the same
		// activity.
		configureWebView(webView, activity);
		addView(webView);

		webViewClient = new H5ViewClient(activity);
		webView.setWebViewClient(webViewClient);
	}

	/**
	 * 处理物理返回键
	 */
	@Override
	public boolean handleBackPress() {
		// Always returns true, so the caller treats the key as handled; with history and no
		// network error nothing else happens.
		if (!this.webView.canGoBack()) {
			H5ResultReporter.setResult(H5ResultReporter.cancelResult());
			activity.finish();
		} else {
			if (webViewClient.hasNetworkError()) {
				// The entry is looked up by its own NETWORK_ERROR code so that code and memo come
				// from one enum entry; the result's third field is empty.
				H5ResultCode code = H5ResultCode.fromCode(H5ResultCode.NETWORK_ERROR.getCode());
				H5ResultReporter.setResult(H5ResultReporter.buildResult(code.getCode(), code.getMemo(), ""));
				activity.finish();
			}
		}
		return true;
	}

	/**
	 * 移除所有 View。
	 */
	@Override
	public void release() {
		webViewClient.release();
		removeAllViews();
	}

	private void configureWebView(WebView webView, Context context) {
		WebSettings settings = webView.getSettings();

		// Appends the device suffix to the WebView's existing user agent rather than replacing it.
		String ua = settings.getUserAgentString() + DeviceUtil.getUserAgentSuffix(context);
		settings.setUserAgentString(ua);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Raises the minimum font size by 8 above its current value, e.g. the default 8 becomes
		// 16.
		settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
		settings.setAllowFileAccess(false);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setDomStorageEnabled(true);

		// Cached resources are used whenever present, even if expired, and the network only when
		// nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// resumeTimers acts on all WebViews in the process, not only this one.
		webView.resumeTimers();

		webView.setVerticalScrollbarOverlay(true);

		webView.setDownloadListener(new DownloadHandler(this));

		// to  prevent addJavascriptInterface vulnerability
		try {
			// If these direct calls throw, the same method is looked up and invoked by reflection,
			// and any failure there is ignored.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		} catch (Throwable ex) {
			// 低版本没有这些接口，改用反射调用。
			try {
				Method m = webView.getClass().getMethod("removeJavascriptInterface", String.class);
				if (m != null) {
					m.invoke(webView, "searchBoxJavaBridge_");
					m.invoke(webView, "accessibility");
					m.invoke(webView, "accessibilityTraversal");
				}
			} catch (Throwable ignore) {
				// ignore
			}
		}
	}

	@Override
	public void loadUrl(String url) {
		webView.loadUrl(url);
	}
}
