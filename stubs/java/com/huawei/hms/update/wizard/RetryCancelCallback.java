// Stands in for an HMS SDK update-wizard step: retry declined: report cancelled (2).
package com.huawei.hms.update.wizard;

import com.huawei.hms.update.ui.prompt.PromptBuilder;

class RetryCancelCallback implements PromptBuilder.DismissCallback {
  private final UpdateWizard wizard;

  RetryCancelCallback(UpdateWizard wizard) {
    this.wizard = wizard;
  }

  @Override
  public void onDismiss(PromptBuilder prompt) {
    wizard.notifyProgress(2, 0, 0);
  }
}
