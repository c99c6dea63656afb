/*
 * Serializable record of a place a user wants to go: city, image URL, and the id and title of the
 * date theme it points to, with accessors keeping the underscore names.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A place a user wants to go. */
public class WantGo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String city;
    private String img_url;
    /**
     * Primitive long, so an unset theme id reads as 0 rather than null.
     */
    private long theme_id;
    private String theme_title;

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getImg_url() { return img_url; }
    public void setImg_url(String img_url) { this.img_url = img_url; }
    public long getTheme_id() { return theme_id; }
    public void setTheme_id(long theme_id) { this.theme_id = theme_id; }
    public String getTheme_title() { return theme_title; }
    public void setTheme_title(String theme_title) { this.theme_title = theme_title; }
}
