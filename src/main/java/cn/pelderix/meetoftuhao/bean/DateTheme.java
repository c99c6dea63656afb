/*
 * Carries one date theme: an id, image and address strings, a title, three flags, a hot count and
 * a type code. It implements Serializable, so instances can go through Java serialization.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class DateTheme implements Serializable {
    /**
     * Fixed version id: Java serialization refuses a stored form whose id differs, so changing it
     * stops older stored forms from loading.
     */
    private static final long serialVersionUID = -8292686480659838292L;
    /**
     * The fields are public as well as wrapped by getters and setters, so code can change them
     * directly without going through the setters.
     */
    public long theme_id;
    public String img_url;
    public String theme_title;
    /**
     * is_new, is_hot and has_nodes are Boolean wrappers that are null until set; reading a null
     * one into a boolean throws NullPointerException.
     */
    public Boolean is_new;
    public Boolean is_hot;
    public int hot_num;
    public Boolean has_nodes;
    public int themeType;
    public String theme_address;

    public String getTheme_address() {
        return theme_address;
    }

    public void setTheme_address(String theme_address) {
        this.theme_address = theme_address;
    }

    public long getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(long theme_id) {
        this.theme_id = theme_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getTheme_title() {
        return theme_title;
    }

    public void setTheme_title(String theme_title) {
        this.theme_title = theme_title;
    }

    public Boolean getIs_new() {
        return is_new;
    }

    public void setIs_new(Boolean is_new) {
        this.is_new = is_new;
    }

    public Boolean getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(Boolean is_hot) {
        this.is_hot = is_hot;
    }

    public int getHot_num() {
        return hot_num;
    }

    public void setHot_num(int hot_num) {
        this.hot_num = hot_num;
    }

    public Boolean getHas_nodes() {
        return has_nodes;
    }

    public void setHas_nodes(Boolean has_nodes) {
        this.has_nodes = has_nodes;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }
}
