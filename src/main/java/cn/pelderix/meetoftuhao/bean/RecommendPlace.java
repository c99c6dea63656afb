/*
 * Carries one place as plain state behind accessors: its address, image, coordinates and linked
 * theme. The selected flag lets a list mark the current choice.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A recommended date place. */
public class RecommendPlace implements Serializable {
    private static final long serialVersionUID = 1L;
    private String address;
    private String imgURL;
    /**
     * latitude and longitude are boxed Doubles that stay null until set. Unboxing them for a map
     * position without a check throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    /**
     * themeId is a primitive long, so an unset theme reads as 0, while themeTitle stays null.
     */
    private long themeId;
    private String themeTitle;
    /**
     * selected defaults to false, and only setSelected changes it.
     */
    private boolean selected;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getImgURL() { return imgURL; }
    public void setImgURL(String imgURL) { this.imgURL = imgURL; }
    public Double getLatitude() { return latitude; }
    public void setLatitude(Double latitude) { this.latitude = latitude; }
    public Double getLongitude() { return longitude; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }
    public long getThemeId() { return themeId; }
    public void setThemeId(long themeId) { this.themeId = themeId; }
    public String getThemeTitle() { return themeTitle; }
    public void setThemeTitle(String themeTitle) { this.themeTitle = themeTitle; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
