// Stands in for the HMS SDK's SNS result: a status and an Intent.
package com.huawei.hms.support.api.sns;

import android.content.Intent;

import com.huawei.hms.support.api.client.Result;

public class IntentResult extends Result {
  private Intent intent;

  public Intent getIntent() {
    return intent;
  }

  public void setIntent(Intent intent) {
    this.intent = intent;
  }
}
