package cn.pelderix.meetoftuhao.activity;

import cn.pelderix.meetoftuhao.view.StageGetLayout;

/**
 * Routes a StageGetLayout close to BaseActivity.onStageClose. A non-BaseActivity argument throws
 * ClassCastException only when onClose runs.
 */
final class BaseActivityCloseListener implements StageGetLayout.CloseListener {
  private final Object activity;

  private final void invoke() {
    ((BaseActivity) activity).onStageClose();
  }

  public BaseActivityCloseListener(Object activity) {
    this.activity = activity;
  }

  @Override // cn.pelderix.meetoftuhao.view.StageGetLayout.CloseListener
  public final void onClose() {
    invoke();
  }
}
