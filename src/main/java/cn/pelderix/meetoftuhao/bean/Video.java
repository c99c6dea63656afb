package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A video of a user's album: its cover image and play URL; videoAudit 1 = under review. */
public class Video implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String url;
    private String smallUrl;
    private int photoAudit;
    private String imgUrl;
    private int videoAudit;
    private boolean isDel;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public int getVideoAudit() { return videoAudit; }
    public void setVideoAudit(int videoAudit) { this.videoAudit = videoAudit; }
    public String getSmallUrl() { return smallUrl; }
    public void setSmallUrl(String smallUrl) { this.smallUrl = smallUrl; }
    public int getPhotoAudit() { return photoAudit; }
    public void setPhotoAudit(int photoAudit) { this.photoAudit = photoAudit; }
    /** Marked for deletion on the picture wall's edit mode (not sent by the server). */
    public boolean getIsDel() { return isDel; }
    public void setIsDel(boolean isDel) { this.isDel = isDel; }
}
