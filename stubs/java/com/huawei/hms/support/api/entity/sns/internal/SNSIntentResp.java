// Stands in for the HMS SDK's SNS answer that carries an Intent to start.
package com.huawei.hms.support.api.entity.sns.internal;

import android.content.Intent;

import com.huawei.hms.core.aidl.IMessageEntity;

public class SNSIntentResp implements IMessageEntity {
  private final Intent intent;

  public SNSIntentResp(Intent intent) {
    this.intent = intent;
  }

  public Intent getIntent() {
    return intent;
  }
}
