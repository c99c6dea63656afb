// Stands in for the HMS SDK's download-dialog cancel icon listener: cancels the prompt.
package com.huawei.hms.update.wizard;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
  private final BaseDialog prompt;

  CancelClickListener(BaseDialog prompt) {
    this.prompt = prompt;
  }

  @Override
  public void onClick(View v) {
    prompt.cancel();
  }
}
