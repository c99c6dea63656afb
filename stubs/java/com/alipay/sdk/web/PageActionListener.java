// Stands in for the Alipay SDK's back/close navigation listener of a web page.
package com.alipay.sdk.web;

public interface PageActionListener {
  void onBack(WebPage page);

  void onClose(WebPage page);
}
