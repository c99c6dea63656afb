// Stands in for the Alipay SDK's result holder: the web cashier stores its outcome here and PayTask
// hands it back in Alipay's "resultStatus={..};memo={..};result={..}" form.
package com.alipay.sdk.app;

public final class H5ResultReporter {
  private static String result;

  private H5ResultReporter() {}

  public static synchronized void setResult(String value) {
    result = value;
  }

  public static synchronized String getResult() {
    return result;
  }

  public static String buildResult(int code, String memo, String extra) {
    return "resultStatus={" + code + "};memo={" + memo + "};result={" + extra + "}";
  }

  public static String cancelResult() {
    H5ResultCode c = H5ResultCode.CANCELED;
    return buildResult(c.getCode(), c.getMemo(), "");
  }
}
