// Stands in for the Alipay SDK's result codes (resultStatus values and their memos).
package com.alipay.sdk.app;

public enum H5ResultCode {
  SUCCEEDED(9000, "处理成功"), FAILED(4000, "系统繁忙，请稍后再试"), CANCELED(6001, "用户取消"),
  NETWORK_ERROR(6002, "网络连接异常"), PAY_WAITTING(8000, "支付结果确认中");

  private final int code;
  private final String memo;

  H5ResultCode(int code, String memo) {
    this.code = code;
    this.memo = memo;
  }

  public static H5ResultCode fromCode(int code) {
    for (H5ResultCode c : values()) if (c.code == code) return c;
    return FAILED;
  }

  public int getCode() {
    return code;
  }

  public String getMemo() {
    return memo;
  }
}
