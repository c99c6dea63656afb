// Stands in for the Alipay SDK's pay task (billing): no payment can be made here, so every order
// comes back "not paid" (resultStatus 4000, order payment failed), in Alipay's result shapes.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
  public PayTask(Activity activity) {}

  public String pay(String orderInfo, boolean isShowPayLoading) {
    return H5ResultReporter.buildResult(4000, "订单支付失败", "");
  }

  public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
    Map<String, String> m = new HashMap<>();
    m.put("resultStatus", "4000");
    m.put("memo", "订单支付失败");
    m.put("result", "");
    return m;
  }

  public String getVersion() {
    return "15.8.0-standin";
  }
}
