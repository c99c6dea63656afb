/*
 * Reports two app events to the server as one-way requests: the app becoming active, with a type
 * code, and the closing of a strategy message. Every callback body is empty, so success, parse
 * failure and HTTP failure all end silently. No result is stored, and no message is sent to any
 * handler.
 */
package cn.pelderix.meetoftuhao.module.calling.model;

import cn.pelderix.meetoftuhao.module.base.http.HostCommonParams;
import cn.pelderix.meetoftuhao.utils.BaseManager;

import com.cysaro.host.utils.mode.BaseModel;
import com.cysaro.host.utils.mode.CommonParams;
import com.cysaro.host.utils.mvp.model.BaseApiParams;
import com.cysaro.host.utils.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDidBecomeActive extends BaseModel {
    /**
     * Sends the type as a string along with the product id from BaseManager. The useStrategy flag
     * is fixed at "1". No api type is set, unlike the requests in CallingModelImpl.
     */
    public void appDidBecomeActive(int type) {
        // The returned request id is discarded, so this request cannot be cancelled later through
        // this class.
        request( new HostCommonParams()
                        .put("type", String.valueOf(type))
                        .put("productId", BaseManager.getInstance().getProductId()+"")
                        .put("useStrategy", "1")
                        .setUrl("spectator/appDidBecomeActive.do")
                ,new IModelCallback() {
                    // The error callbacks and callbackOk below are all empty, so the caller gets
                    // no signal either way.
                    @Override
                    public void callbackError(BaseApiParams params, int apiType) {

                    }

                    @Override
                    public void callbackResolveError(BaseApiParams params, int apiType) {

                    }

                    @Override
                    public void callbackHttpSystemError(BaseApiParams params, int apiType) {

                    }

                    @Override
                    public void callbackOk(BaseApiParams params, int apiType,
                                           JSONObject jObj) throws JSONException {

                    }
                });
    }


    /**
     * 关闭策略消息
     * */
    public void policyId(String strategyId) {
        // Builds the parameters step by step instead of chaining. The result is the same: a url
        // plus the single strategyId parameter.
        CommonParams params = new HostCommonParams();
        params.setUrl("spectator/video/strategy/closeStrategyMsg.do");
        params.put("strategyId", strategyId);
        // The outcome is ignored here as well, so a failed close is never retried or reported.
        request(params,  new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams params, int apiType) {

            }

            @Override
            public void callbackResolveError(BaseApiParams params, int apiType) {

            }

            @Override
            public void callbackHttpSystemError(BaseApiParams params, int apiType) {

            }

            @Override
            public void callbackOk(BaseApiParams params, int apiType, JSONObject jObj) throws JSONException {

            }
        });

    }

}
