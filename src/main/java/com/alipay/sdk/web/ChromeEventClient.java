/*
 * Chrome client bound to one WebPage that drives the page's progress bar from load progress and
 * passes JavaScript prompts and received titles to the page's chromeHandler.
 */
package com.alipay.sdk.web;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 监听Chrome页面事件。
 */
class ChromeEventClient extends WebChromeClient {
	final WebPage page;
	ChromeEventClient(WebPage page) {
		this.page = page;
	}

	@Override
	public void onProgressChanged(WebView webView, int progress) {
		// Any value below 100 shows the bar if it is INVISIBLE and sets its progress; 100 hides
		// it, so the next load brings it back.
		if (progress != 100) {
			if (View.INVISIBLE == this.page.progressBar.getVisibility()) {
				this.page.progressBar.setVisibility(View.VISIBLE);
			}
			this.page.progressBar.setProgress(progress);
		} else {
			this.page.progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
		// The chromeHandler's boolean goes back to the WebView unchanged, deciding whether the
		// prompt counts as handled.
		return page.chromeHandler.onJsPrompt(page, url, message, defaultValue, result);
	}

	@Override
	public void onReceivedTitle(WebView webView, String title) {
		this.page.chromeHandler.onReceivedTitle(page, title);
	}
}
