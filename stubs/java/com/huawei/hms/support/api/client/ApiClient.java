// Stands in for the HMS SDK's client handle that API tasks are sent through (HMS Core connection).
package com.huawei.hms.support.api.client;

public interface ApiClient {
  boolean isConnected();
}
