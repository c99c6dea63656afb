/*
 * Receives the outcome of one request as BaseModel.process dispatches it: success, a server error
 * code, a transport failure or an unparsable reply. The two optional hooks do nothing unless
 * overridden.
 */
package com.cysaro.host.utils.mvp.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MVP处理
 */

public abstract class IModelCallback<T extends BaseApiParams> {


    /**
     * BaseModel.process catches a JSONException thrown here and reports it through
     * callbackResolveError.
     */
    public abstract void callbackOk(T listenerParams, int errcode, JSONObject jsonObject) throws JSONException;

    public void callbackError(T listenerParams, int errcode, JSONObject jsonObject) throws JSONException {

    }

    public abstract void callbackError(T listenerParams, int errcode);

    public abstract void callbackHttpSystemError(T listenerParams, int errcode);

    /**
     * 返回结果无法解析为JSON时回调
     */
    public abstract void callbackResolveError(T listenerParams, int errcode);

    /**
     * 获取正常数据时，要额外 返回数据
     */
    public void callbackOkExtraData(Object obj){

    }

}
