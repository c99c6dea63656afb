/*
 * Describes one place entry: an image, title, city, an owning user, date and interest counts, a
 * list of interested users, a share reward, a description, a theme id and a go flag. All members
 * are plain properties with no checks.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialization id is computed from the class shape, and
 * any field change breaks reading previously serialized instances.
 */
public class HotPlace implements Serializable {


    private String img_url;

    private String title;

    private String city;

    private User user;

    private int dateNum;

    /**
     * Kept separately from the interests list; nothing makes interestNum equal interests.size(),
     * so the count may differ from the users actually listed.
     */
    private int interestNum;

    private List<User> interests;

    private double share_reward;

    private String titleDesc;

    /**
     * The field is isGo but the accessors are isGo() and setGo(), so bean-style tools see a
     * property named go.
     */
    private boolean isGo;

    public String getTitleDesc() {
        return titleDesc;
    }

    public void setTitleDesc(String titleDesc) {
        this.titleDesc = titleDesc;
    }

    /**
     * Declared after other accessors, but it serializes and defaults like any other field, here to
     * 0.
     */
    private long themeid;

    public long getThemeid() {
        return themeid;
    }

    public void setThemeid(long themeid) {
        this.themeid = themeid;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getDateNum() {
        return dateNum;
    }

    public void setDateNum(int dateNum) {
        this.dateNum = dateNum;
    }

    public int getInterestNum() {
        return interestNum;
    }

    public void setInterestNum(int interestNum) {
        this.interestNum = interestNum;
    }

    public List<User> getInterests() {
        return interests;
    }

    public void setInterests(List<User> interests) {
        this.interests = interests;
    }

    public double getShare_reward() {
        return share_reward;
    }

    public void setShare_reward(double share_reward) {
        this.share_reward = share_reward;
    }


    public boolean isGo() {
        return isGo;
    }

    public void setGo(boolean isGo) {
        this.isGo = isGo;
    }

}
