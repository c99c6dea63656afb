package cn.pelderix.meetoftuhao.utils;

/**
 * Defers a BaseManager call with the stored long.
 */
final class BaseManagerLambda
  implements Runnable
{
  private final long argument;
  private final BaseManager manager;
  
  public BaseManagerLambda(long paramLong, BaseManager paramObject) {
    argument = paramLong;
    manager = paramObject;
  }
  
  private final void execute() {
    manager._lambda$_cn_pelderix_meetoftuhao_utils_BaseManager_62495(argument);
  }
  
  @Override
  public final void run()
  {
     execute();
  }
}
