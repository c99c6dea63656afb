// Stands in for the Alipay SDK's page-event handler that PageEventClient asks first (true = handled).
package com.alipay.sdk.web;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

public interface PageHandler {
  boolean shouldOverrideUrlLoading(WebPage page, String url);

  boolean onPageFinished(WebPage page, String url);

  boolean onReceivedError(WebPage page, int errorCode, String description, String failingUrl);

  boolean onReceivedSslError(WebPage page, SslErrorHandler handler, SslError error);
}
