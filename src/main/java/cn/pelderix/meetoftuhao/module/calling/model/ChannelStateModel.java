/*
 * Fetches the channel's switch states and stores the love-price switch in the shared preference
 * config held by BaseManager. The request sends the current user id and token as parameters, with
 * the session turned off. The error callbacks are empty, so a failed request leaves both stored
 * values as they were.
 */
package cn.pelderix.meetoftuhao.module.calling.model;

import cn.pelderix.meetoftuhao.module.base.http.HostCommonParams;
import cn.pelderix.meetoftuhao.module.calling.http.HttpApi;
import cn.pelderix.meetoftuhao.module.calling.http.HttpType;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.cysaro.host.utils.mode.BaseModel;
import com.cysaro.host.utils.mode.CommonParams;
import com.cysaro.host.utils.mvp.model.BaseApiParams;
import com.cysaro.host.utils.mvp.model.IModelCallback;

import org.json.JSONObject;

/**
 * 获取渠道状态
 */
public class ChannelStateModel extends BaseModel {


    /**
     * The api type and url both come from this module's HttpType and HttpApi.
     */
    public void getStateFromChannel() {
        CommonParams params = new HostCommonParams().setIsUseSession(false)
                .put("spectatorId","" + MyApplication.getCurrentUserId())
                .put("token",MyApplication.getToken())
                .setApiType(HttpType.GET_STATE_FROM_CHANNEL)
                .setUrl(HttpApi.GET_STATE_FROM_CHANNEL_URL);
        request(params, new IModelCallback() {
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
            public void callbackOk(BaseApiParams params, int apiType, JSONObject jObj)  {
                // optJSONObject returns null for a missing or non-object "result", so nothing is
                // written. callbackOk uses only opt methods here, which is why it declares no
                // JSONException.
                JSONObject joResult = jObj.optJSONObject("result");
                if (joResult != null) {
                    // Stores true only when the status parses to 1. A value of 0 or a missing key
                    // stores false, because optInt returns 0 when the key is absent.
                    BaseManager.getInstance().getSpConfig().put("sp_support_love_price", joResult.optInt("lovepriceSwitchStatus") == 1);
                    // Stores the same status again, this time as its raw string under a second
                    // key.
                    BaseManager.getInstance().getSpConfig().put("isSupportLovePrice", joResult.optString("lovepriceSwitchStatus"));
                }
            }

        });
    }
}
