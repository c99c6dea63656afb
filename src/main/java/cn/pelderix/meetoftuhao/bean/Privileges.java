/*
 * Holds a title, an image and a list of content lines through plain accessors, with no logic.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/** A VIP privilege. */
public class Privileges implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    /**
     * The content list is not initialized here, so it stays null until setContent is called.
     */
    private List<String> content;
    private String img;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<String> getContent() { return content; }
    public void setContent(List<String> content) { this.content = content; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
}
