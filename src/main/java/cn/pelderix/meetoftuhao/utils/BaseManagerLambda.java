package cn.pelderix.meetoftuhao.utils;

/**
 * Defers a BaseManager call with the stored long; other manager types throw ClassCastException.
 */
final class BaseManagerLambda
  implements Runnable
{
  private final long argument;
  private final Object manager;
  
  public BaseManagerLambda(long paramLong, Object paramObject) {
    argument = paramLong;
    manager = paramObject;
  }
  
  private final void execute() {
    ((BaseManager)manager)._lambda$_cn_pelderix_meetoftuhao_utils_BaseManager_62495(argument);
  }
  
  @Override
  public final void run()
  {
     execute();
  }
}
