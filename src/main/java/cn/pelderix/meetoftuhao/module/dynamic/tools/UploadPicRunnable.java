package cn.pelderix.meetoftuhao.module.dynamic.tools;

import android.os.Handler;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

import frame.net.request.HttpResponse2;

/**
 * Uploads one picture of a post (its compressed copy when there is one) and tells the handler
 * message 201 with Boolean true when the server took it (its file name and URLs are kept on the bean).
 */
public class UploadPicRunnable extends BaseRunable {
	private final Handler handler;
	private final PublishImgFileBean pifb;

	public UploadPicRunnable(Handler handler, PublishImgFileBean pifb) {
		this.handler = handler;
		this.pifb = pifb;
	}

	@Override
	public void run() {
		String path = TextUtils.isEmpty(pifb.getCompImgUrl()) ? pifb.getLocalImgUrl() : pifb.getCompImgUrl();
		try {
			YhHttpInterface.dynamicPOV(new File(path), 0, 0, null, null, 0, 0.0, 0.0).sendWithBody(this, 201, "uploadImg");
		} catch (FileNotFoundException e) {
			handler.obtainMessage(201, false).sendToTarget();
		}
	}

	@Override
	public void successHC(HttpResponse2 response, int threadCode) {
		JSONObject result = response.toJsonObject();
		JSONObject obj = result == null || result.optInt("ret", -1) != 0 ? null : result.optJSONObject("video_pic");
		if (obj != null) {
			pifb.setFileName(obj.optString("file_name"));
			pifb.setImgUrl(obj.optString("img_url"));
			pifb.setImgSmallUrl(obj.optString("img_small_url"));
		}
		handler.obtainMessage(201, obj != null).sendToTarget();
	}

	@Override
	public void nullResultHC(int threadCode) {
		handler.obtainMessage(201, false).sendToTarget();
	}
}
