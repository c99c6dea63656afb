/*
 * Describes a message preview: text, one image URL, a video flag, related date and dynamic ids, an
 * image count and a topic list. The fields are independent, and no accessor derives one from
 * another.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息预览Bean
 */
public class JmMessagePreview implements Serializable {

    private static final long serialVersionUID = 1L;

    private String previewTextDesc;
    private String previewImageUrl;
    /**
     * The accessors isPreviewVideo() and setPreviewVideo() expose a bean property named
     * previewVideo.
     */
    private boolean isPreviewVideo;

    private long previewDateId;

    private long previewDynamicID;

    /**
     * A count stored apart from the single previewImageUrl, so a value of 3 still leaves only one
     * URL here.
     */
    private int previewImageNum;

    private List<Topic> topics;

    public long getPreviewDynamicID() {
        return previewDynamicID;
    }

    public void setPreviewDynamicID(long previewDynamicID) {
        this.previewDynamicID = previewDynamicID;
    }

    public int getPreviewImageNum() {
        return previewImageNum;
    }

    public void setPreviewImageNum(int previewImageNum) {
        this.previewImageNum = previewImageNum;
    }

    /**
     * Returns null when no topics were set, unlike Home.getTopics, which creates an empty list.
     */
    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public String getPreviewTextDesc() {
        return previewTextDesc;
    }

    public void setPreviewTextDesc(String previewTextDesc) {
        this.previewTextDesc = previewTextDesc;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public boolean isPreviewVideo() {
        return isPreviewVideo;
    }

    public void setPreviewVideo(boolean previewVideo) {
        isPreviewVideo = previewVideo;
    }

    public long getPreviewDateId() {
        return previewDateId;
    }

    public void setPreviewDateId(long previewDateId) {
        this.previewDateId = previewDateId;
    }
}
