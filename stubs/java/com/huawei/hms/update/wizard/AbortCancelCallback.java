// Stands in for an HMS SDK update-wizard step: abort declined: the download goes on.
package com.huawei.hms.update.wizard;

import com.huawei.hms.update.ui.prompt.PromptBuilder;

class AbortCancelCallback implements PromptBuilder.DismissCallback {
  private final UpdateWizard wizard;

  AbortCancelCallback(UpdateWizard wizard) {
    this.wizard = wizard;
  }

  @Override
  public void onDismiss(PromptBuilder prompt) {
    wizard.cancelled = false;
  }
}
