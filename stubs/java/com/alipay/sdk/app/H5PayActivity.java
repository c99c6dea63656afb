// Stands in for the Alipay SDK's H5 cashier screen: shows the SDK's WebLayout with the "url" extra;
// back reports the outcome through H5ResultReporter (nothing is ever paid here).
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.web.WebLayout;

public class H5PayActivity extends Activity {
  private WebLayout layout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    layout = new WebLayout(this);
    setContentView(layout);
    String url = getIntent().getStringExtra("url");
    if (url != null) layout.loadUrl(url);
  }

  @Override
  public void onBackPressed() {
    layout.handleBackPress();
  }

  @Override
  protected void onDestroy() {
    layout.release();
    super.onDestroy();
  }
}
