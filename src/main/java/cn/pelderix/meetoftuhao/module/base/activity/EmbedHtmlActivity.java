/*
 * Shows either an address or inline HTML in a WebView with JavaScript on. The back key first walks
 * back through the page history before it closes the screen.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.TopDefaultView;

import java.util.Collections;

/**
 * Web page screen. Extras: html (an address), title, referer (sent with the address), or
 * mAliH5PayUrlData (a page's own HTML, shown instead of an address).
 */
public class EmbedHtmlActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_base_embed_html);
		TopDefaultView top = new TopDefaultView(getThis(), findViewById(R.id.yh_top));
		top.initTop(R.drawable.x_yh_top_back, getIntent().getStringExtra("title"));
		top.leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.yh_base_embed_html_web);
		// JavaScript is turned on for every page the screen loads.
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links open inside this view instead of in an external browser.
		webView.setWebViewClient(new WebViewClient());
		String data = getIntent().getStringExtra("mAliH5PayUrlData");
		String url = getIntent().getStringExtra("html");
		String referer = getIntent().getStringExtra("referer");
		// Inline HTML wins over an address when both are given. A null base URL leaves relative
		// links unresolved.
		if (data != null) {
			webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		} else if (!TextUtils.isEmpty(referer)) {
			webView.loadUrl(url, Collections.singletonMap("Referer", referer));
		} else if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through the pages opened in the view before it leaves the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
