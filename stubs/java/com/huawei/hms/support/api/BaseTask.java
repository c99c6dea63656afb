// Stands in for the HMS SDK's API task base: a call (uri + request) sent through an ApiClient to the
// HMS Core app, whose answer onComplete turns into a Result. There is no HMS Core app here, so no
// answer ever arrives.
package com.huawei.hms.support.api;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Result;

public abstract class BaseTask<R extends Result> implements PendingResult<R> {
  protected final ApiClient apiClient;
  protected final String uri;
  protected final IMessageEntity request;

  public BaseTask(ApiClient apiClient, String uri, IMessageEntity request) {
    this.apiClient = apiClient;
    this.uri = uri;
    this.request = request;
  }

  public abstract Result onComplete(IMessageEntity response);
}
