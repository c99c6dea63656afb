/*
 * Sends profile-related requests through BaseModel.request and reports each outcome with
 * sendMessage, as a message built by MessageUtils from one of the integer codes declared below.
 * Each method registers a callback whose three error paths all send the same fail code, while the
 * success path sends the matching success code, sometimes with a payload. The avatar upload and
 * the own-profile fetch also write into HostCommUtils' preference store under user_info_json,
 * which UserInfoData parses and serialises. Only the latest request id is kept, so destroyModel
 * cancels just the most recent call before BaseModel's own cleanup runs.
 */
package com.cysaro.host.utils;

import android.os.Handler;

import com.cysaro.host.utils.common.CheckUtils;
import com.cysaro.host.utils.common.MessageUtils;
import com.cysaro.host.utils.mode.BaseModel;
import com.cysaro.host.utils.mode.CommonParams;
import com.cysaro.host.utils.mode.HttpType;
import com.cysaro.host.utils.mvp.model.BaseApiParams;
import com.cysaro.host.utils.mvp.model.IModelCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoModelImpl extends BaseModel implements IUpdateInfoModel {
	/**
	 * Every request overwrites this field, so it holds only the id of the last call made on this
	 * instance. It stays empty until the first request.
	 */
	private String requestId = "";
	/**
	 * Result codes handed to MessageUtils.getMessage. Each operation has a success and fail pair,
	 * and listeners tell outcomes apart by these values.
	 */
	public static int UPDATE_USER_INFO_SUCCESS = 101103;
	public static int UPDATE_USER_INFO_FAIL = 101104;
	public static int UPDATE_THUMB_SUCCESS = 101105;
	public static int UPDATE_THUMB_FAIL = 101106;
	public static int GET_USER_INFO_SUCCESS = 7;
	public static int GET_USER_INFO_FAIL = 8;
	public static int GET_LATEST_DIAMONDS_SUCCESS = 101115;
	public static int GET_LATEST_DIAMONDS_FAIL = 101116;
	public UpdateInfoModelImpl() {
		super();
	}
	
	/**
	 * The Handler goes to BaseModel, which sendMessage presumably uses to deliver results.
	 */
	public UpdateInfoModelImpl(Handler mHandler) {
		super(mHandler);
	}
	@Override
	public void updateUserInfo(CommonParams params) {
		requestId = request(params, new IModelCallback<BaseApiParams>() {
			@Override
			public void callbackError(BaseApiParams params, int type) {
				sendMessage(MessageUtils.getMessage(UPDATE_USER_INFO_FAIL));
			}

			@Override
			public void callbackResolveError(BaseApiParams params, int type) {
				sendMessage(MessageUtils.getMessage(UPDATE_USER_INFO_FAIL));
			}

			@Override
			public void callbackHttpSystemError(BaseApiParams params, int type) {
				sendMessage(MessageUtils.getMessage(UPDATE_USER_INFO_FAIL));

			}

			@Override
			public void callbackOk(BaseApiParams params, int type, JSONObject result) throws JSONException {
				sendMessage(MessageUtils.getMessage(UPDATE_USER_INFO_SUCCESS));

			}
		});
	}

	@Override
	public void updateThumb(String thumb) {
		CommonParams params = new CommonParams();
		params.setUrl("common/modifySpectatorAvatar.do");
		// The upload attaches the file by the given path, and this method does not check that the
		// file exists.
		params.put("avatar", new File(thumb));
		params.setApiType(HttpType.UPLOAD_THUMB);
		requestId = request(params, new IModelCallback<CommonParams>() {
			@Override
			public void callbackError(CommonParams params, int type) {
				sendMessage(MessageUtils.getMessage(UPDATE_THUMB_FAIL));

			}

			@Override
			public void callbackResolveError(CommonParams params, int type) {
				sendMessage(MessageUtils.getMessage(UPDATE_THUMB_FAIL));
			}

			@Override
			public void callbackHttpSystemError(CommonParams params, int type) {
				sendMessage(MessageUtils.getMessage(UPDATE_THUMB_FAIL));
			}

			@Override
			public void callbackOk(CommonParams params, int type, JSONObject result) throws JSONException {
				// Read-modify-write of the cached profile: only the two avatar URLs change, and
				// every other field is written back as parsed.
				JSONObject mUserJson = new JSONObject(HostCommUtils.getInstance().getSpConfig().
						getString("user_info_json", ""));
				UserInfoData userInfo = new UserInfoData(mUserJson);
				// When result is null, the stored profile is rewritten with its old avatar, and
				// the message carries the old thumb URL.
				if(result != null){
					userInfo.getAvatar().setThumbUrl(result.optJSONObject("result").optString("mini_avatar"));
					userInfo.getAvatar().setPicUrl(result.optJSONObject("result").optString("avatar"));
				}
				HostCommUtils.getInstance().getSpConfig().put("user_info_json",
						userInfo.getJsonObjectFromData().toString());
				// The payload is the thumb URL now stored on the profile, so the UI can show the
				// new avatar without reading the cache.
				sendMessage(MessageUtils.getMessage(UPDATE_THUMB_SUCCESS, userInfo.getAvatar().getThumbUrl()));
			}
		});
		
	}


	@Override
	public void getUserInfo(final String userId) {
		CommonParams params = new CommonParams();
		params.setUrl("spectator/mine/personalInfor/viewPersonalInfo.do");
		// An empty or null id omits personId, and the success path below branches on the same
		// check.
		if(!CheckUtils.stringIsEmpty(userId)){
			params.put("personId", userId);
		}
		params.setApiType(HttpType.GET_USER_INFO);
		requestId = request(params, new IModelCallback<BaseApiParams>() {
			@Override
			public void callbackError(BaseApiParams params, int type) {
				sendMessage(MessageUtils.getMessage(GET_USER_INFO_FAIL));

			}

			@Override
			public void callbackResolveError(BaseApiParams params, int type) {
				sendMessage(MessageUtils.getMessage(GET_USER_INFO_FAIL));
			}

			@Override
			public void callbackHttpSystemError(BaseApiParams params, int type) {
				sendMessage(MessageUtils.getMessage(GET_USER_INFO_FAIL));
			}

			@Override
			public void callbackOk(BaseApiParams params, int type, JSONObject result) throws JSONException {
				JSONObject uer = result.optJSONObject("result");
				// With an id, the parsed profile is sent as the payload and nothing is cached.
				// Without one, the raw result object replaces user_info_json and only the code is
				// sent, so listeners must reread the store.
				if(!CheckUtils.stringIsEmpty(userId)){
					UserInfoData userInfo = new UserInfoData(uer);
					sendMessage(MessageUtils.getMessage(GET_USER_INFO_SUCCESS,userInfo));
				}else {
					HostCommUtils.getInstance().getSpConfig().put("user_info_json", uer.toString());
					sendMessage(MessageUtils.getMessage(GET_USER_INFO_SUCCESS));
				}
			}
		});
	
	}

	@Override
	public void getLatestDiamonds() {
		CommonParams params = new CommonParams();
		params.setUrl("spectator/mine/getLatestDiamonds.do");
		params.setApiType(HttpType.GET_LATEST_DIAMONDS);
		requestId = request(params, new IModelCallback<CommonParams>() {
			@Override
			public void callbackError(CommonParams params, int type) {
				sendMessage(MessageUtils.getMessage(GET_LATEST_DIAMONDS_FAIL));

			}

			@Override
			public void callbackResolveError(CommonParams params, int type) {
				sendMessage(MessageUtils.getMessage(GET_LATEST_DIAMONDS_FAIL));

			}

			@Override
			public void callbackHttpSystemError(CommonParams params, int type) {
				sendMessage(MessageUtils.getMessage(GET_LATEST_DIAMONDS_FAIL));
			}

			@Override
			public void callbackOk(CommonParams params, int type, JSONObject result) {
				try {
					// getJSONObject and getString throw if "result" or "diamonds" is missing. The
					// exception is printed and the Handler then receives the fail code.
					String something = result.getJSONObject("result").getString("diamonds");
					// The diamonds value is kept as the response string on HostCommUtils' user
					// mode before listeners are told, so readers see the new value when the
					// message arrives.
					HostCommUtils.getInstance().getmUserMode().setDiamonds(something);
					sendMessage(MessageUtils.getMessage(GET_LATEST_DIAMONDS_SUCCESS,something));
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(MessageUtils.getMessage(GET_LATEST_DIAMONDS_FAIL));
				}
			}
		});
		
	}

	@Override
	public void destroyModel() {
		// Only the request whose id was stored last is cancelled. Earlier requests from this
		// instance are left running.
		cancelRequest(requestId);
		super.destroyModel();
	}
}
