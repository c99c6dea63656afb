package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A VIP privilege. */
public class Privileges implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String content;
    private String img;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
}
