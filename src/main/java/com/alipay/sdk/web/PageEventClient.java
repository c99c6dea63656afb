/*
 * WebViewClient for one WebPage that first offers each navigation, page-finished, load-error and
 * SSL-error event to the page's pageHandler. A true return means the handler dealt with it and the
 * default WebViewClient behaviour is skipped; false falls through to super.
 */
package com.alipay.sdk.web;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面事件监听器。
 */
class PageEventClient extends WebViewClient {
	final WebPage page;

	PageEventClient(WebPage page) {
		this.page = page;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// For navigation, true is also returned to the WebView, which then does not load the URL
		// itself.
		if (page.pageHandler.shouldOverrideUrlLoading(page, url)) return true;
		return super.shouldOverrideUrlLoading(view, url);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		if (page.pageHandler.onPageFinished(page, url)) return;
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		if (page.pageHandler.onReceivedError(page, errorCode, description, failingUrl)) return;
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// If the handler returns false, super runs, whose default cancels the load that has the
		// SSL error.
		if (page.pageHandler.onReceivedSslError(page, handler, error)) return;
		super.onReceivedSslError(view, handler, error);
	}
}
