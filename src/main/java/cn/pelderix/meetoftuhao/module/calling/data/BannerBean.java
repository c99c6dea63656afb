package cn.pelderix.meetoftuhao.module.calling.data;

import org.json.JSONObject;

/** One banner of the hall: picture, link, jump type (0 picture viewer, else web page) and page title. */
public class BannerBean {
    public String mPictureUrl;
    public String mLinkUrl;
    public int mJumpType;
    public String mWebTitle;

    public BannerBean(JSONObject json) {
        mPictureUrl = json.optString("pictureUrl");
        mLinkUrl = json.optString("linkUrl");
        mJumpType = json.optInt("jumpType");
        mWebTitle = json.optString("webTitle");
    }
}
