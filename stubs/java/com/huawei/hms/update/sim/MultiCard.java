// Stands in for the HMS SDK's dual-SIM information base.
package com.huawei.hms.update.sim;

public abstract class MultiCard {
  public abstract String getSubscriberId(int slot);

  public abstract int getSimState(int slot);

  public abstract int getDefaultSubscription();

  public abstract String getSimOperator(int slot);
}
