package cn.pelderix.meetoftuhao.module.calling.data;

import org.json.JSONObject;

import cn.pelderix.meetoftuhao.R;

/** An anchor of the Video tab's lists (ids, avatars, name, age, sex, status 0 offline / 1 busy / 2 online). */
public class CallingData {
    private String userId, rcId, miniImgUrl, imgUrl, nickname;
    private int age, sex, status;

    public CallingData() {
    }

    public CallingData(JSONObject json) {
        userId = json.optString("anchorId");
        rcId = json.optString("ryAnchorId");
        miniImgUrl = json.optString("miniAvatar");
        imgUrl = json.optString("avatar");
        nickname = json.optString("nickname");
        age = json.optInt("age");
        sex = json.optInt("sex");
        status = json.optInt("status");
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getRcId() { return rcId; }
    public void setRcId(String rcId) { this.rcId = rcId; }
    public String getMiniImgUrl() { return miniImgUrl; }
    public void setMiniImgUrl(String miniImgUrl) { this.miniImgUrl = miniImgUrl; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getNickname() { return nickname; }
    public int getAge() { return age; }
    public int getStatus() { return status; }

    /** The sex icon: sex 0 is a woman (as the dating rows read it), any other value a man. */
    public int getSexImgRes(boolean small) {
        return sex == 0 ? R.drawable.date_icon_woman : R.drawable.date_icon_man;
    }
}
