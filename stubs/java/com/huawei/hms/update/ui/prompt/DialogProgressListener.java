// Stands in for the HMS SDK's prompt with a progress display.
package com.huawei.hms.update.ui.prompt;

public interface DialogProgressListener extends PromptBuilder {
  void updateProgress(int current, int total);
}
