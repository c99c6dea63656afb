// Stands in for an HMS SDK update-prompt button listener: the button cancels its prompt.
package com.huawei.hms.update.wizard;

import android.content.DialogInterface;

class RetryCancelListener implements DialogInterface.OnClickListener {
  private final BaseDialog prompt;

  RetryCancelListener(BaseDialog prompt) {
    this.prompt = prompt;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    prompt.cancel();
  }
}
