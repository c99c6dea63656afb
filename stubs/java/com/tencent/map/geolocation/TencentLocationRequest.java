// Stands in for the Tencent location SDK's request (the app's scrambled com.tencent.a.a.e:
// j() create, c(long) interval, a(int) request level).
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
  long interval;
  int requestLevel;

  private TencentLocationRequest() {}

  public static TencentLocationRequest create() {
    return new TencentLocationRequest();
  }

  public TencentLocationRequest setInterval(long interval) {
    this.interval = interval;
    return this;
  }

  public TencentLocationRequest setRequestLevel(int level) {
    this.requestLevel = level;
    return this;
  }
}
