// Stands in for the Alipay SDK's web page holder that its web event clients and PageStack serve.
package com.alipay.sdk.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Wires a WebView to this page's event clients; back and close views share one click listener;
 * destroy frees only the WebView.
 */
public class WebPage {
  static final Handler handler = new Handler(Looper.getMainLooper());
  final WebView webView;
  ProgressBar progressBar;
  ChromeHandler chromeHandler;
  PageHandler pageHandler;
  PageActionListener actionListener;
  View backButton;
  View closeButton;

  public WebPage(Context context, ChromeHandler chromeHandler, PageHandler pageHandler, PageActionListener actionListener) {
    this.chromeHandler = chromeHandler;
    this.pageHandler = pageHandler;
    this.actionListener = actionListener;
    progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    webView = new WebView(context);
    webView.setWebChromeClient(new ChromeEventClient(this));
    webView.setWebViewClient(new PageEventClient(this));
    backButton = new View(context);
    closeButton = new View(context);
    NavClickListener nav = new NavClickListener(this);
    backButton.setOnClickListener(nav);
    closeButton.setOnClickListener(nav);
  }

  public void destroy() {
    webView.destroy();
  }
}
