package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A video of a user's album. */
public class Video implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String url;
    private String smallUrl;
    private int photoAudit;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getSmallUrl() { return smallUrl; }
    public void setSmallUrl(String smallUrl) { this.smallUrl = smallUrl; }
    public int getPhotoAudit() { return photoAudit; }
    public void setPhotoAudit(int photoAudit) { this.photoAudit = photoAudit; }
}
