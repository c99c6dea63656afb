/*
 * Holds the name and image URL of one item through plain getters and setters, with no logic.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** An item a grade equips. */
public class GradeEquipment implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String imgUrl;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
}
