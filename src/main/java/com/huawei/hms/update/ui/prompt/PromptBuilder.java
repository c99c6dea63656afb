/*
 * Defines a prompt whose message can be set and which can be shown and dismissed. Each callback
 * receives the prompt itself, and both callback setters return the builder so calls can be
 * chained.
 */
package com.huawei.hms.update.ui.prompt;

public interface PromptBuilder {
  public interface DismissCallback {
    public void onDismiss(PromptBuilder prompt);
  }

  public interface ShowCallback {
    public void onShow(PromptBuilder prompt);
  }

  public void dismiss();

  public void setMessage(CharSequence message);

  public PromptBuilder setDismissCallback(DismissCallback dismissCallback);

  public PromptBuilder setShowCallback(ShowCallback showCallback);

  public void show();

}
