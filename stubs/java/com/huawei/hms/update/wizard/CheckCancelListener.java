// Stands in for an HMS SDK update-wizard step: checking stopped: cancel and report cancelled (2).
package com.huawei.hms.update.wizard;

import com.huawei.hms.update.ui.prompt.PromptBuilder;

class CheckCancelListener implements PromptBuilder.ShowCallback {
  private final UpdateWizard wizard;

  CheckCancelListener(UpdateWizard wizard) {
    this.wizard = wizard;
  }

  @Override
  public void onShow(PromptBuilder prompt) {
    wizard.updater.cancel();
    wizard.notifyProgress(2, 0, 0);
  }
}
