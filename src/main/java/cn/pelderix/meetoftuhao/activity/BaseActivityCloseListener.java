/*
 * Implements StageGetLayout.CloseListener by calling onStageClose on the BaseActivity given to the
 * constructor; onClose takes no arguments and passes none on.
 */
package cn.pelderix.meetoftuhao.activity;

import cn.pelderix.meetoftuhao.view.StageGetLayout;

/**
 * Routes a StageGetLayout close to BaseActivity.onStageClose.
 */
final class BaseActivityCloseListener implements StageGetLayout.CloseListener {
  /**
   * Strong reference to the activity, kept for as long as this listener is reachable.
   */
  private final BaseActivity activity;

  private final void invoke() {
    activity.onStageClose();
  }

  public BaseActivityCloseListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override // cn.pelderix.meetoftuhao.view.StageGetLayout.CloseListener
  public final void onClose() {
    invoke();
  }
}
