/*
 * Describes one user in a rich list: id, nickname, head image, VIP flag and recharge amount. It is
 * filled from a JSONObject by parseJson, or by setters after the empty constructor.
 */
package cn.pelderix.meetoftuhao.module.calling.data;

import org.json.JSONObject;

public class RichBean {
    private String mId;
    private String mNickname;
    private String mIcon;
    private String mMiniIcon;
    private int mVip;

    public RichBean() {

    }

    /**
     * A null json throws NullPointerException inside parseJson.
     */
    public RichBean(JSONObject json) {
        parseJson(json);
    }

    public String getmId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public String getmMiniIcon() {
        return mMiniIcon;
    }

    public void setMiniIcon(String mMiniIcon) {
        this.mMiniIcon = mMiniIcon;
    }

    public int getVip() {
        return mVip;
    }

    public void setVip(int mVip) {
        this.mVip = mVip;
    }

    public String getPayAmountOfMoney() {
        return mPayAmountOfMoney;
    }

    public void setPayAmountOfMoney(String mPayAmountOfMoney) {
        this.mPayAmountOfMoney = mPayAmountOfMoney;
    }

    private String mPayAmountOfMoney;

    /**
     * Icon and mini icon are both read from "headIMG", so they hold the same string. The recharge
     * amount is kept as the string read, not parsed to a number. A missing key gives an empty
     * string, and a missing "isVIP" gives 0.
     */
    public void parseJson(JSONObject json) {
        setId(json.optString("user_id"));
        setNickname(json.optString("usernickname"));
        setMiniIcon(json.optString("headIMG"));
        setIcon(json.optString("headIMG"));
        setVip(json.optInt("isVIP"));
        setPayAmountOfMoney(json.optString("recharge_money"));
    }
}
