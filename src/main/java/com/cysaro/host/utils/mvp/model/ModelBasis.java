/*
 * Base for view models that issue HTTP requests and post results to an optional Handler. request
 * copies a BaseApiParams into a RequestBuilder and hands it to OkHttpUtil. The finished HttpResult
 * is then routed into the subclass's process, together with the caller's callback. The send
 * helpers and destroyModel all check the handler first, so once destroyModel has cleared it, later
 * messages are dropped instead of delivered.
 */
package com.cysaro.host.utils.mvp.model;

import android.arch.lifecycle.ViewModel;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cysaro.host.utils.common.MessageUtils;
import com.cysaro.host.utils.common.http.HttpCallback;
import com.cysaro.host.utils.common.http.HttpResult;
import com.cysaro.host.utils.common.http.OkHttpUtil;
import com.cysaro.host.utils.common.http.RequestBuilder;

/**
 * model 基类.
 */

public abstract class ModelBasis extends ViewModel {
    /**
     * Null when the model is built with the no-argument constructor; every send helper then does
     * nothing.
     */
    private Handler mHandler;

    public ModelBasis() {
    }

    public ModelBasis(Handler baseHandler) {
        mHandler = baseHandler;
    }

    protected Handler getHandler() {
        return mHandler;
    }

    protected void sendMessage(Message msg) {
        if (null != mHandler) {
            mHandler.sendMessage(msg);
        }
    }

    protected void sendMessageDelayed(int what, int ok, int error, Object obj, long delay) {
        sendMessageDelayed(MessageUtils.getMessage(what, ok, error, obj), delay);
    }

    protected void sendMessageDelayed(Message msg, long delay) {
        if (null != mHandler) {
            // A zero delay posts the message at once; any other value is passed to
            // sendMessageDelayed.
            if (0 == delay) {
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendMessageDelayed(msg, delay);
            }
        }
    }

    protected void cancelRequest(String tag) {
        // A null or empty tag is ignored rather than passed to cancelByTag.
        if (!TextUtils.isEmpty(tag)) {
            OkHttpUtil.getInstance().cancelByTag(tag);
        }
    }

    /**
     * 数据处理
     *
     * @param httpResult 返回结果的数据
     * @param apiCallback 自定义处理结果
     * @param bean 请求的参数
     */
    protected abstract void process(HttpResult httpResult, @NonNull IModelCallback apiCallback, BaseApiParams bean);

    /**
     * 销毁 model，需要做资源回收处理
     */
    public void destroyModel() {
        if (null != mHandler) {
            // Passing null removes every pending message and callback on this handler, so nothing
            // queued before destruction is delivered.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    protected void sendMsgForListener(IBackMessage backMsg, Message msg) {
        if (null != backMsg) {
            backMsg.returnMsg(msg);
        }
    }

    protected String getShowText(int ResId) {

        return "";
    }


    /**
     * 执行异步请求
     * @param bean 请求的参数
     * @param apiCallback 请求结果返回
     * @return 请求ID
     */
    protected String request(BaseApiParams bean, @NonNull IModelCallback apiCallback ) {
        RequestBuilder requestBuilder = RequestBuilder.create()
                .setRequestMethod(bean.isPost() ? RequestBuilder.Method.POST : RequestBuilder.Method.GET)
                .setFileType(bean.isImgFile() ? RequestBuilder.FileType.IMG : RequestBuilder.FileType.FILE)
                .setIsRepeat(bean.isRepeat())
                .setUrl(bean.getUrl())
                .header(bean.getHeaderMap())
                .setType(bean.getApiType())
                .params(bean.getParamsMap())
                .setParseName(bean.getParseName())// 解析，指定解析类
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void onFinish(final HttpResult httpResult) {
                         // The callback and params captured here belong to this one call, so
                         // separate requests do not mix their results.
                         ModelBasis.this.process(httpResult,apiCallback,bean);
                    }
                });
        // Taken before execute and returned without waiting for the result.
        String requesterId = requestBuilder.getRequesterId();

        OkHttpUtil.getInstance().execute(requestBuilder);

        return requesterId;
    }

}
