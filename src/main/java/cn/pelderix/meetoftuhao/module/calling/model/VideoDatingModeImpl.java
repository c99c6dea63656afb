/*
 * Wraps the server calls behind the video dating screen: the paged list of open broadcast rooms,
 * whether the feature is shown, the broadcast cost, entering a room and refusing a room
 * invitation. Each public call builds a HostCommonParams with an API type and relative URL, passes
 * it with an anonymous IModelCallback to the inherited request(), and stores the returned id in
 * mRequestId. Results arrive asynchronously as the what-codes declared below, sent through the
 * inherited sendMessage, so callers react in their Handler rather than through return values.
 * Rooms accumulate in mAnchors across pages, and isMore tells whether another page may exist.
 */
package cn.pelderix.meetoftuhao.module.calling.model;

import android.os.Handler;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.module.base.http.HostCommonParams;
import cn.pelderix.meetoftuhao.module.calling.data.VideoDatingData;
import cn.pelderix.meetoftuhao.module.calling.http.HttpType;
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

public class VideoDatingModeImpl extends BaseModel implements IVideoDatingModel {

    /**
     * Server error codes that isShowVideoDating and getBroadcastCost turn into their error
     * messages; any other code in those callbacks sends nothing.
     */
    private  static final int ERROR_CODE_SYSTEM_ERROR = 6001;
    private  static final int ERROR_CODE_PARAM_ERROR = 6002;


    /**
     * 服务器没有该房间的信息、房间已解散
     */
    private static final int ROOM_STATE_NOT_EXIST = 9500;
    /**
     * 房间已关闭
     */
    private static final int ROOM_STATE_CLOSE = 9501;


    /**
     * json异常
     */
    public static final int JSON_ERROR = 33;

    /**
     * 系统异常
     */
    public static final int SYSTEM_ERROR = 34;

    /**
     * 获取视频约房列表成功
     */
    public static final int GET_VIDEO_ROOM_LIST_OK = 2;
    /**
     * 获取视频约房列表失败
     */
    public static final int GET_VIDEO_ROOM_LIST_FAIL = 1;

    /**
     * What-code for a successful enterRoom; the message carries the response's result JSONObject.
     */
    public static final int ENTER_ROOM_OK = 3;

    /**
     * What-code for an enterRoom failure other than 9500 and 9501; the message carries the
     * server's errmsg text.
     */
    public static final int ENTER_ROOM_FAIL = 4;

    /**
     * 拒绝加入房间成功
     */
    public static final int REFUSE_JOIN_ROOM_OK = 16;

    /**
     * 拒绝加入房间失败
     */
    public static final int REFUSE_JOIN_ROOM_FAIL = 9;

    /**
     * MSG_WHAT_ROOM_CLOSE is sent by enterRoom for ROOM_STATE_CLOSE or ROOM_STATE_NOT_EXIST; the
     * next four pair success and error for isShowVideoDating and getBroadcastCost.
     */
    public static final int MSG_WHAT_ROOM_CLOSE = 5;
    public static final int MSG_WHAT_SHOW_VIDEODATING_ERROR = 6;
    public static final int MSG_WHAT_SHOW_VIDEODATING_SUCCESS = 7;
    public static final int MSG_WHAT_VIDEODATING_COST_SUCCESS = 8;
    public static final int MSG_WHAT_VIDEODATING_COST_ERROR = 17;


    /**
     * Recomputed by each successful list response and false until the first one arrives.
     */
    private boolean isMore = false;
    /**
     * Rooms from every page loaded so far; cleared only when page 1 arrives, so later pages
     * append.
     */
    private ArrayList<VideoDatingData> mAnchors;
    /**
     * Id of the most recently started request; every call overwrites it, so modelDestory can
     * cancel only that latest one.
     */
    private String mRequestId;

    /**
     * Rows requested per page, and also the size a page must reach for isMore to become true.
     */
    private final int mDefaultPageSize = 20;

    /**
     * The list is created here, so getVideoDatingData returns a list even before any response.
     */
    public VideoDatingModeImpl(Handler handler) {
        super(handler);
        mAnchors = new ArrayList<>();
    }

    @Override
    public void getVideoDatingList(final int pageNo, int ignored) {

        HostCommonParams params = new HostCommonParams();
        params.put("pageNum", String.valueOf(pageNo))
                .put("pageSize",String.valueOf(mDefaultPageSize))
                .setApiType(HttpType.GET_VIDEO_ROOM_LIST)
                .setUrl("broadcast/spectator/allOpenBroadcastRoomList");
        mRequestId = request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams params, int errorCode) {
            }

            @Override
            public void callbackError(BaseApiParams params, int errorCode, JSONObject jsonObject) throws JSONException {
                // The server's errmsg text goes with GET_VIDEO_ROOM_LIST_FAIL, and only while
                // HostCommUtils reports enabled.
                if (HostCommUtils.getInstance().getEnable()) {
                    sendMessage(MessageUtils.getMessage(GET_VIDEO_ROOM_LIST_FAIL, jsonObject.getString("errmsg")));
                }
            }

            @Override
            public void callbackResolveError(BaseApiParams params, int errorCode) {
                if (HostCommUtils.getInstance().getEnable()) {
                    sendMessage(MessageUtils.getMessage(GET_VIDEO_ROOM_LIST_FAIL));
                }
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams params, int httpCode) {
                if (HostCommUtils.getInstance().getEnable()) {
                    sendMessage(MessageUtils.getMessage(GET_VIDEO_ROOM_LIST_FAIL));
                }
            }

            @Override
            public void callbackOk(BaseApiParams params, int stateCode, JSONObject jsonObject) throws JSONException {
                // getJSONArray throws JSONException when result is missing or not an array, so no
                // OK message is sent in that case.
                JSONArray rooms = jsonObject.getJSONArray("result");
                // Example: page 1 with 20 rooms then page 2 with 7 leaves 27 entries and isMore
                // false; asking for page 1 again starts over from zero.
                if (pageNo == 1) {
                    mAnchors.clear();
                }
                // Reset before parsing so that an empty page ends paging.
                isMore = false;
                if (rooms != null && rooms.length() > 0) {
                    int size = rooms.length();
                    // A full page means another may follow: 20 rooms gives true, 7 gives false. An
                    // empty page gives false.
                    isMore = size >= mDefaultPageSize;
                    LogUtil.e("ljp"," ........videodating anchor size...................... "+size);
                    VideoDatingData anchor = null;
                    for (int i = 0; i < size; i++) {
                        // A non-object element throws here, leaving the rooms already added in
                        // mAnchors and skipping the OK message.
                        anchor = new VideoDatingData(rooms.getJSONObject(i));
                        mAnchors.add(anchor);
                    }
                }
                // Sent without the enable check; the payload is the whole accumulated list, not
                // only this page.
                sendMessage(MessageUtils.getMessage(GET_VIDEO_ROOM_LIST_OK, mAnchors));
            }
        });
    }

    @Override
    public ArrayList<VideoDatingData> getVideoDatingData() {
        // Returns the field itself rather than a copy, so changes by the caller affect the list
        // that later pages append to.
        return mAnchors;
    }

    @Override
    public void isShowVideoDating() {
        HostCommonParams params = new HostCommonParams();
        params.setApiType(HttpType.IS_SHOW_VIDEODATING)
                .setUrl("spectator/getIsShieldbroadcast.do");
        mRequestId = request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams params, int errorCode) {
            }

            @Override
            public void callbackError(BaseApiParams params, int errorCode, JSONObject jsonObject) throws JSONException {
                if (HostCommUtils.getInstance().getEnable()) {
                    // Only these two codes produce an error message; any other server code is
                    // dropped without notice.
                    if (errorCode == ERROR_CODE_SYSTEM_ERROR
                            || errorCode == ERROR_CODE_PARAM_ERROR) {
                            sendMessage(MessageUtils.getMessage(MSG_WHAT_SHOW_VIDEODATING_ERROR, jsonObject.getString("errmsg")));
                    }
                }
            }

            @Override
            public void callbackResolveError(BaseApiParams params, int errorCode) {
                if (HostCommUtils.getInstance().getEnable()) {
                    sendMessage(MessageUtils.getMessage(JSON_ERROR));
                }
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams params, int httpCode) {
                if (HostCommUtils.getInstance().getEnable()) {
                    sendMessage(MessageUtils.getMessage(SYSTEM_ERROR));
                }
            }

            @Override
            public void callbackOk(BaseApiParams params, int stateCode, JSONObject jsonObject) throws JSONException {
                JSONObject result = jsonObject.getJSONObject("result");
                // optString yields an empty string when isShield is absent, so the receiver always
                // gets a String.
                sendMessage(MessageUtils.getMessage(MSG_WHAT_SHOW_VIDEODATING_SUCCESS,result.optString("isShield")));
            }
        });
    }

    @Override
    public void getBroadcastCost() {
        HostCommonParams params = new HostCommonParams();
        params.setApiType(HttpType.GET_BROADCAST_COST)
                .setUrl("spectator/getBroadcastCost.do");
        mRequestId = request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams params, int errorCode) {
            }

            @Override
            public void callbackError(BaseApiParams params, int errorCode, JSONObject jsonObject) throws JSONException {
                if (HostCommUtils.getInstance().getEnable()) {
                    if (errorCode == ERROR_CODE_SYSTEM_ERROR
                            || errorCode == ERROR_CODE_PARAM_ERROR) {
                        // Same rule as isShowVideoDating: only 6001 and 6002 reach the caller,
                        // with the server's errmsg.
                        sendMessage(MessageUtils.getMessage(MSG_WHAT_VIDEODATING_COST_ERROR, jsonObject.getString("errmsg")));
                    }
                }
            }

            @Override
            public void callbackResolveError(BaseApiParams params, int errorCode) {
                if (HostCommUtils.getInstance().getEnable()) {
                    sendMessage(MessageUtils.getMessage(JSON_ERROR));
                }
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams params, int httpCode) {
                if (HostCommUtils.getInstance().getEnable()) {
                    sendMessage(MessageUtils.getMessage(SYSTEM_ERROR));
                }
            }

            @Override
            public void callbackOk(BaseApiParams params, int stateCode, JSONObject jsonObject) throws JSONException {
                JSONObject result = jsonObject.getJSONObject("result");
                // The cost is passed on as the raw string, empty when broadcastCost is absent; no
                // number parsing happens here.
                sendMessage(MessageUtils.getMessage(MSG_WHAT_VIDEODATING_COST_SUCCESS,result.optString("broadcastCost")));
            }
        });
    }

    @Override
    public boolean getIsMore() {
        return isMore;
    }

    @Override
    public void modelDestory() {
        // Clearing to an empty string makes a second call do nothing; requests whose ids were
        // overwritten earlier are not cancelled here.
        if (!TextUtils.isEmpty(mRequestId)) {
            cancelRequest(mRequestId);
            mRequestId = "";
        }
    }

    @Override
    public void enterRoom(String broadcastRoomId, String spectatorId,String anchorId) {
        HostCommonParams params = new HostCommonParams();
        // The token is read from MyApplication at call time; the three ids are passed through
        // without checks.
        params.put("broadcastRoomId",broadcastRoomId)
                .put("spectatorId",spectatorId)
                .put("token", MyApplication.getToken())
                .put("anchorId",anchorId)
                .setApiType(HttpType.ENTER_ROOM)
                .setUrl("broadcast/spectator/goBroadcastRoom");
        mRequestId = request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams params, int errorCode) {
            }

            @Override
            public void callbackError(BaseApiParams params, int errorCode, JSONObject jsonObject) throws JSONException {
                if (HostCommUtils.getInstance().getEnable()) {
                    // 9501 and 9500 both mean the room cannot be joined, so they share
                    // MSG_WHAT_ROOM_CLOSE; every other code becomes ENTER_ROOM_FAIL.
                    if (errorCode == ROOM_STATE_CLOSE || errorCode == ROOM_STATE_NOT_EXIST) {
                        sendMessage(MessageUtils.getMessage(MSG_WHAT_ROOM_CLOSE, jsonObject.getString("errmsg")));
                    } else {
                        sendMessage(MessageUtils.getMessage(ENTER_ROOM_FAIL, jsonObject.getString("errmsg")));
                    }
                }
            }

            @Override
            public void callbackResolveError(BaseApiParams params, int errorCode) {
                if (HostCommUtils.getInstance().getEnable()) {
                    sendMessage(MessageUtils.getMessage(JSON_ERROR));
                }
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams params, int httpCode) {
                if (HostCommUtils.getInstance().getEnable()) {
                    sendMessage(MessageUtils.getMessage(SYSTEM_ERROR));
                }
            }

            @Override
            public void callbackOk(BaseApiParams params, int stateCode, JSONObject jsonObject) throws JSONException {
                JSONObject object = jsonObject.getJSONObject("result");
                // The caller receives the raw result object and must parse the room details
                // itself.
                sendMessage(MessageUtils.getMessage(ENTER_ROOM_OK, object));
            }
        });
    }

    @Override
    public void refuseJoinRoom(String inviteJoinRoomId) {
        HostCommonParams params=new HostCommonParams();
        params.put("inviteJoinRoomId",inviteJoinRoomId)
                .setApiType(HttpType.REFUSE_JOIN_ROOM)
                .setUrl("broadcast/spectator/spectatorRefuseJoinTheRoom");
        mRequestId=request(params, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams params, int errorCode) {

            }

            @Override
            public void callbackError(BaseApiParams params, int errorCode, JSONObject jsonObject) throws JSONException {
                if (HostCommUtils.getInstance().getEnable()) {
                    // Every server error code maps to REFUSE_JOIN_ROOM_FAIL with the errmsg text.
                    sendMessage(MessageUtils.getMessage(REFUSE_JOIN_ROOM_FAIL, jsonObject.getString("errmsg")));
                }
            }

            @Override
            public void callbackResolveError(BaseApiParams params, int errorCode) {
                if (HostCommUtils.getInstance().getEnable()) {
                    sendMessage(MessageUtils.getMessage(JSON_ERROR));
                }
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams params, int httpCode) {
                if (HostCommUtils.getInstance().getEnable()) {
                    sendMessage(MessageUtils.getMessage(SYSTEM_ERROR));
                }
            }

            @Override
            public void callbackOk(BaseApiParams params, int stateCode, JSONObject jsonObject) throws JSONException {
                // Unlike the other success handlers, this one is gated by the enable check and
                // sends no payload.
                if (HostCommUtils.getInstance().getEnable()) {
                    sendMessage(MessageUtils.getMessage(REFUSE_JOIN_ROOM_OK));
                }
            }
        });
    }
}
