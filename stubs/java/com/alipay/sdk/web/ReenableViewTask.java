// Stands in for the Alipay SDK's task that re-enables a navigation button after the tap delay.
package com.alipay.sdk.web;

import android.view.View;

class ReenableViewTask implements Runnable {
  private final View view;

  ReenableViewTask(NavClickListener listener, View view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.setEnabled(true);
  }
}
