// Stands in for the HMS SDK's argument checks under their utils-package name (the same checks).
package com.huawei.hms.utils;

public final class Preconditions extends com.huawei.hms.common.Preconditions {
  private Preconditions() {}
}
