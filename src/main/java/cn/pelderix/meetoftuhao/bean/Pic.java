/*
 * Carries one album item as plain state behind accessors. Three URL fields hold alternative
 * addresses, and the counts and audit state travel with the item. The type field chooses how the
 * item is shown.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A photo or video of a user's album (type 0 photo, 1 video). */
public class Pic implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * id and dynamicId are boxed Longs that stay null until set. Unboxing them into a long without
     * a check throws NullPointerException.
     */
    private Long id;
    private Long dynamicId;
    private String url;
    private String smallUrl;
    private String imgUrl;
    private int type;
    /**
     * imgIdx is an int position that defaults to 0 when never set.
     */
    private int imgIdx;
    private int photoAudit;
    /**
     * The getter for this flag is named getIsDel rather than isIsDel, so callers and any
     * bean-based mapping must use that name.
     */
    private boolean isDel;
    private int commentNum;
    private int zanNum;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getDynamicId() { return dynamicId; }
    public void setDynamicId(Long dynamicId) { this.dynamicId = dynamicId; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getSmallUrl() { return smallUrl; }
    public void setSmallUrl(String smallUrl) { this.smallUrl = smallUrl; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getImgIdx() { return imgIdx; }
    public void setImgIdx(int imgIdx) { this.imgIdx = imgIdx; }
    public int getPhotoAudit() { return photoAudit; }
    public void setPhotoAudit(int photoAudit) { this.photoAudit = photoAudit; }
    public boolean getIsDel() { return isDel; }
    public void setIsDel(boolean isDel) { this.isDel = isDel; }
    public int getCommentNum() { return commentNum; }
    public void setCommentNum(int commentNum) { this.commentNum = commentNum; }
    public int getZanNum() { return zanNum; }
    public void setZanNum(int zanNum) { this.zanNum = zanNum; }
}
