/*
 * Base for network tasks that are both a Runnable and a ResponseListener. runThread hands this
 * object and a RetryThread to ThreadManager, with or without a tag, and stopRunThread stops by
 * tag. run and every callback have empty bodies, so subclasses override only what they handle.
 */
package cn.pelderix.meetoftuhao.module.dynamic.tools;

import frame.net.request.HttpResponse2;
import frame.net.ThreadManager;
import frame.net.ResponseListener;
import frame.base.RetryThread;

/**
 * 网络请求相关
 */
public class BaseRunable implements Runnable, ResponseListener {

    /**
     * Lets anonymous inner classes in subclasses pass this object as the listener, where a bare
     * this would mean the inner class.
     */
    protected ResponseListener getThis() {
        return this;
    }

    /**
     * 启动线程，可拉取数据
     */
    public void runThread(RetryThread retryThread) {
        ThreadManager.startThread(this, retryThread, null);
    }

    /**
     * 启动线程，可拉取数据
     * @param tag ：线程的tag，可根据此tag停止该线程
     */
    @Override
    public void runThread(RetryThread retryThread, String tag) {
        ThreadManager.startThread(this, retryThread, tag);
    }

    /**
     * 根据tag 停止对应的线程
     */
    public void stopRunThread(String tag) {
        // Passes this object and the tag, with no RetryThread.
        ThreadManager.stopThread(this, null, tag);
    }

    @Override
    public void run() {

    }

    @Override
    public void nullResultHC(int threadCode) {

    }

    @Override
    public void successHC(HttpResponse2 response, int threadCode) {

    }

    @Override
    public void nullResultInThreadHC(int threadCode) {

    }

    @Override
    public void successInThreadHC(HttpResponse2 response, int threadCode) {

    }

    @Override
    public void testDataHC(int threadCode) {

    }

}
