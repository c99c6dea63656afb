// Stands in for the Alipay SDK's loading-dialog parameters; the spinner image is a 1x1 grey PNG.
package com.alipay.sdk.web;

import android.content.Context;

public class LoadingParams {
  public static String imageBase64 =
      "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNk+A8AAQUBAScY42YAAAAASUVORK5CYII=";
  public Context context;
  public String title;

  public LoadingParams(Context context, String title) {
    this.context = context;
    this.title = title;
  }
}
