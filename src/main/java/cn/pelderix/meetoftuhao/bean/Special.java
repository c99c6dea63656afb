/*
 * Serializable mall-special record holding a public id and the image URL shown for it; no logic
 * beyond the accessors.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A special offer in the mall. */
public class Special implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    private String imgUrl;

    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
}
