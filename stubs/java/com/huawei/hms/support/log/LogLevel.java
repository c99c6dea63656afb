// Stands in for the HMS SDK's log levels (ordered; value() gives the order, OUT is the console level).
package com.huawei.hms.support.log;

public enum LogLevel {
  DEBUG, INFO, WARN, ERROR, OUT;

  public int value() {
    return ordinal();
  }
}
