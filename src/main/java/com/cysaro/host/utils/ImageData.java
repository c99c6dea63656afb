package com.cysaro.host.utils;

import org.json.JSONObject;

import java.io.Serializable;

/** A picture or video of a user: id, thumbnail and full URL. */
public class ImageData implements Serializable {
	private int picId;
	private String thumbUrl;
	private String picUrl;

	public ImageData() {
	}

	/** From the server's picture entry {pic_id, small_url, url}. */
	public ImageData(JSONObject json) {
		picId = json.optInt("pic_id");
		thumbUrl = json.optString("small_url");
		picUrl = json.optString("url");
	}

	public int getPicId() {
		return picId;
	}

	public void setPicId(int picId) {
		this.picId = picId;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
