// Stands in for the Alipay SDK's cashier WebViewClient: remembers a load error, finishes on release.
package com.alipay.sdk.app;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class H5ViewClient extends WebViewClient {
  private Activity activity;
  private boolean networkError;

  public H5ViewClient(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    networkError = true;
  }

  public boolean hasNetworkError() {
    return networkError;
  }

  public void release() {
    activity = null;
  }
}
