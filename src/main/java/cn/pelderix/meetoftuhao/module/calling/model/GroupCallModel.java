/*
 * Loads a batch of anchors for group greeting, loads the greeting screen's background image,
 * button image and preset phrases, and uploads what was sent. The anchor result goes out as an
 * application broadcast and is cached under "sp_group_call_anchors", while the other two report to
 * the handler through the MSG_WHAT codes. Their failure messages are sent only while HostCommUtils
 * reports itself enabled. Each request id is kept in its own field so destroy can cancel whichever
 * requests were started.
 */
package cn.pelderix.meetoftuhao.module.calling.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.module.base.http.HostCommonParams;
import cn.pelderix.meetoftuhao.module.calling.http.HttpType;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.LogUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.MessageUtils;
import com.cysaro.host.utils.mode.BaseModel;
import com.cysaro.host.utils.mvp.model.BaseApiParams;
import com.cysaro.host.utils.mvp.model.IModelCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCallModel extends BaseModel implements IGroupCallModel {

    /**
     * Codes start at 2, and MSG_WHAT_UPLOAD_CONTENT_SUCCESS is sent without the enabled check that
     * gates the failure codes.
     */
    public static final int MSG_WHAT_GET_COMMON_LANGUAGE_BG_IMG_SUCCESS = 2; // --获取图片和常用语成功
    public static final int MSG_WHAT_GET_COMMON_LANGUAGE_BG_IMG_FAIL = 3;    // --获取图片和常用语失败
    public static final int MSG_WHAT_UPLOAD_CONTENT_SUCCESS = 4;     // --上传内容成功
    public static final int MSG_WHAT_UPLOAD_CONTENT_FAIL = 5;        // --上传内容失败


    /**
     * An empty string means the request was never started; destroy skips cancelling in that case.
     */
    private String mGroupAnchorRequestId = "";
    private String mCommonLanguageRequestId = "";
    private String mUploadContentRequestId = "";

    /**
     * No handler is passed here; getGroupCallAnchors reports only through broadcasts and the
     * config cache, never through sendMessage.
     */
    public GroupCallModel() {

    }

    public GroupCallModel(Handler handler) {
        super(handler);
    }

    /**
     * 获取群打招呼主播
     */
    @Override
    public void getGroupCallAnchors() {
        // Requests a new anchor batch; the outcome is stored in the config cache and announced by
        // a broadcast whose action says whether the batch was empty.
        mGroupAnchorRequestId = request(new HostCommonParams().setApiType(HttpType.GET_GROUP_ANCHORS)
                        .setUrl("spectator/getNewBatch.do"),
                new IModelCallback() {
                    // Failures are ignored: no broadcast is sent and the cached anchors stay as
                    // they were.
                    @Override
                    public void callbackError(BaseApiParams baseApiParams, int i) {

                    }

                    @Override
                    public void callbackResolveError(BaseApiParams baseApiParams, int i) {

                    }

                    @Override
                    public void callbackHttpSystemError(BaseApiParams baseApiParams, int i) {

                    }

                    @Override
                    public void callbackOk(BaseApiParams baseApiParams, int i, JSONObject jsonObject) throws JSONException {

                        // A missing "result" object throws and skips both caching and the
                        // broadcast; a missing "batchInfo" gives null and is treated like an empty
                        // batch.
                        JSONArray jsonArray = jsonObject.getJSONObject("result").optJSONArray("batchInfo");

                        Intent intent = new Intent();
                        if (null != jsonArray && jsonArray.length() > 0) {

                            // Stores the raw anchor array as a string for later screens to read
                            // back.
                            BaseManager.getInstance().getSpConfig().put("sp_group_call_anchors", jsonArray.toString());

                            intent.setAction("action_get_group_anchors_not_null");
                        } else {
                            LogUtil.e("mingsheng", " ...........group call get anchors is null............ ");
                            // The cache is cleared on an empty batch so a previous batch is not
                            // reused.
                            BaseManager.getInstance().getSpConfig().put("sp_group_call_anchors", "");
                            intent.setAction("action_get_group_anchors_null");
                        }
                        // Sent through the application instance, so receivers get it regardless of
                        // which screen started the request.
                        MyApplication.getInstance().sendBroadcast(intent);
                    }
                }
        );
    }

    /**
     * 获取背景图片以及发送常用语
     */
    @Override
    public void getCommonLanguageAndBgImg() {

        // Fetches the greeting screen's background image, button image and phrase list and hands
        // them to the handler in a Bundle.
        mCommonLanguageRequestId = request(new HostCommonParams().setApiType(HttpType.GET_LANGUAGE_BG_IMG)
                        .setUrl("spectator/getBackPic.do"),
                new IModelCallback() {
                    @Override
                    public void callbackError(BaseApiParams baseApiParams, int i) {
                        // The fail message is sent only while HostCommUtils.getEnable() is true;
                        // otherwise the handler hears nothing.
                        if (HostCommUtils.getInstance().getEnable()) {
                            sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_COMMON_LANGUAGE_BG_IMG_FAIL));
                        }
                    }

                    @Override
                    public void callbackResolveError(BaseApiParams baseApiParams, int i) {
                        if (HostCommUtils.getInstance().getEnable()) {
                            sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_COMMON_LANGUAGE_BG_IMG_FAIL));
                        }
                    }

                    @Override
                    public void callbackHttpSystemError(BaseApiParams baseApiParams, int i) {
                        if (HostCommUtils.getInstance().getEnable()) {
                            sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_COMMON_LANGUAGE_BG_IMG_FAIL));
                        }
                    }

                    @Override
                    public void callbackOk(BaseApiParams baseApiParams, int i, JSONObject jsonObject) throws JSONException {
                        JSONObject result = jsonObject.getJSONObject("result");
                        // Missing image fields default to "", so the Bundle always holds strings
                        // for both keys.
                        String bgImg = result.optString("bgImg", "");
                        String button = result.optString("button", "");
                        ArrayList<String> languagesList = new ArrayList<>();
                        JSONArray array = result.optJSONArray("language");
                        // A missing or empty "language" array leaves the phrase list empty rather
                        // than null.
                        if (null != array && array.length() > 0) {
                            for (int k = 0; k < array.length(); k++) {
                                languagesList.add(array.getString(k));
                            }
                        }

                        // Bundle keys differ from the JSON names: "bgImg" goes under "bg_img" and
                        // "button" under "send_img".
                        Bundle bundle = new Bundle();
                        bundle.putString("bg_img", bgImg);
                        bundle.putString("send_img", button);
                        bundle.putStringArrayList("languages", languagesList);

                        sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_COMMON_LANGUAGE_BG_IMG_SUCCESS, bundle));
                    }
                }
        );
    }

    /**
     * 上传发送的群打招呼的内容
     */
    @Override
    public void uploadCallContext(String anchorRyIds, String sendContent) {

        // Records a sent greeting; anchorRyIds is passed through as one string exactly as the
        // caller built it.
        mUploadContentRequestId = request(new HostCommonParams().put("anchorRyIds", anchorRyIds)
                        .put("sendContent", sendContent)
                        .setApiType(HttpType.UPLOAD_CONTENT)
                        .setUrl("spectator/chat/addGreetLog.do"),
                new IModelCallback() {

                    @Override
                    public void callbackOk(BaseApiParams baseApiParams, int i, JSONObject jsonObject) throws JSONException {
                        sendMessage(MessageUtils.getMessage(MSG_WHAT_UPLOAD_CONTENT_SUCCESS));
                    }

                    @Override
                    public void callbackError(BaseApiParams baseApiParams, int i) {
                        if (HostCommUtils.getInstance().getEnable()) {
                            sendMessage(MessageUtils.getMessage(MSG_WHAT_UPLOAD_CONTENT_FAIL));
                        }
                    }

                    @Override
                    public void callbackResolveError(BaseApiParams baseApiParams, int i) {
                        if (HostCommUtils.getInstance().getEnable()) {
                            sendMessage(MessageUtils.getMessage(MSG_WHAT_UPLOAD_CONTENT_FAIL));
                        }
                    }

                    @Override
                    public void callbackHttpSystemError(BaseApiParams baseApiParams, int i) {
                        if (HostCommUtils.getInstance().getEnable()) {
                            sendMessage(MessageUtils.getMessage(MSG_WHAT_UPLOAD_CONTENT_FAIL));
                        }
                    }
                }
        );
    }

    /**
     * Cancels each request that was started; a request that already finished is still cancelled by
     * its stored id, since the fields are never cleared.
     */
    @Override
    public void destroy() {
        if (!TextUtils.isEmpty(mGroupAnchorRequestId)) {
            cancelRequest(mGroupAnchorRequestId);
        }

        if (!TextUtils.isEmpty(mCommonLanguageRequestId)) {
            cancelRequest(mCommonLanguageRequestId);
        }

        if (!TextUtils.isEmpty(mUploadContentRequestId)) {
            cancelRequest(mUploadContentRequestId);
        }
    }
}
