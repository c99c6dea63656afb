/*
 * Download listener that hands each download URL to whatever activity handles ACTION_VIEW for it,
 * started from the WebLayout's activity in a new task.
 */
package com.alipay.sdk.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 下载监听器。
 */
class DownloadHandler implements DownloadListener {
	final WebLayout webLayout;

	DownloadHandler(WebLayout webLayout) {
		this.webLayout = webLayout;
	}

	@Override
	public void onDownloadStart(String url, String ua, String content,
			String mine, long length) {
		// Any Throwable from parsing or from starting the activity, such as no handler being
		// installed, is caught and ignored.
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			webLayout.activity.startActivity(intent);
		} catch (Throwable tr) {
		}
	}
}
