/*
 * Serializable holder for one picture of a published multi-picture post: full and small image
 * URLs, pixel size, position in the post, server linked id and a check flag. After a successful
 * publish, DynamicPublishRunnable builds one per image. It takes the index from the list position
 * and the linked id from the matching entry of the server's linked_id_list.
 */
package cn.pelderix.meetoftuhao.module.dynamic.bean;

import java.io.Serializable;

public class MultiPictureBean implements Serializable {

    /**
     * 多图功能，发布动态的实体类
     */
    private static final long serialVersionUID = 5827699756813117665L;
    private String imgUrl;
    private double imgWidth;
    private double imgHeight;
    private String imgSmallUrl;
    /**
     * Zero-based position in the post's image list; when built from a publish response it equals
     * the loop index.
     */
    private int imgIdx;
    /**
     * Boxed, so it stays null when the publish response has no linked id at this picture's index.
     */
    private Long linkedId;
    private boolean isCheck;

    public Long getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(Long linkedId) {
        this.linkedId = linkedId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public double getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(double imgWidth) {
        this.imgWidth = imgWidth;
    }

    public double getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(double imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getImgSmallUrl() {
        return imgSmallUrl;
    }

    public void setImgSmallUrl(String imgSmallUrl) {
        this.imgSmallUrl = imgSmallUrl;
    }

    public int getImgIdx() {
        return imgIdx;
    }

    public void setImgIdx(int imgIdx) {
        this.imgIdx = imgIdx;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
