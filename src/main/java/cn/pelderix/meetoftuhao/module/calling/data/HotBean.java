/*
 * Holds one entry of a hot list and moves it between two JSON forms. parserJson fills the fields
 * from a server JSONObject, while getJsonString and parserJsonString write and read a Gson string.
 * The two forms do not match: parserJson reads server keys such as "nickname" and "ry_id", but
 * Gson uses the Java field names such as mNickName. So a Gson string cannot be fed to parserJson,
 * and a server object cannot be fed to parserJsonString.
 */
package cn.pelderix.meetoftuhao.module.calling.data;

import com.google.gson.Gson;

import org.json.JSONObject;

public class HotBean {

    private String mLogoPath;
    private int mViewerShip;
    private String mNickName;
    private String mRcId;
    private String mCity;

    public String getLogoPath() {
        return mLogoPath;
    }

    public void setLogoPath(String mLogoPath) {
        this.mLogoPath = mLogoPath;
    }

    public int getViewerShip() {
        return mViewerShip;
    }

    public void setViewerShip(int mViewerShip) {
        this.mViewerShip = mViewerShip;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public int getLiveState() {
        return mLiveState;
    }

    public void setLiveState(int mLiveState) {
        this.mLiveState = mLiveState;
    }

    public String getLiveUrl() {
        return mLiveUrl;
    }

    public void setLiveUrl(String mLiveUrl) {
        this.mLiveUrl = mLiveUrl;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int mAge) {
        this.mAge = mAge;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmCharm() {
        return mCharm;
    }

    public void setmCharm(String mCharm) {
        this.mCharm = mCharm;
    }

    public void setmRcId(String rcId) {
        mRcId = rcId;
    }

    public String getmRcId() {
        return mRcId;
    }

    private String mRoomId;
    private int mLiveState;
    private String mLiveUrl;
    private int mAge;
    private String mUserId;
    private String mCharm;

    /**
     * Missing keys do not throw: optString gives an empty string and optInt gives 0, so an absent
     * "count" leaves a viewer count of 0. A null data throws NullPointerException on the first
     * read.
     */
    public void parserJson(JSONObject data) {
        setRoomId(data.optString("url"));
        setNickName(data.optString("nickname"));
        setCity(data.optString("city"));
        setLogoPath(data.optString("logo"));
        setLiveState(data.optInt("live"));
        setLiveUrl(data.optString("url"));
        setViewerShip(data.optInt("count"));
        setAge(data.optInt("age"));
        setUserId(data.optString("id"));
        setmCharm(data.optString("charm"));
        setmRcId(data.optString("ry_id"));
    }


    /**
     * Each call builds a new Gson. The output is keyed by field names, and fields still null are
     * left out because Gson skips nulls by default.
     */
    public static String getJsonString(HotBean bean) {
        Gson gson = new Gson();
        String options = gson.toJson(bean).toString();
        return options;
    }

    /**
     * Gson returns null for null or empty input. Fields absent from the string keep their Java
     * defaults: null for strings and 0 for ints.
     */
    public static HotBean parserJsonString(String options) {
        Gson gson = new Gson();
        HotBean bean = gson.fromJson(options, HotBean.class);
        return bean;
    }
}
