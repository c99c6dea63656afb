// Stands in for an HMS SDK update-prompt button listener: the button confirms its prompt.
package com.huawei.hms.update.wizard;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
  private final BaseDialog prompt;

  UpdateConfirmListener(BaseDialog prompt) {
    this.prompt = prompt;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    prompt.confirm();
  }
}
