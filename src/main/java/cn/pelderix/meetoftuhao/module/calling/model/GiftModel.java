/*
 * Fetches the gift catalogue, sends a gift during a call and loads gift details and count options,
 * reporting each outcome to the handler passed to the constructor as a message tagged with one of
 * the MSG_WHAT codes. A successful catalogue fetch caches the raw JSON array under "gift_list" in
 * the shared config store, and every failed fetch falls back to that cache, so a failure is
 * reported only when nothing usable is cached. getGiftInfo caches its "numberList" array under
 * "num_list", which getNumberListLocal later parses synchronously, so that method returns an empty
 * map until getGiftInfo has succeeded at least once.
 */
package cn.pelderix.meetoftuhao.module.calling.model;

import android.content.Intent;
import android.os.Handler;

import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.module.base.http.HostCommonParams;
import cn.pelderix.meetoftuhao.module.calling.http.HttpType;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.CheckUtils;
import com.cysaro.host.utils.common.MessageUtils;
import com.cysaro.host.utils.mode.BaseModel;
import com.cysaro.host.utils.mode.CommonParams;
import com.cysaro.host.utils.mvp.model.BaseApiParams;
import com.cysaro.host.utils.mvp.model.IModelCallback;

import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftModel extends BaseModel implements IGiftModel {

    /**
     * Message codes 0 to 6 tell the handler which request finished and how; each value is distinct
     * within this class, so the handler can switch on it directly.
     */
    public static final int MSG_WHAT_GET_GIFTS_SUCCESS = 0;
    public static final int MSG_WHAT_GET_GIFTS_FAIL = 1;
    public static final int MSG_WHAT_SEND_GIFTS_SUCCESS = 2;
    public static final int MSG_WHAT_SEND_GIFTS_FAIL = 3;
    public static final int MSG_WHAT_SEND_GIFTS_NO_MONEY = 4;
    public static final int MSG_WHAT_GET_INFO_SUCCESS = 5;
    public static final int MSG_WHAT_GET_INFO_FAIL = 6;


    /**
     * Server error codes compared in sendGift's callbackError: 8000 becomes
     * MSG_WHAT_SEND_GIFTS_NO_MONEY and 9003 triggers a logout.
     */
    public static final int ERROR_CODE_NO_MONEY = 8000;
    public static final int ERROR_TOKEN_DONOT_USEFUL = 9003;

    /**
     * Id of the most recent request from any of the three request methods; each call overwrites
     * it, so only the latest id is kept.
     */
    private String mRequestId;

    public GiftModel(Handler handler) {
        super(handler);
    }

    /**
     * Asks for the whole catalogue on behalf of the current user and answers the handler with a
     * list of Present objects, either fresh from the server or rebuilt from the cached copy.
     */
    @Override
    public void getGiftListFromServer() {
        HostCommonParams hostCommonParams = new HostCommonParams();
        hostCommonParams.setUrl("noss/getGifts.do");
        hostCommonParams.setApiType(HttpType.GET_GIFT_LIST);
        // One page of up to 1000 entries with page number 1 lets the catalogue come back in a
        // single response, so no paging logic is needed.
        hostCommonParams.put("pageSize", "1000");
        hostCommonParams.put("pageNum", "1");
        // An empty giftId is sent along with the paging fields rather than left out.
        hostCommonParams.put("giftId", "");
        hostCommonParams.put("spectatorId", MyApplication.getCurrentUserId());
        mRequestId = request(hostCommonParams, new IModelCallback<CommonParams>() {
            @Override
            public void callbackError(CommonParams commonParams, int i) {
                // Network or server failure: the cached list is used instead, so the caller still
                // gets SUCCESS when any earlier fetch stored gifts; an empty cache yields FAIL.
                ArrayList<Present> presents = getGiftList();
                if (!presents.isEmpty()) {
                    sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_GIFTS_SUCCESS, presents));
                } else {
                    sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_GIFTS_FAIL));
                }

            }

            @Override
            public void callbackResolveError(CommonParams commonParams, int i) {
                // Same cache fallback as callbackError, applied when the response could not be
                // resolved.
                ArrayList<Present> presents = getGiftList();
                if (!presents.isEmpty()) {
                    sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_GIFTS_SUCCESS, presents));
                } else {
                    sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_GIFTS_FAIL));
                }

            }

            @Override
            public void callbackHttpSystemError(CommonParams commonParams, int i) {
                // Same cache fallback again, for an HTTP-level system error.
                ArrayList<Present> presents = getGiftList();
                if (!presents.isEmpty()) {
                    sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_GIFTS_SUCCESS, presents));
                } else {
                    sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_GIFTS_FAIL));
                }

            }

            @Override
            public void callbackOk(CommonParams commonParams, int i, JSONObject jsonObject) throws JSONException {
                // getJSONArray throws JSONException when "result" is missing or not an array;
                // callbackOk declares that exception, so in that case nothing is cached and no
                // message is sent from here.
                JSONArray giftJa = jsonObject.getJSONArray("result");
                // The raw array is cached before it is parsed, which is what the three fallback
                // callbacks and getGiftList read later.
                BaseManager.getInstance().getSpConfig().put("gift_list", giftJa.toString());
                ArrayList<Present> presents = new ArrayList<>();
                // An empty array still ends in MSG_WHAT_GET_GIFTS_SUCCESS with an empty list,
                // unlike the fallback path, which reports FAIL on an empty cache.
                if (giftJa.length() > 0) {
                    int size = giftJa.length();
                    for (int j = 0; j < size; j++) {
                        Present present = new Present();
                        JSONObject presentJo = giftJa.getJSONObject(j);
                        // optInt gives 0 and optString gives "" for absent fields, so a malformed
                        // entry becomes a zero-value gift rather than an error.
                        present.setfCoin(presentJo.optInt("giftValue"));
                        present.setId(presentJo.optString("giftId"));
                        present.setImgUrl(presentJo.optString("url"));
                        present.setName(presentJo.optString("giftName"));
                        // Only the first gift is marked selected, so the UI starts with one
                        // choice; gifts rebuilt from the cache in getGiftList never have setSelect
                        // called.
                        if (j == 0) {
                            present.setSelect(true);
                        } else {
                            present.setSelect(false);
                        }
                        presents.add(present);
                    }
                }

                sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_GIFTS_SUCCESS, presents));
            }
        });
    }

    /**
     * Rebuilds Present objects from the cached "gift_list" string with the same field mapping as
     * callbackOk; returns an empty list when the cache is absent, empty or does not start with
     * "[".
     */
    private ArrayList<Present> getGiftList() {
        ArrayList<Present> presents = new ArrayList<>();
        try {
            String gift_list = BaseManager.getInstance().getSpConfig().getString("gift_list", "");
            // The "[" check keeps a non-array string away from the JSONArray constructor, so an
            // empty or odd value simply gives an empty list.
            if (!CheckUtils.stringIsEmpty(gift_list) && gift_list.startsWith("[")) {
                JSONArray giftJa = new JSONArray(gift_list);
                if (giftJa.length() > 0) {
                    int size = giftJa.length();
                    for (int j = 0; j < size; j++) {
                        Present present = new Present();
                        JSONObject presentJo = giftJa.getJSONObject(j);
                        present.setfCoin(presentJo.optInt("giftValue"));
                        present.setId(presentJo.optString("giftId"));
                        present.setImgUrl(presentJo.optString("url"));
                        present.setName(presentJo.optString("giftName"));
                        presents.add(present);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return presents;
    }

    /**
     * Builds the send-gift request from the Present and the call identifiers; on success it relays
     * the gift as an IM message, refreshes the balance, broadcasts the result and finally notifies
     * the handler.
     */
    @Override
    public void sendGift(final Present present, String roomId, String callId) {
        HostCommonParams hostCommonParams = new HostCommonParams();
        hostCommonParams.put("consumptionScene", "2");
        hostCommonParams.put("presentId", present.getId());
        hostCommonParams.put("presentName", present.getName());
        hostCommonParams.put("presentSrc", present.getImgUrl());
        // Numeric fields are turned into strings by concatenating with "", e.g. a price of 10 is
        // sent as "10".
        hostCommonParams.put("presentType", present.getType() + "");
        hostCommonParams.put("presentPrice", present.getfCoin() + "");
        hostCommonParams.put("extratype", "chat_gift");
        // The anchorId parameter carries the roomId argument.
        hostCommonParams.put("anchorId", roomId);
        hostCommonParams.put("userType", "1");
        // The token comes from the "host_token" config entry and is sent as "" when none is
        // stored.
        hostCommonParams.put("token", BaseManager.getInstance().getSpConfig().getString("host_token", ""));
        hostCommonParams.put("useSilvers", "1");
        hostCommonParams.put("callId", callId);
        hostCommonParams.put("presentNum", present.getNum() + "");
        hostCommonParams.put("sendMsg", "0");
        hostCommonParams.setApiType(HttpType.SEND_GIFT);
        hostCommonParams.setUrl("spectator/video/newSendGift.do");
        mRequestId = request(hostCommonParams, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int i) {
                // Error code decides the outcome: 8000 sends NO_MONEY, 9003 logs the user out
                // without sending any message to the handler, and any other code sends
                // SEND_GIFTS_FAIL.
                switch (i) {
                    case ERROR_CODE_NO_MONEY:
                        sendMessage(MessageUtils.getMessage(MSG_WHAT_SEND_GIFTS_NO_MONEY));
                        break;
                    case ERROR_TOKEN_DONOT_USEFUL:
                        HostCommUtils.getInstance().logout();
                        break;
                    default:
                        sendMessage(MessageUtils.getMessage(MSG_WHAT_SEND_GIFTS_FAIL));
                        break;
                }
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int i) {
                sendMessage(MessageUtils.getMessage(MSG_WHAT_SEND_GIFTS_FAIL));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int i) {
                sendMessage(MessageUtils.getMessage(MSG_WHAT_SEND_GIFTS_FAIL));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int i, JSONObject jsonObject) throws JSONException {
                // An empty text message whose extra JSON carries the gift details; the receiver
                // reads the gift from the extra, not from the text.
                TextMessage textMessage = TextMessage.obtain("");
                JSONObject jsonObject1 = new JSONObject().put("extratype", "chat_gift").put("presentId", present.getId())
                        .put("presentName", present.getName()).put("presentSrc", present.getImgUrl())
                        .put("presentType", present.getType())
                        .put("presentPrice", present.getfCoin())
                        .put("presentNumber", present.getNum())
                        .put("targetId", "a" + roomId);
                textMessage.setExtra(jsonObject1.toString());
                HostCommUtils.getInstance().sendMessage(textMessage);
                // 刷新账户余额
                MyApplication.refreshCurrentBalance(null, Double.valueOf(jsonObject.optJSONObject("result").optDouble("silvers")), Double.valueOf(jsonObject.optJSONObject("result").optDouble("coppers")));
                // After the balance refresh, a "send_gift_success" broadcast carries the server
                // result JSON, the gift image URL, name and count to any registered receiver.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("send_gift_success");
                intent.putExtra("result", jsonObject.optJSONObject("result").toString());
                intent.putExtra("path", present.getImgUrl());
                intent.putExtra("presentName", present.getName());
                intent.putExtra("presentNumber", present.getNum());
                BaseManager.getInstance().getContext().sendBroadcast(intent);
                // The handler receives the same result JSONObject that was broadcast, sent only
                // after the IM message, balance refresh and broadcast have run.
                sendMessage(MessageUtils.getMessage(MSG_WHAT_SEND_GIFTS_SUCCESS, jsonObject.optJSONObject("result")));
            }
        });

    }

    /**
     * Loads profile details for a gift exchange and caches the gift-count options; the roomId
     * argument is sent as "spectatorId" and balanceType as "anchorId".
     */
    @Override
    public void getGiftInfo(String balanceType, String roomId) {
        HostCommonParams hostCommonParams = new HostCommonParams();
        hostCommonParams.setUrl("noss/getGiftInfo.do");
        hostCommonParams.setApiType(HttpType.GET_GIFT_INFO);
        hostCommonParams.put("spectatorId", roomId);
        hostCommonParams.put("anchorId", balanceType);
        hostCommonParams.put("token", BaseManager.getInstance().getSpConfig().getString("host_token", ""));
        mRequestId = request(hostCommonParams, new IModelCallback<HostCommonParams>() {
                    @Override
                    public void callbackError(HostCommonParams commonParams, int i) {
                        // Every failure path sends the same GET_INFO_FAIL code, with no cache
                        // fallback.
                        sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_INFO_FAIL));

                    }

                    @Override
                    public void callbackResolveError(HostCommonParams commonParams, int i) {
                        sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_INFO_FAIL));

                    }

                    @Override
                    public void callbackHttpSystemError(HostCommonParams commonParams, int i) {
                        sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_INFO_FAIL));

                    }

                    @Override
                    public void callbackOk(HostCommonParams commonParams, int i, JSONObject jsonObject) {
                        // Any exception while reading the response is caught and printed, so a
                        // malformed body sends neither a success nor a fail message.
                        try {
                            Map<Object, Object> infoMap = new HashMap<>();
                            JSONArray numJa = jsonObject.getJSONObject("result").getJSONArray("numberList");
                            // The count list is cached before "info" is read, so
                            // getNumberListLocal gets data even if the "info" lookup later throws.
                            BaseManager.getInstance().getSpConfig().put("num_list", numJa.toString());
                            JSONObject jo = jsonObject.getJSONObject("result").getJSONObject("info");
                            // 添加详细信息到Map
                            infoMap.put("nickname", jo.optString("nickname"));
                            // afterConsumeSilvers is stored as an Integer while the other four
                            // values are Strings; handlers must cast each by key.
                            infoMap.put("afterConsumeSilvers", jo.optInt("afterConsumeSilvers"));
                            infoMap.put("spectatorId", jo.optString("spectatorId"));
                            infoMap.put("anchorId", jo.optString("anchorId"));
                            infoMap.put("miniAvatar", jo.optString("miniAvatar"));
                            sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_INFO_SUCCESS, infoMap));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

    }

    /**
     * Parses the cached "num_list" into two parallel arrays of equal length, "numArray" holding
     * numberValue and "numTextArray" holding numberName, so index i of both describes one count
     * option.
     */
    @Override
    public Map<String, Object> getNumberListLocal() {
        Map<String, Object> map = new HashMap<>();
        try {
            String num_list = BaseManager.getInstance().getSpConfig().getString("num_list", "");
            if (!CheckUtils.stringIsEmpty(num_list) && num_list.startsWith("[")) {
                JSONArray numJa = new JSONArray(num_list);
                int length = numJa.length();
                // Both arrays are put into the map only after the loop completes, so an empty list
                // or a parse error partway through leaves the map empty rather than half-filled.
                if (length > 0) {
                    Integer[] numArray = new Integer[length];
                    String[] numTextArray = new String[length];
                    for (int i = 0; i < length; i++) {
                        JSONObject numJo = numJa.getJSONObject(i);
                        numArray[i] = numJo.optInt("numberValue");
                        numTextArray[i] = numJo.optString("numberName");
                    }
                    map.put("numArray", numArray);
                    map.put("numTextArray", numTextArray);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Adds nothing to the base class teardown.
     */
    @Override
    public void destroyModel() {
        super.destroyModel();
    }
}
