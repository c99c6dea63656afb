// Stands in for an HMS SDK update-wizard step: download dialog cancelled: ask whether to abort.
package com.huawei.hms.update.wizard;

import com.huawei.hms.update.ui.prompt.PromptBuilder;

class DownloadCancelListener implements PromptBuilder.DismissCallback {
  private final UpdateWizard wizard;

  DownloadCancelListener(UpdateWizard wizard) {
    this.wizard = wizard;
  }

  @Override
  public void onDismiss(PromptBuilder prompt) {
    wizard.cancelled = true;
    wizard.showAbortDialog();
  }
}
