/*
 * Keeps the image URL behind accessors, while the id is a public field that callers read and write
 * directly.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A brand in the mall. */
public class Brand implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    private String imgUrl;

    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
}
