package com.cysaro.host.utils.common.http;

/**
 * Only onFinish must be implemented. Both progress hooks default to no-ops, so subclasses override
 * only the ones they use.
 */
public abstract class HttpCallback implements UploadProgressInterface{
	/** 请求结束的回调方法，通过该方法可知该请求时候出现异常还是成功回调 */
	public abstract void onFinish(HttpResult httpResult);
	
	/** 上传进度的回调，如果是上传无需调用super的方法 
	 * @param currentSize 当前已进行上传的字节
	 * @param totalSize 每次上传的文件大小
	 * @param progress 当前进度
	 * @speed byte/秒*/
	@Override
	public void upProgress(long currentSize, long totalSize, float progress, long speed) {
	}
    /** 下载进度的回调，如果是上传无需调用super的方法
     * @param currentSize 当前已进行下载的字节
     * @param totalSize 每次上传的文件大小
     * @param progress 当前进度
     *  @speed byte/秒*/ 
	public void downloadProgress(long currentSize, long totalSize, float progress, long speed){
	}
}
