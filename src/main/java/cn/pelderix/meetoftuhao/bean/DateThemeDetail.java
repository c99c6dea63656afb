/*
 * Holds the detail of one date theme: the publishing user's head image, name, sex and age, and the
 * title with its background image. It also holds a share reward amount, a location as longitude,
 * latitude, city and address, interest state with a count and a user list, the content sections
 * and three share-target flags. Its only logic is getThemeContents, which creates an empty list on
 * first read; every other accessor returns the stored value as it is.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DateThemeDetail implements Serializable {
    private static final long serialVersionUID = -8967597606493943551L;
    private String headUrl;
    private String userName;
    private String themeTitle;
    private String titleBgImg;
    private int sex;
    private int age;
    private double shareReward;
    /**
     * Longitude and latitude are Double and stay null until set, unlike the int and double fields,
     * which default to 0; unboxing a null one throws NullPointerException.
     */
    private Double locLongitude;
    private Double locLatitude;
    private String locCity;
    private String locAddress;
    private long dateTypeId;
    private Long userId;
    private boolean hasInterest;
    /**
     * interestNum is stored apart from interestList, so nothing here keeps the count equal to the
     * size of the list.
     */
    private long interestNum;
    private List<User> interestList;
    private List<LongContentSection> themeContents;

    private boolean isRewardToWx;//是否分享至微信
    private boolean isRewardToWb;//是否分享至微博
    private boolean isRewardToQzone;//是否分享至QQ空间

    /**
     * The accessors drop the is prefix of the field name: the field isRewardToWx is read by
     * isRewardToWx() and written by setRewardToWx.
     */
    public boolean isRewardToWx() {
        return isRewardToWx;
    }

    public void setRewardToWx(boolean isRewardToWx) {
        this.isRewardToWx = isRewardToWx;
    }

    public boolean isRewardToWb() {
        return isRewardToWb;
    }

    public void setRewardToWb(boolean isRewardToWb) {
        this.isRewardToWb = isRewardToWb;
    }

    public boolean isRewardToQzone() {
        return isRewardToQzone;
    }

    public void setRewardToQzone(boolean isRewardToQzone) {
        this.isRewardToQzone = isRewardToQzone;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public String getTitleBgImg() {
        return titleBgImg;
    }

    public void setTitleBgImg(String titleBgImg) {
        this.titleBgImg = titleBgImg;
    }

    public Double getLocLongitude() {
        return locLongitude;
    }

    public void setLocLongitude(Double locLongitude) {
        this.locLongitude = locLongitude;
    }

    public Double getLocLatitude() {
        return locLatitude;
    }

    public void setLocLatitude(Double locLatitude) {
        this.locLatitude = locLatitude;
    }

    public String getLocCity() {
        return locCity;
    }

    public void setLocCity(String locCity) {
        this.locCity = locCity;
    }

    public String getLocAddress() {
        return locAddress;
    }

    public void setLocAddress(String locAddress) {
        this.locAddress = locAddress;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }


    /**
     * Never returns null: when no list is set, the first read creates an empty ArrayList and
     * stores it, so later reads and any additions use that same list. Setting null makes the next
     * read create a new one.
     */
    public List<LongContentSection> getThemeContents() {
        if (themeContents == null) {
            themeContents = new ArrayList<LongContentSection>();
        }
        return themeContents;
    }

    public void setThemeContents(List<LongContentSection> themeContents) {
        this.themeContents = themeContents;
    }

    public boolean isHasInterest() {
        return hasInterest;
    }

    public void setHasInterest(boolean hasInterest) {
        this.hasInterest = hasInterest;
    }

    /**
     * Unlike getThemeContents, this returns null when no list has been set.
     */
    public List<User> getInterestList() {
        return interestList;
    }

    public void setInterestList(List<User> interestList) {
        this.interestList = interestList;
    }

    public long getInterestNum() {
        return interestNum;
    }

    public void setInterestNum(long interestNum) {
        this.interestNum = interestNum;
    }

    public double getShareReward() {
        return shareReward;
    }

    public void setShareReward(double shareReward) {
        this.shareReward = shareReward;
    }

    public long getDateTypeId() {
        return dateTypeId;
    }

    public void setDateTypeId(long dateTypeId) {
        this.dateTypeId = dateTypeId;
    }


}
