// Stands in for the HMS SDK's sign-in result: the status, the Intent to resolve a failure, or the
// signed-in account.
package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

public class SignInResult extends Result {
  private Intent data;
  private SignInHuaweiId signInHuaweiId;

  public SignInResult(Status status) {
    setStatus(status);
  }

  public Intent getData() {
    return data;
  }

  public void setData(Intent data) {
    this.data = data;
  }

  public SignInHuaweiId getSignInHuaweiId() {
    return signInHuaweiId;
  }

  public void setSignInHuaweiId(SignInHuaweiId id) {
    this.signInHuaweiId = id;
  }
}
