/*
 * Implements the model hooks of ModelBasis. getShowText turns a string resource id into text
 * through the host utilities. process turns a finished HTTP result into one path of IModelCallback
 * calls: it parses the body as JSON and branches on its errcode field.
 */
package com.cysaro.host.utils.mode;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.http.HttpResult;
import com.cysaro.host.utils.mvp.model.BaseApiParams;
import com.cysaro.host.utils.mvp.model.IModelCallback;
import com.cysaro.host.utils.mvp.model.ModelBasis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础model
 */
public abstract class BaseModel extends ModelBasis {


	public BaseModel() {
	}

	public BaseModel(Handler baseHandler) {
		super(baseHandler);
	}

	/***
	 * 获取字符
	 */
	@Override
	protected String getShowText(int strId) {
		String str = null;
		try {
			str = HostCommUtils.getInstance().getString(strId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Covers both a failed lookup and an empty string; for example, id 0x7f0a0001 gives the
		// fallback text ending in 0x7f0a0001.
		if (TextUtils.isEmpty(str)) {
			str = "资源找不到 ID：0x" + Integer.toHexString(strId);
		}
		return str;
	}

	/**
	 *  处理请求结果.
	 * @param result 返回结果
	 * @param apiCallback 自定义状态结果，需要在调用请求API时自定义配置
	 * @param baseApiParams API请求内容配置
	 */
	@Override
	protected void process(HttpResult result, @NonNull IModelCallback apiCallback, BaseApiParams baseApiParams) {
		// Result codes other than these three fall through without any callback.
		switch (result.getResultCode()) {
			case HttpResult.NO_RESPONSE:
			case HttpResult.BAD_RESPONSE:
				apiCallback.callbackHttpSystemError(baseApiParams, 6001);
			break;
			case HttpResult.RESULT_OK:// 有返回结果
				int errcode;
				String res = result.getResult();
				JSONObject jsonObject;
				// Any JSONException in this block ends in callbackResolveError with 40404,
				// including one thrown by callbackOk or by the three-argument callbackError; a
				// body without an errcode field lands there too.
				try {
					jsonObject = new JSONObject(res);
					errcode = jsonObject.getInt("errcode");
					if (0 != errcode){// 请求失败，或者通信失败
						if (6003 == errcode){
							// 错误码 6003 交由宿主统一处理
							HostCommUtils.getInstance().sendErrorMsg();
						}else{
							apiCallback.callbackError(baseApiParams,errcode);
							apiCallback.callbackError(baseApiParams, errcode,jsonObject);
						}

					} else {// 请求成功
						apiCallback.callbackOk(baseApiParams,errcode, jsonObject);
						apiCallback.callbackOkExtraData(result.getData());
					}
				} catch (JSONException e) {
					apiCallback.callbackResolveError(baseApiParams, 40404);
				}
				break;
		}
	}


}
