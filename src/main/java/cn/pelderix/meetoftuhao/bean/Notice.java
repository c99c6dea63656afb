/*
 * Holds an int type, a tag string and content text behind plain getters and setters, with no
 * checks.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A notice of the home page. */
public class Notice implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private String tag;
    private String content;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
