// Stands in for the HMS SDK's API client. There is no HMS Core app to connect to.
package com.huawei.hms.api;

import com.huawei.hms.support.api.client.ApiClient;

public abstract class HuaweiApiClient implements ApiClient {
  @Override
  public boolean isConnected() {
    return false;
  }
}
