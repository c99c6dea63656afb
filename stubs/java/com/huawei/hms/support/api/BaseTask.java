// Stands in for the HMS SDK's other name of the API task base (same role as a_2).
package com.huawei.hms.support.api;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;

public abstract class BaseTask<R extends Result> extends a_2<R> {
  public BaseTask(ApiClient apiClient, String uri, IMessageEntity request) {
    super(apiClient, uri, request);
  }
}
