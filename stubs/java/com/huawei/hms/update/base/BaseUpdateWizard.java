// Stands in for the HMS SDK's update wizard base.
package com.huawei.hms.update.base;

public abstract class BaseUpdateWizard {
  public abstract void start();
}
