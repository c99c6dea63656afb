/*
 * Describes one platform entry with an image resource id, a name, a reward flag and a reward
 * amount, set through either constructor or the setters.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class PlatformInfo implements Serializable {

    private static final long serialVersionUID = -8967597606493943551L;
    /**
     * The accessors isReward() and setReward() expose a bean property named reward.
     */
    private boolean isReward;

    private int platImgResource;

    private String platName;

    /**
     * Kept as a String, so it is shown as given and must be parsed before any arithmetic.
     */
    private String rewardAmount;

    /**
     * Leaves every field at its default: false, 0 and null.
     */
    public PlatformInfo() {
        super();
    }

    public PlatformInfo(boolean isReward, int platImgResource, String platName, String rewardAmount) {
        super();
        this.isReward = isReward;
        this.platImgResource = platImgResource;
        this.platName = platName;
        this.rewardAmount = rewardAmount;
    }

    public boolean isReward() {
        return isReward;
    }

    public void setReward(boolean isReward) {
        this.isReward = isReward;
    }

    // 平台图片资源ID
    public int getPlatImgResource() {
        return platImgResource;
    }

    public void setPlatImgResource(int platImgResource) {
        this.platImgResource = platImgResource;
    }

    // 平台name
    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    // 奖励金额
    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }
}
