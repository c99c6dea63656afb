package frame.base;

import frame.net.RequestCallback;

/**
 * 可重试的线程
 *
 */
public class RetryThread extends Thread{
	/**
	 * 是否停止该线程
	 */
	public volatile Boolean isStop = false;
	/**
	 * 已经重试的次数
	 */
	private int times;
	/**
	 * 停止运行
	 */
	public void stopRun(){
		// Once this is set, again() refuses every further retry.
		isStop = true;
	}
	
	/**
	 * 再次重试的方法
	 * @param times 指定最多重试的次数
	 * @return 返回表示当前线程是否进行重试
	 */
	public boolean again(int times){
		/**
		 * 停止线程，不进行任何操作
		 */
		if(isStop){
			return false;
		}
		/**
		 * 如果还没到最大重试次数，则继续运行
		 */
		if(this.times < times){
			this.times ++;
			RetryThread.this.run();
			return true;
		}
		return false;
	}
	
	/**
	 * 交给callback运行此线程
	 * @param callback 运行此线程的对象
	 */
	public void start(RequestCallback callback){
		callback.runThread(this, null);
	}
	
	/**
	 * 交给callback运行此线程，并附带标识
	 */
	public void start(RequestCallback callback, String pageKey){
		callback.runThread(this, pageKey);
	}
}
