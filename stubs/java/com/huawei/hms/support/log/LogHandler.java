// Stands in for the HMS SDK's log sink that receives finished log entries.
package com.huawei.hms.support.log;

public interface LogHandler {
  void handle(LogEntry entry);
}
