// Stands in for the HMS SDK's Huawei-ID sign-in answer: a return code and the result Intent.
package com.huawei.hms.support.api.entity.hwid;

import android.content.Intent;

import com.huawei.hms.core.aidl.IMessageEntity;

public class SignInResp implements IMessageEntity {
  private final int retCode;
  private final Intent data;

  public SignInResp(int retCode, Intent data) {
    this.retCode = retCode;
    this.data = data;
  }

  public int getRetCode() {
    return retCode;
  }

  public Intent getData() {
    return data;
  }
}
