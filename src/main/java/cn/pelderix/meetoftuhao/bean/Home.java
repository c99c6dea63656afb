/*
 * Groups the pieces of a home screen: a topic list, an ad flag, a notice, a dynamic list, two
 * image locations and ads. Only getTopics does any work beyond a field access.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Home implements Serializable {

    private static final long serialVersionUID = -8616258917136024333L;

    private List<Topic> topics;

    /**
     * An int flag that reads 0 when never set.
     */
    private int adIsShow;
    /**
     * Package-private fields like this one can be read or written directly by other classes in
     * this package, bypassing the accessors.
     */
    Notice notice;

    public List<Topic> getTopics() {
        // Creates and stores an empty list on the first call when none is set, so callers never
        // get null. After setTopics(null), the next call creates a fresh empty list.
        if (this.topics == null) {
            topics = new ArrayList<Topic>();
        }
        return topics;
    }

    HomeDynamicList dynamicList;

    String freashImgLoc;

    String rankImgLoc;

    public int getAdIsShow() {
        return adIsShow;
    }

    public void setAdIsShow(int adIsShow) {
        this.adIsShow = adIsShow;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public HomeDynamicList getDynamicList() {
        return dynamicList;
    }

    public void setDynamicList(HomeDynamicList dynamicList) {
        this.dynamicList = dynamicList;
    }


    public String getFreashImgLoc() {
        return freashImgLoc;
    }

    public void setFreashImgLoc(String freashImgLoc) {
        this.freashImgLoc = freashImgLoc;
    }

    public String getRankImgLoc() {
        return rankImgLoc;
    }

    public void setRankImgLoc(String rankImgLoc) {
        this.rankImgLoc = rankImgLoc;
    }

    List<Ad> ads;

    /**
     * Unlike getTopics, this returns null when no list has been set.
     */
    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }
}
