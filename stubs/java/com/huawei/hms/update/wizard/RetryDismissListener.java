// Stands in for an HMS SDK update-wizard step: retry confirmed: download again.
package com.huawei.hms.update.wizard;

import com.huawei.hms.update.ui.prompt.PromptBuilder;

class RetryDismissListener implements PromptBuilder.ShowCallback {
  private final UpdateWizard wizard;

  RetryDismissListener(UpdateWizard wizard) {
    this.wizard = wizard;
  }

  @Override
  public void onShow(PromptBuilder prompt) {
    wizard.startDownload();
  }
}
