/*
 * Records the affection link between a spectator and an anchor: who each side is, the value just
 * added, the running total and the named stage reached. It is filled from a JSONObject by
 * parseJson, either directly or through the JSONObject constructor, or field by field through
 * setters after the empty constructor. It implements Serializable, and all its fields are Strings
 * or ints, so the whole object can go through Java serialization.
 */
package cn.pelderix.meetoftuhao.module.calling.data;

import java.io.Serializable;

import org.json.JSONObject;

public class IntimateBean implements Serializable {

    /**
     * Leaves every string null and every int 0 until setters or parseJson fill them.
     */
    public IntimateBean() {

    }

    /**
     * A null json throws NullPointerException, because parseJson reads from it at once.
     */
    public IntimateBean(JSONObject json) {
        parseJson(json);
    }

    private String mSpectatorId;
    private String mSpectatorNickname;
    private String mSpectatorIcon;
    private String mSpectatorMiniIcon;

    public String getSpectatorId() {
        return mSpectatorId;
    }

    public void setSpectatorId(String mSpectatorId) {
        this.mSpectatorId = mSpectatorId;
    }

    public String getSpectatorNickname() {
        return mSpectatorNickname;
    }

    public void setSpectatorNickname(String mSpectatorNickname) {
        this.mSpectatorNickname = mSpectatorNickname;
    }

    public String getSpectatorIcon() {
        return mSpectatorIcon;
    }

    public void setSpectatorIcon(String mSpectatorIcon) {
        this.mSpectatorIcon = mSpectatorIcon;
    }

    public String getSpectatorMiniIcon() {
        return mSpectatorMiniIcon;
    }

    public void setSpectatorMiniIcon(String mSpectatorMiniIcon) {
        this.mSpectatorMiniIcon = mSpectatorMiniIcon;
    }

    public String getAnchorId() {
        return mAnchorId;
    }

    public void setAnchorId(String mAnchorId) {
        this.mAnchorId = mAnchorId;
    }

    public String getAnchorNickname() {
        return mAnchorNickname;
    }

    public void setAnchorNickname(String mAnchorNickname) {
        this.mAnchorNickname = mAnchorNickname;
    }

    public String getAnchorIcon() {
        return mAnchorIcon;
    }

    public void setAnchorIcon(String mAnchorIcon) {
        this.mAnchorIcon = mAnchorIcon;
    }

    public String getAnchorMiniIcon() {
        return mAnchorMiniIcon;
    }

    public void setAnchorMiniIcon(String mAnchorMiniIcon) {
        this.mAnchorMiniIcon = mAnchorMiniIcon;
    }

    public int getIntimateValue() {
        return mIntimateValue;
    }

    public void setIntimateValue(int mIntimateValue) {
        this.mIntimateValue = mIntimateValue;
    }

    public int getCurrentIntimatePrice() {
        return mCurrentIntimatePrice;
    }

    public void setCurrentIntimatePrice(int mCurrentIntimatePrice) {
        this.mCurrentIntimatePrice = mCurrentIntimatePrice;
    }

    public int getLoveStage() {
        return mLoveStage;
    }

    public void setLoveStage(int mLoveStage) {
        this.mLoveStage = mLoveStage;
    }

    public String getStageName() {
        return mStageName;
    }

    public void setStageName(String mStageName) {
        this.mStageName = mStageName;
    }

    private String mAnchorId;
    private String mAnchorNickname;
    private String mAnchorIcon;
    private String mAnchorMiniIcon;
    private int mIntimateValue;
    private int mCurrentIntimatePrice;
    private int mLoveStage;
    private String mStageName;

    /**
     * Each field comes from one key, and a missing key gives an empty string or 0 rather than an
     * exception. On each side, icon and mini icon are both read from the same mini-avatar key, so
     * the two getters return the same string. Several JSON names differ from the field names:
     * "lovepriceAdd" feeds the intimate value, "loveprice" the current price and "stageNum" the
     * love stage. For example, {"lovepriceAdd":5,"loveprice":120} gives getIntimateValue 5 and
     * getCurrentIntimatePrice 120.
     */
    public void parseJson(JSONObject json) {
        setSpectatorId(json.optString("spectatorId"));
        setSpectatorNickname(json.optString("spectatorNickname"));
        setSpectatorIcon(json.optString("spectatorMiniAvatar"));
        setSpectatorMiniIcon(json.optString("spectatorMiniAvatar"));
        setAnchorId(json.optString("anchorId"));
        setAnchorNickname(json.optString("anchorNickname"));
        setAnchorIcon(json.optString("anchorMiniAvatar"));
        setAnchorMiniIcon(json.optString("anchorMiniAvatar"));
        setIntimateValue(json.optInt("lovepriceAdd"));
        setCurrentIntimatePrice(json.optInt("loveprice"));
        setLoveStage(json.optInt("stageNum"));
        setStageName(json.optString("stageName"));
    }
}
