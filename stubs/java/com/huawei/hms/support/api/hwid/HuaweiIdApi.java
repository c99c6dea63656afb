// Stands in for the HMS SDK's Huawei-ID sign-in API.
package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public interface HuaweiIdApi {
  SignInResult getSignInResultFromIntent(Intent intent);

  PendingResult<SignInResult> signIn(HuaweiApiClient client);

  PendingResult<SignOutResult> signOut(HuaweiApiClient client);
}
