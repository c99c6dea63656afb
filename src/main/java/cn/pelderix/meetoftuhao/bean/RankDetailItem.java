/*
 * Holds the id, name and image URL of a single entry through plain getters and setters.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** An item of a rank detail page. */
public class RankDetailItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String name;
    private String imgUrl;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
}
