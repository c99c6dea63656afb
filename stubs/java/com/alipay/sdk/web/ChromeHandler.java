// Stands in for the Alipay SDK's page chrome-event handler that ChromeEventClient asks.
package com.alipay.sdk.web;

import android.webkit.JsPromptResult;

public interface ChromeHandler {
  boolean onJsPrompt(WebPage page, String url, String message, String defaultValue, JsPromptResult result);

  boolean onReceivedTitle(WebPage page, String title);
}
