/*
 * Gathers what a personal page shows for one user: the user, a dynamic, a published and a last
 * date, a theme object and theme text, and pictures. It also holds relationship flags, date and
 * gift counts with gift images, date reply ids, an agreed pay and two audit states. Nothing here
 * computes or cross-checks these members, so counts, arrays and ids agree only if the caller set
 * them together.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

public class PersonalHome implements Serializable {

    private static final long serialVersionUID = 1L;

    private User user;

    private Dynamic dynamic;

    private AppointmentMessage publishDate;

    private DateTheme theme;

    private List<Pic> pics;

    /**
     * isFollow, isFriend and isBlack are Integer flags, so an unset flag is null and unboxing it
     * throws; comparing two Integer objects with == tests identity, not value.
     */
    private Integer isFollow;

    private Integer isFriend;

    /**
     * dateNo and dateNoAll are separate counts; nothing requires dateNo to be at most dateNoAll.
     */
    private Integer dateNo;

    private Integer dateNoAll;

    /**
     * Stored apart from giftImg, so a giftNo of 5 may sit beside an array of any length or a null
     * array.
     */
    private Integer giftNo;

    private String[] giftImg;

    private Integer isBlack;

    private long dateId;

    private long dateReplyId;
    private long dateReplyGiftId;
    /**
     * A double, so fractional amounts are kept with binary rounding; the long ids above read 0
     * when unset.
     */
    private double agreePay;

    /**
     * Plain text stored beside the DateTheme object in theme; setting one does not update the
     * other.
     */
    private String dateTheme;
    /**
     * 头像审核状态
     */
    private int headimg_audit;
    /**
     * 基本信息审核状态
     */
    private int personaldata_audit;

    /**
     * Shares the AppointmentMessage type with publishDate but is a separate reference; either may
     * be null.
     */
    private AppointmentMessage lastDate;

    public AppointmentMessage getLastDate() {
        return lastDate;
    }

    public void setLastDate(AppointmentMessage lastDate) {
        this.lastDate = lastDate;
    }

    public Integer getDateNoAll() {
        return dateNoAll;
    }

    public void setDateNoAll(Integer dateNoAll) {
        this.dateNoAll = dateNoAll;
    }

    public Integer getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(Integer isBlack) {
        this.isBlack = isBlack;
    }

    public Integer getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(Integer isFollow) {
        this.isFollow = isFollow;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public void setDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public List<Pic> getPics() {
        return pics;
    }

    public void setPics(List<Pic> pics) {
        this.pics = pics;
    }

    public Integer getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Integer isFriend) {
        this.isFriend = isFriend;
    }


    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Integer getDateNo() {
        return dateNo;
    }

    public void setDateNo(Integer dateNo) {
        this.dateNo = dateNo;
    }

    public AppointmentMessage getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(AppointmentMessage publishDate) {
        this.publishDate = publishDate;
    }


    public Integer getGiftNo() {
        return giftNo;
    }

    public void setGiftNo(Integer giftNo) {
        this.giftNo = giftNo;
    }

    public String[] getGiftImg() {
        return giftImg;
    }

    /**
     * Stores the caller's array itself, so later writes to its elements show through getGiftImg.
     */
    public void setGiftImg(String[] giftImg) {
        this.giftImg = giftImg;
    }

    public DateTheme getTheme() {
        return theme;
    }

    public void setTheme(DateTheme theme) {
        this.theme = theme;
    }

    public long getDateId() {
        return dateId;
    }

    public void setDateId(long dateId) {
        this.dateId = dateId;
    }

    public long getDateReplyId() {
        return dateReplyId;
    }

    public void setDateReplyId(long dateReplyId) {
        this.dateReplyId = dateReplyId;
    }

    public long getDateReplyGiftId() {
        return dateReplyGiftId;
    }

    public void setDateReplyGiftId(long dateReplyGiftId) {
        this.dateReplyGiftId = dateReplyGiftId;
    }

    public double getAgreePay() {
        return agreePay;
    }

    public void setAgreePay(double agreePay) {
        this.agreePay = agreePay;
    }

    public String getDateTheme() {
        return dateTheme;
    }

    public void setDateTheme(String dateTheme) {
        this.dateTheme = dateTheme;
    }

    /**
     * The audit states are primitive ints and read 0 when never set, unlike the Integer flags,
     * which read null.
     */
    public int getHeadimg_audit() {
        return headimg_audit;
    }

    public void setHeadimg_audit(int headimg_audit) {
        this.headimg_audit = headimg_audit;
    }

    public int getPersonaldata_audit() {
        return personaldata_audit;
    }

    public void setPersonaldata_audit(int personaldata_audit) {
        this.personaldata_audit = personaldata_audit;
    }
}
