// Stands in for the HMS SDK's update-prompt base: builds its Dialog on show(); a confirm button
// fires the ShowCallback and cancel/back fires the DismissCallback (the SDK's naming).
package com.huawei.hms.update.wizard;

import android.app.Dialog;
import android.content.Context;

import com.huawei.hms.update.ui.prompt.PromptBuilder;

public abstract class BaseDialog implements PromptBuilder {
  protected final Context context;
  private Dialog dialog;
  private ShowCallback showCallback;
  private DismissCallback dismissCallback;

  protected BaseDialog(Context context) {
    this.context = context;
  }

  protected abstract Dialog buildDialog();

  @Override
  public void show() {
    if (dialog == null) {
      dialog = buildDialog();
      dialog.setCanceledOnTouchOutside(false);
      dialog.setOnCancelListener(d -> cancel());
    }
    dialog.show();
  }

  @Override
  public void dismiss() {
    if (dialog != null) dialog.dismiss();
  }

  @Override
  public void setMessage(CharSequence message) {}

  @Override
  public PromptBuilder setDismissCallback(DismissCallback callback) {
    dismissCallback = callback;
    return this;
  }

  @Override
  public PromptBuilder setShowCallback(ShowCallback callback) {
    showCallback = callback;
    return this;
  }

  void confirm() {
    dismiss();
    if (showCallback != null) showCallback.onShow(this);
  }

  void cancel() {
    dismiss();
    if (dismissCallback != null) dismissCallback.onDismiss(this);
  }
}
