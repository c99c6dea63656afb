// Stands in for an HMS SDK update-wizard step: abort confirmed: cancel the download (it reports 2).
package com.huawei.hms.update.wizard;

import com.huawei.hms.update.ui.prompt.PromptBuilder;

class AbortConfirmCallback implements PromptBuilder.ShowCallback {
  private final UpdateWizard wizard;

  AbortConfirmCallback(UpdateWizard wizard) {
    this.wizard = wizard;
  }

  @Override
  public void onShow(PromptBuilder prompt) {
    wizard.updater.cancel();
  }
}
