package cn.pelderix.meetoftuhao.module.message.util;

import android.os.Handler;
import android.os.Message;

import cn.pelderix.meetoftuhao.module.base.http.HostCommonParams;

import com.cysaro.host.utils.mode.BaseModel;
import com.cysaro.host.utils.mvp.model.BaseApiParams;
import com.cysaro.host.utils.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one user's profile from the host endpoint and reports back through the Handler given to
 * the constructor. A success posts MSG_GET_USER_INFO_ON_LINE with a list of strings. Any of the
 * three error callbacks posts MSG_GET_USER_INFO_FAIL with no obj.
 */
public class GetUserInfoModel extends BaseModel {
    /**
     * The two what codes are 1000001 and 1000002; receivers compare message.what against these
     * constants.
     */
    private static final int BASE_MSG = 1000000;

    public static final int MSG_GET_USER_INFO_ON_LINE = BASE_MSG + 1;
    public static final int MSG_GET_USER_INFO_FAIL = BASE_MSG + 2;

    public GetUserInfoModel(Handler handler) {
        super(handler);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(final String loginUserId) {
        HostCommonParams hostCommonParams = new HostCommonParams();
        hostCommonParams.put("userId", loginUserId).setUrl("spectator/rongYun/getUserInfos.do");
        request(hostCommonParams, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams hostCommonParams, int errorCode) {
                sendMessage(MSG_GET_USER_INFO_FAIL, null);
            }

            @Override
            public void callbackResolveError(BaseApiParams hostCommonParams, int resultCode) {
                sendMessage(MSG_GET_USER_INFO_FAIL, null);
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams hostCommonParams, int responseCode) {
                sendMessage(MSG_GET_USER_INFO_FAIL, null);
            }

            @Override
            public void callbackOk(BaseApiParams hostCommonParams, int resultCode, JSONObject jsonObjectData) throws JSONException {
                // optString returns "" for a missing key, so the list always has five entries in a
                // fixed order: live_id, nickname, id, ry_id, mini_avatar. Receivers read them by
                // index.
                JSONObject result = jsonObjectData.getJSONObject("result");
                List<String> userInfo = new ArrayList<>();
                userInfo.add(result.optString("live_id"));
                userInfo.add(result.optString("nickname"));
                userInfo.add(result.optString("id"));
                userInfo.add(result.optString("ry_id"));
                userInfo.add(result.optString("mini_avatar"));
                sendMessage(MSG_GET_USER_INFO_ON_LINE, userInfo);
            }
        });

    }

    /**
     * Builds the Handler message; obj stays unset when null is passed. The call below goes to the
     * BaseModel overload that takes a Message.
     */
    private void sendMessage(int what, Object object) {
        Message message = new Message();
        message.what = what;
        if (null != object) {
            message.obj = object;
        }
        sendMessage(message);
    }

}
