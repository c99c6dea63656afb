// Stands in for an HMS SDK update-wizard step: update confirmed: check the server for the package.
package com.huawei.hms.update.wizard;

import com.huawei.hms.update.ui.prompt.PromptBuilder;

class UpdateConfirmCallback implements PromptBuilder.ShowCallback {
  private final UpdateWizard wizard;

  UpdateConfirmCallback(UpdateWizard wizard) {
    this.wizard = wizard;
  }

  @Override
  public void onShow(PromptBuilder prompt) {
    wizard.showChecking();
    wizard.updater.checkUpdate(wizard);
  }
}
