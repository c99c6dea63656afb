/*
 * Runnable that calls openGroupCall on the stored BaseManager with the time captured at
 * construction, so the call runs whenever the Runnable is run.
 */
package cn.pelderix.meetoftuhao.utils;

/**
 * Defers BaseManager.openGroupCall with the stored time.
 */
final class BaseManagerLambda
  implements Runnable
{
  private final long time;
  private final BaseManager manager;
  
  public BaseManagerLambda(long time, BaseManager manager) {
    this.time = time;
    this.manager = manager;
  }
  
  private final void execute() {
    manager.openGroupCall(time);
  }
  
  @Override
  public final void run()
  {
     execute();
  }
}
